/*
 * Checks that the WeChat app id starts with wx and that the manifest declares the package's
 * wxapi.WXEntryActivity. It prints a config error and returns false at the first failing check.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.ComponentName;
import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/**
 * WX_APP_ID须以wx开头，且游戏声明了 包名.wxapi.WXEntryActivity
 */
public class WXUserModuleSelfCheck extends BaseModuleSelfCheck {
    public static boolean checkSDKConfig() {
        String appId = YSDKSystem.getInstance().getWXAppId();
        if (appId == null || !appId.startsWith("wx")) {
            printConfigErrorInfo("ysdkconf.ini: WX_APP_ID must start with wx");
            return false;
        }
        Context context = YSDKSystem.getInstance().getApplicationContext();
        // Example: a package named a.b needs an activity named a.b.wxapi.WXEntryActivity.
        String entry = context.getPackageName() + ".wxapi.WXEntryActivity";
        try {
            // getActivityInfo throws when the activity is not declared, and the catch turns that
            // into false.
            context.getPackageManager().getActivityInfo(new ComponentName(context, entry), 0);
            return true;
        } catch (Exception e) {
            printConfigErrorInfo("AndroidMainfest: " + entry + " is not declared");
            return false;
        }
    }
}
