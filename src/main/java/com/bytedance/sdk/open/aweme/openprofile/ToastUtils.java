/*
 * Shows a text toast for a given Context and returns without doing anything when the context is
 * null. The short variant uses the default position, and the long variant centres the toast on
 * screen.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {

        if (context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(msg);

        toast.show();
    }

    public static void showLongCenterToast(Context context, String msg) {

        if (context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);

        toast.setText(msg);
        // Gravity.CENTER with zero x and y offsets puts the toast at the exact middle of the
        // screen.
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();

    }

}
