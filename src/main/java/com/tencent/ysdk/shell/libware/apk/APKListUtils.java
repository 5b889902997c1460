/*
 * Collects data about installed packages and foreground processes. The constructor scans the
 * PackageManager once and stores one LocalApkInfo per package, keyed by package name, in
 * mInstalledApks. getLocalApkInfo and getLocalApkInfos read that map, and getLocalApkInfos can
 * start a fresh scan. The static flags mLocalApkDataReady and mIsLoadInstalledRunning are shared
 * by all instances and only read here. checkAppInstalled and getForGroundPkgName are static
 * queries needing no instance.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APKListUtils {

    // 本地apk列表数据是否已经就绪
    public static volatile boolean mLocalApkDataReady = false;
    /**
     * When true, getLocalApkInfos skips its rescan and returns null.
     */
    public static volatile boolean mIsLoadInstalledRunning = false;

    /**
     * Package name to LocalApkInfo; replaced wholesale by each scan, which may set it to null.
     */
    public Map<String, LocalApkInfo> mInstalledApks = Collections.synchronizedMap(new HashMap<String, LocalApkInfo>());

    private Context context;


    public APKListUtils(Context context) {
        this.context = context;
        // Runs on the constructing thread and opens every installed APK to hash its manifest, so
        // construction cost grows with the number of packages.
        mInstalledApks = scanInstalledApkInfos();
    }

    public Map<String, LocalApkInfo> scanInstalledApkInfos() {
        PackageManager pm = context.getPackageManager();
        Map<String, LocalApkInfo> localApks = new HashMap<>();
        List<PackageInfo> pkgs = pm.getInstalledPackages(0);

        // A null list from the PackageManager makes the whole result null rather than an empty
        // map.
        if (pkgs == null) {
            localApks = null;
        } else {
            for (PackageInfo pack : pkgs) {
                LocalApkInfo localApk = new LocalApkInfo();
                localApk.mPackageName = pack.packageName;
                localApk.mVersionName = pack.versionName == null ? "" : pack.versionName;
                localApk.mVersionCode = pack.versionCode;
                ApplicationInfo appInfo = pack.applicationInfo;
                localApk.mLocalFilePath = appInfo.sourceDir;
                localApk.flags = appInfo.flags;
                localApk.mUid = appInfo.uid;
                localApk.mAppName = appInfo.loadLabel(pm).toString().trim();
                localApk.mIsEnabled = appInfo.enabled;
                localApk.mAppIconRes = appInfo.icon;
                // Manifest hash of the APK at sourceDir, or "" when it cannot be read.
                localApk.manifestMd5 = ManifestMd5Generator.getMd5(localApk.mLocalFilePath);
                localApks.put(localApk.mPackageName, localApk);
            }
        }
        return localApks;
    }

    /**
     * 根据包名返回安装的PackageInfo
     *
     * @param pkgName app名称
     */
    public static PackageInfo checkAppInstalled(Context context, String pkgName) {
        // Null or empty names return null without a query; an unknown package is caught and also
        // gives null.
        PackageInfo pm = null;
        if (pkgName != null && !pkgName.isEmpty()) {
            try {
                pm = context.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (Exception e) {
                pm = null;
                e.printStackTrace();
            }
        }
        return pm;
    }

    /**
     * 获取本地软件信息
     *
     * @param packageName 包名
     * @return 本地软件信息
     */
    public LocalApkInfo getLocalApkInfo(String packageName) {
        return mInstalledApks == null ? null : mInstalledApks.get(packageName);
    }

    /**
     * 获取前台进程列表的包名
     *
     * @param mContext 上下文环境Context对象
     * @return 前台进程的包名列表
     */
    public static List<String> getForGroundPkgName(Context mContext) {
        // Result has no duplicates and may be empty.
        ArrayList<String> pkgs = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Up to KitKat the top activity of the most recent task is used; later versions scan
        // running processes instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            getForGroundPkgNameUnderJKitkat(pkgs, activityManager);
        } else {
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            if (appList != null && appList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo running : appList) {
                    // 前台程序
                    if (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String packageName;
                        // A process name such as "com.a.b:push" is cut at the colon to "com.a.b",
                        // so several processes of one package yield a single entry.
                        if (running.processName.indexOf(":") == -1) {
                            packageName = running.processName;
                        } else {
                            packageName = running.processName.split(":")[0];
                        }
                        if (!pkgs.contains(packageName)) {
                            pkgs.add(packageName);
                        }
                    }
                }
            }
        }
        return pkgs;
    }

    private static void getForGroundPkgNameUnderJKitkat(ArrayList<String> pkgs, ActivityManager activityManager) {
        try {
            // Asks for one task only; any error is logged and the list stays empty.
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
            if (rti != null && rti.size() > 0) {
                pkgs.add(rti.get(0).topActivity.getPackageName());    //前台顶层Activity的包名
            }
        } catch (Throwable e) {
            Logger.e(e.getLocalizedMessage());
        }
    }

    /**
     * Returns a copy of the map values only when mLocalApkDataReady is set and the map is
     * non-empty; every other path returns null. The given context is kept only if none was stored.
     */
    public List<LocalApkInfo> getLocalApkInfos(Context mContext) {
        if (null == context) {
            context = mContext;
        }

        if (mLocalApkDataReady) {
            if (mInstalledApks != null && mInstalledApks.size() > 0) {
                return new ArrayList<>(mInstalledApks.values());
            } else {
                if (mIsLoadInstalledRunning)
                    return null;
                // run() is called directly, so the rescan happens on the calling thread before
                // this call returns null; a later call can see the refreshed map.
                new Runnable() {
                    @Override
                    public void run() {
                        mInstalledApks = scanInstalledApkInfos();
                    }
                }.run();
            }
        }
        return null;
    }

}
