/*
 * A singleton that compares the app's requested dangerous permissions with those already granted
 * and reports through a callback. setOnClickListener must run first, with an Activity as context,
 * because both checker() and the recheck use that context and callback. checker() either reports
 * success at once or asks the system. The system's answer then goes to onRequestPermissionsResult,
 * which checks again and reports success or failure. Both paths share missingPermissions, so
 * "granted" means the same thing in each.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * With the meta-data PERMISSIONS_CHECKER on, init waits until the dangerous permissions the app
 * asks for are granted: checker() asks for the missing ones, and the answer (forwarded by the
 * plugin host's onRequestPermissionsResult) reports success or failure.
 */
public class PermissionsChecker {
    /**
     * Tags the request, so results that arrive with any other request code are ignored.
     */
    static final int REQUEST_CODE = 0x5253;
    private static final PermissionsChecker sInstance = new PermissionsChecker();
    private Context mContext;
    /**
     * One callback serves both the immediate answer from checker() and the later one from
     * onRequestPermissionsResult; it stays until setOnClickListener replaces it.
     */
    private PermissionsCheckerCallback mCallback;

    public interface PermissionsCheckerCallback {
        void onSuccessed();

        void onFailed();
    }

    public static PermissionsChecker getInstance() {
        return sInstance;
    }

    public void setOnClickListener(Context context, PermissionsCheckerCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void checker() {
        List<String> missing = missingPermissions();
        // With nothing missing no dialog is shown and success comes at once. Otherwise the cast
        // needs an Activity, and the answer arrives later through onRequestPermissionsResult, not
        // from this method.
        if (missing.isEmpty()) {
            mCallback.onSuccessed();
        } else {
            ((Activity) mContext).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null callback means setOnClickListener never ran, so there is nobody to tell.
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        // grantResults is not read; the granted state is queried again, so success needs every
        // dangerous permission the app requests, not only those in this request.
        if (missingPermissions().isEmpty()) {
            mCallback.onSuccessed();
        } else {
            mCallback.onFailed();
        }
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<String>();
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    PermissionInfo permissionInfo;
                    try {
                        permissionInfo = pm.getPermissionInfo(permission, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A requested name the system does not know is skipped, not counted as
                        // missing.
                        continue;
                    }
                    // The mask strips the flag bits stored in protectionLevel, so a dangerous
                    // permission with extra flags still matches; normal and signature permissions
                    // are never added.
                    if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                            && mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails the list stays empty, which both callers read as
            // everything granted.
            e.printStackTrace();
        }
        return missing;
    }
}
