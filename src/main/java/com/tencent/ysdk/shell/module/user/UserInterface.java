/*
 * Top-level contract of the user module. It covers logging in by platform or from local or
 * automatic records, logging out, and notifying a login result asynchronously. It also covers
 * reading the login record and the login, launch and start platforms, passing in activity
 * lifecycle events, results and intents, switching users, and querying user info.
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserInterface {
    void login(ePlatform platform);

    void localLogin();

    void autoLogin();

    void logout();

    void notifyLoginAsync(UserLoginRet ret);

    UserLoginRet getLoginRecord();

    void setUserListener(UserListener listener);

    String getRegisterChannelId();

    void handleIntent(Intent intent);

    ePlatform getLoginPlatform();

    ePlatform getLaunchPlatform();

    ePlatform getStartPlatform();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean switchUser(boolean useCachedLaunch);

    void queryUserInfo(ePlatform platform, UserRelationListener listener);

    /**
     * Returns an untyped per-platform object, which callers must cast.
     */
    Object getPlatformObject(ePlatform platform);
}
