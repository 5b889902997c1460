/*
 * Static holder for sandbox settings. It detects sandbox mode from the app's install path and
 * keeps an offer id and key, which other code sets and reads later.
 */
package com.tencent.ysdk.shell.module.sandbox;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * 沙箱环境：游戏安装在应用宝的沙箱目录下运行时
 */
public class SandboxConfig {
    private static final String HOST_PACKAGE = "com.tencent.android.qqdownloader";
    /**
     * Both values start empty and stay empty until their setters run.
     */
    private static String sOfferId = "";
    private static String sMidasKey = "";

    public static boolean isSandboxEnv() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        // Sandbox mode holds only when a context exists and the installed APK path contains the
        // host package name. String.valueOf turns a null sourceDir into text, so contains cannot
        // throw.
        return context != null && String.valueOf(context.getApplicationInfo().sourceDir).contains(HOST_PACKAGE);
    }

    public static String getPackageName() {
        return YSDKSystem.getInstance().getAppPkgName();
    }

    public static String getOfferId() {
        return sOfferId;
    }

    public static void setOfferId(String offerId) {
        sOfferId = offerId;
    }

    public static String getMidasKey() {
        return sMidasKey;
    }

    public static void setMidasKey(String midasKey) {
        sMidasKey = midasKey;
    }

    /**
     * Returns a fixed string that does not depend on any login state; the same holds for
     * getSessionType.
     */
    public static String getSessionId() {
        return "openid";
    }

    public static String getSessionType() {
        return "kp_actoken";
    }
}
