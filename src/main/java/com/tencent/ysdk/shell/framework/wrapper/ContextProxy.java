/*
 * Wraps common Context calls so that a null context (or, for assets, an empty file name) yields a
 * neutral value instead of a call through.
 */
package com.tencent.ysdk.shell.framework.wrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 该类用于处理Context的中介者
 */
public class ContextProxy {
    private ContextProxy() {
    }

    /**
     * Null for a null context or empty name; otherwise the open asset stream, which the caller
     * must close. A missing asset throws IOException.
     */
    public static InputStream getInputStreamFromAssets(Context _context, String fileName) throws IOException {
        InputStream inputStream = null;
        if (_context == null || TextUtils.isEmpty(fileName)) {
            inputStream = null;
        } else {
            inputStream = _context.getResources().getAssets().open(fileName);
        }
        return inputStream;
    }

    /**
     * Reads the name from the application context; a null context gives "".
     */
    public static String getPackageName(Context _context) {
        String packageName = "";
        if (_context != null) {
            packageName = _context.getApplicationContext().getPackageName();
        }
        return packageName;
    }

    /**
     * GET_META_DATA makes the result carry the activity's metaData. A null context returns a blank
     * ActivityInfo, not null; an unknown component throws NameNotFoundException.
     */
    public static ActivityInfo getActivityInfo(Context _context, String pkgName, String clsName) throws PackageManager.NameNotFoundException {
        ActivityInfo activityInfo = new ActivityInfo();
        if (_context != null) {
            activityInfo = _context.getPackageManager().getActivityInfo(new ComponentName(pkgName, clsName), PackageManager.GET_META_DATA);
        }
        return activityInfo;
    }

    /**
     * Null for a null context, so callers must check before use.
     */
    public static PackageManager getPackageManager(Context _context) {
        PackageManager packageManager = null;
        if (_context != null) {
            packageManager = _context.getApplicationContext().getPackageManager();
        }
        return packageManager;
    }
}
