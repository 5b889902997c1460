/*
 * The callback for everything the login side reports: login, account switch, the anti-addiction
 * result, and custom functions named by a string. Only a successful login carries a UserInfo;
 * every other outcome is a plain message.
 */
package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

/** The results of login, account switch, the anti-addiction query and the login plugin's other callbacks. */
public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(String msg);

    void onLoginCancel(String msg);

    void onAccountSwitchSuccess(String msg);

    void onAccountSwitchFail(String msg);

    void onAccountSwitchCancel(String msg);

    void onAntiAddictionQueryNoCertification(String msg);

    void onAntiAddictionQueryNoAdult(String msg);

    void onAntiAddictionQueryAdult(String msg);

    void onCustomFunctionCallbak(String functionName, String msg);
}
