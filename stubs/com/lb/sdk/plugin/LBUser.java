// Stand-in for the LieBao account plugin: no account screen. A login answers the SDK listener with
// a user made up from the package the SDK was started in; logout and exit answer success.
package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;

public class LBUser {
    private static final LBUser instance = new LBUser();

    public static LBUser getInstance() {
        return instance;
    }

    public void login() {
        String username = "lb-" + Math.abs(LBSDK.getInstance().getPackageName().hashCode());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        LBSDK.getInstance().getListener().onLoginResult(new LoginResult(1, username, time, "sign-" + username + time));
    }

    public void logout() {
        LBSDK.getInstance().getListener().onLogout(new Response(1, "logout"));
    }

    public boolean isSupport(String method) {
        return "exit".equals(method);
    }

    public void exit() {
        LBSDK.getInstance().getListener().onExit(new Response(1, "exit"));
    }
}
