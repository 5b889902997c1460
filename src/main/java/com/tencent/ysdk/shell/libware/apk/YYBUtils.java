/*
 * Looks up the PackageInfo of one fixed package through the application context held by
 * YSDKSystem, and keeps the first successful result in a static cache for all later calls.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.wrapper.ContextProxy;

public class YYBUtils {

    /**
     * Set only on a successful lookup, so an uninstalled package is queried again on the next
     * call; once set it is never refreshed.
     */
    private static PackageInfo cache;

    public static PackageInfo getInstalledYYBInfo() {
        if (cache != null) {
            return cache;
        }
        PackageManager pm = ContextProxy.getPackageManager(YSDKSystem.getInstance().getApplicationContext());
        try {
            cache = pm.getPackageInfo("com.tencent.android.qqdownloader", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return cache;
    }
}
