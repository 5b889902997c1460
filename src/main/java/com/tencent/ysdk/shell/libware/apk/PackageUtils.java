/*
 * Static PackageManager helpers: version name, version code and label lookups that return a
 * neutral value on failure, an installed check, a cached own package name, and a dotted version
 * comparison. compareVersion splits both strings on dots and passes each segment pair to compare,
 * which strips leading zeros through removeFrontZero and compares by length, then digit by digit.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {
    /**
     * Cache for getPackageName; once filled it is returned on every later call, whatever context
     * is passed.
     */
    private static String mPackageName = "";

    public static String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    /**
     * Any failure gives ""; otherwise pi.versionName is returned as stored.
     */
    public static String getAppVersionName(Context context, String pkgName) {
        String version = "";
        try {
            PackageInfo pi = null;
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                pi = pm.getPackageInfo(pkgName, 0);
            }
            version = pi != null ? pi.versionName : "";
        } catch (Exception e) {

        }
        return version;
    }

    public static int getAppVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    /**
     * Returns 0 when there is no package manager or the package is unknown.
     */
    public static int getAppVersionCode(Context context, String pkgName) {
        int code = 0;
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) pi = pm.getPackageInfo(pkgName, 0);
            if (pi != null) {
                code = pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    public static String getAppName(Context context) {
        String appname = "";
        try {
            // Only NameNotFoundException is caught; other errors reach the caller.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appname = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appname;
    }


    /**
     * 比较两个版本号哪一个较大或是相等
     * 返回值：
     * =0 两个版本号相等
     * >0 version1是高版本
     * <0 version1是低版本
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return int ""
     */
    public static int compareVersion(String version1, String version2) {

        // A null argument makes the two versions compare equal.
        if (null == version1 || null == version2) {
            return 0;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        int m = 0;
        int n = 0;
        // Missing trailing segments count as "0": "1.0" vs "1" gives 0, while "1.2.10" vs "1.2.9"
        // reaches "10" vs "9" and returns 1 because the longer number is larger.
        while (m < v1.length || n < v2.length) {
            String s1 = "0";
            String s2 = "0";
            if (m < v1.length) {
                s1 = v1[m];
            }
            if (n < v2.length) {
                s2 = v2[n];
            }
            if (compare(s1, s2) != 0)
                return compare(s1, s2);

            m++;
            n++;
        }
        return 0;
    }

    /***
     * 比较两个数值的大小
     * 返回值：
     * =0 两个字符串表示的数值相等
     * >0 第一个数值大
     * <0 第二个数值大
     *
     * @param num1 数值字符串1
     * @param num2 数值字符串2
     */
    private static int compare(String num1, String num2) {
        // After stripping, "007" equals "7", and an all-zero segment shrinks to length 0 and
        // equals "0". Non-digit characters are compared by char code.
        num1 = removeFrontZero(num1);
        num2 = removeFrontZero(num2);
        if (num1.length() > num2.length()) {
            return 1;
        } else if (num1.length() < num2.length()) {
            return -1;
        } else {
            for (int i = 0; i < num1.length(); i++) {
                // With equal lengths the first differing digit decides, e.g. "29" vs "31" returns
                // -1 at the first position.
                int z = num1.charAt(i) - num2.charAt(i);
                if (z > 0) {
                    return 1;
                } else if (z < 0) {
                    return -1;
                }
            }
            return 0;
        }
    }

    /***
     * 去除数值字符前部的无意字符0
     * 【比如：001】
     * 返回值的为 1
     */
    private static String removeFrontZero(String num) {
        int n = 0;
        for (int i = 0; i < num.length(); i++) {
            char c = num.charAt(i);
            if (c != '0') {
                break;
            }
            n++;
        }
        return num.substring(n);
    }

    /***
     * 判断某软件是否已安装
     *
     * @param packagename 软件包名
     * @return true表示已安装，false表示未安装
     */
    public static boolean isInstalledApp(Context mContext, String packagename) {
        // Any exception, such as an unknown package, leaves the result false.
        boolean is = false;
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo(packagename, 0);
            if (null != info) {
                is = true;
            }
        } catch (Exception e) {
        }
        return is;
    }

    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(mPackageName)) {
            return mPackageName;

        } else {
            mPackageName = context.getPackageName();
            return mPackageName;
        }
    }
}
