/*
 * Answers questions about the running app and other installed packages through PackageManager,
 * ActivityManager and a key in fuse_cfg.properties read by K3PropertiesUtils, and opens the system
 * installer for an APK. Every method is static and takes a Context, and no state is kept between
 * calls. A lookup that fails on a missing package returns a fixed fallback instead of throwing: an
 * empty string, an empty array, -1, false or null.
 */
package cn.draritro.component.tools.file;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import cn.draritro.component.tools.encryption.DigestHelper;

import java.io.File;

/**
 * App facts read from the package manager and the fuse config, behind K3FileHelper.
 */
public class AppInfoHelper {

    private AppInfoHelper() {
    }

    /**
     * The copyright-build flag, 3KWAN_COPYRIGHT_FLAG in fuse_cfg.properties; false when absent.
     */
    public static boolean getCopyRightFlag(Context context) {
        // parseBoolean is true only for the text "true" in any letter case, so "TRUE" gives true,
        // while "yes", "1" or a missing key (null) give false.
        return Boolean.parseBoolean(K3PropertiesUtils.getValue4Properties(context, "fuse_cfg.properties", "3KWAN_COPYRIGHT_FLAG"));
    }

    /**
     * Copyright builds end the server's messages with a full stop.
     */
    public static boolean shouldAppendPeriod(Context context) {
        return getCopyRightFlag(context);
    }

    /**
     * MD5 of the first signing certificate; "" when it cannot be read.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // The broad catch also covers a null or empty signature array, where reading the first
            // element throws, so those cases return "" as well.
            return DigestHelper.md5Bytes(signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getGameVersion(Context context) {
        try {
            // Appending "" turns the versionName into text, so a manifest without a versionName
            // yields the four characters "null" rather than a null reference.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The permissions the manifest asks for; an empty array when it asks none.
     */
    public static String[] getPermissions(Context context) {
        try {
            String[] permissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions == null ? new String[0] : permissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * The version code of an installed package; -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // NameNotFoundException is the only way to get -1; any other exception goes to the
            // caller.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void installApk(Context context, String filePath) {
        installPackage(context, new File(filePath));
    }

    /**
     * Opens the system installer on the file, shared through the app's file provider from
     * Android 7 on.
     */
    public static void installPackage(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a Context that is not an Activity, such as the
        // application context, where startActivity would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = K3FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String getProcessName(Context context) {
        // Finds the running-process entry whose pid equals this process's pid; null when the
        // service or its list is unavailable or no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            // Reaching this line without NameNotFoundException is what counts as installed; the
            // PackageInfo itself is discarded.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
