/*
 * Wakeup result that extends BaseRet with open id, media tag, message extension, country, lang and
 * a KVPair list. toString prints only the first three of these, so country, lang and ext_info stay
 * out of that text.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;

import java.util.Vector;

public class WakeupRet extends BaseRet {
    public String open_id = "";
    public String media_tag_name = "";
    public String message_ext = "";
    public String country = "";
    public String lang = "";
    public Vector<KVPair> ext_info = new Vector<KVPair>();

    @Override
    public String toString() {
        return super.toString() + ", open_id=" + open_id + ", media_tag_name=" + media_tag_name + ", message_ext="
                + message_ext;
    }
}
