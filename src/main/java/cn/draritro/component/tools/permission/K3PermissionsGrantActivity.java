/*
 * grantPermissions stores the listener in a static field and starts this activity with the
 * permission names as an extra. onCreate either asks the system or, below Android 6 or with
 * nothing to ask, reports everything as granted at once; onRequestPermissionsResult splits the
 * answer into granted and denied. report hands both lists to the stored listener, clears it and
 * finishes, so each request reports at most once.
 */
package cn.draritro.component.tools.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent screen that asks the system for the given permissions and hands the granted and
 * denied lists to the listener that started it.
 */
public class K3PermissionsGrantActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x3b;

    /**
     * Static and single: a second grantPermissions before the first reports replaces the listener,
     * and only the second caller hears back.
     */
    private static K3PermissionGrantedListener grantedListener;

    public static boolean checkAllPermissionsGranted(Activity activity, String[] permissions) {
        // Below Android 6 permissions are granted at install, and a null array has nothing to
        // check, so both count as all granted; an empty array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void grantPermissions(Activity activity, String[] permissions, K3PermissionGrantedListener listener) {
        grantedListener = listener;
        Intent intent = new Intent(activity, K3PermissionsGrantActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivity(intent);
    }

    public static boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With nothing to ask or no runtime permissions, every requested name is reported as
        // granted without showing a dialog.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report(permissions == null ? new String[0] : permissions, new String[0]);
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Any permission without a matching result counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        report(granted.toArray(new String[0]), denied.toArray(new String[0]));
    }

    private void report(String[] granted, String[] denied) {
        K3PermissionGrantedListener listener = grantedListener;
        // Cleared before the call, so the listener fires once and the static field keeps no
        // reference to the caller afterwards.
        grantedListener = null;
        if (listener != null) {
            listener.onPermissionsResult(granted, denied);
        }
        finish();
    }
}
