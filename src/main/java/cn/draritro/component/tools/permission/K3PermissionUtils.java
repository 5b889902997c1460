/*
 * Two helpers for runtime permissions: one opens this app's settings page, one lists the
 * permissions the SDK requests on its own.
 */
package cn.draritro.component.tools.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class K3PermissionUtils {

    private K3PermissionUtils() {
    }

    /**
     * Opens the system settings page of this app, where its permissions are switched.
     */
    public static void goSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the package name selects this app's details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The dangerous permissions the SDK asks for itself at start.
     */
    public static String[] getCommonsdkDangerousPermissions() {
        // A new array on each call, so callers may change it freely.
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
