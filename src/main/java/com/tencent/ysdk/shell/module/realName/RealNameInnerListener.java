/*
 * Receives the outcome of a real-name registration as a BaseRet.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

public interface RealNameInnerListener {
    void OnRegisterRealNameNotify(BaseRet ret);
}
