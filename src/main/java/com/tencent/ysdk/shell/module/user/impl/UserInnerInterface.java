/*
 * Contract that each login-platform module implements. It covers a fresh login, a login from
 * memory, a login from a local or launch record, logout, reading records, and handling intents and
 * activity results. onActivityResult gives its caller a boolean.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * 各登录平台模块（QQ、微信、游客、免登录）的接口
 */
public interface UserInnerInterface {
    void login();

    void loginWithMemory();

    void loginWithLocalRecord(boolean isAutoLogin);

    void loginWithLaunchRecord();

    void logout();

    void setUserListener(UserListener listener);

    UserLoginRet getLaunchRecord();

    void queryUserInfo(UserRelationListener listener);

    UserLoginRet getLoginRecord();

    WakeupRet handleIntent(Intent intent);

    Object getPlatformObject();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
