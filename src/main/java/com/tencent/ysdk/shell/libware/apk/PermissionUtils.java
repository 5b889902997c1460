/*
 * Checks permissions through Context.checkCallingOrSelfPermission. The has… helpers pass fixed
 * permission names to checkPermissions; the storage helper checks only on API levels 16 to 28 and
 * reports true outside that range.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * 动态权限检查
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 检查权限<br>
     * 支持多权限检查
     *
     * @param context     上下文
     * @param permissions 权限
     * @return <pre>
     * 返回true，表示所有权限都已经开启；
     * 返回false，表示有权限没有开启
     * </pre>
     */
    public static boolean checkPermissions(Context context, String... permissions) {

        // A null or empty array, or an empty name, counts as not granted; the loop stops at the
        // first failure, e.g. {READ_PHONE_STATE, ""} returns false at the second entry even if the
        // first is granted.
        boolean includePermission = true;

        if (permissions == null || permissions.length == 0) {
            includePermission = false;
        } else {
            int length = permissions.length;
            String p = null;
            int permissionState = -1;
            for (int i = 0; i < length; i++) {
                p = permissions[i];
                if (TextUtils.isEmpty(p)) {
                    includePermission = false;
                    break;
                }

                // Granted if either the current IPC caller or this process holds the permission.
                permissionState = context.checkCallingOrSelfPermission(p);

                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    includePermission = false;
                    break;
                }
            }
        }

        return includePermission;
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return checkPermissions(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasReadWriteExternalPermission(Context context) {
        if (context != null) {
            // On API 29 and later these two permissions are not checked and true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return checkPermissions(context, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasAccessNetworkStatePermission(Context context) {
        if (context != null) {
            return checkPermissions(context, android.Manifest.permission.ACCESS_NETWORK_STATE);
        } else {
            return false;
        }
    }
}
