/*
 * Holder of registration fields. The platform starts as None and the strings as empty, so
 * untouched fields are not null.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;

public class RegisterRealNameRequestPara {
    public ePlatform platform = ePlatform.None;
    public String open_id = "";
    public String access_token = "";
    public String real_name = "";
    public String cert_type = "";
    public String cert_id = "";
}
