/*
 * Looks up the registration activity in the package manifest. When it is found, the result comes
 * from checkConfigChanges. Any exception, such as the activity not being declared, logs an error
 * and returns false.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/**
 * 实名页须在Manifest中声明
 */
public class RealNameModuleSelfCheck extends BaseModuleSelfCheck {
    public static boolean checkSDKConfig() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        String clsName = RegisterRealNameActivity.class.getName();
        try {
            ActivityInfo ai = context.getPackageManager().getActivityInfo(new ComponentName(context, clsName), 0);
            return checkConfigChanges(ai, clsName);
        } catch (Exception e) {
            printConfigErrorInfo("AndroidMainfest: " + clsName + " is not declared");
            return false;
        }
    }
}
