/*
 * Callbacks for the login side after an anti-addiction decision: visitor login, real-name
 * registration, a login request of a given type, or an instruction.
 */
package com.tencent.ysdk.shell.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 登录模块收到防沉迷判定后的处理
 */
public interface LoginAntiAddictCallBack {
    void onVisitorLogin();

    void onRegisterRealName();

    void onRequestLogin(int loginType);

    void onExecuteInstruction(AntiAddictRet ret);
}
