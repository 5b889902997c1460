/*
 * Reads the notch from the platform display-cutout API on Android P and later, using the first
 * bounding rectangle of the activity's decor view insets. Below P it caches an empty result. From
 * P on, every call queries the window again, and any exception or missing data yields a fresh
 * no-notch result.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.List;

public class AndroidPNotch implements INotch{
    private static final String TAG = "AndroidPNotch";

    private NotchInfo mNotchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (mNotchInfo != null) {
            return mNotchInfo;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mNotchInfo = new NotchInfo();
            return mNotchInfo;
        }

        // Not cached here: the decor view may not be laid out yet, so a later call can still find the cutout
        try {
            NotchInfo notchInfo = getNotchInfoInner(context);
            if (notchInfo == null) {
                return new NotchInfo();
            }
            notchInfo.hasNotch();
            return notchInfo;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return new NotchInfo();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private NotchInfo getNotchInfoInner(Context context) {
        // Only an Activity has a window to inspect. Null here, like a decor view with zero width,
        // means nothing can be read yet, and the caller then returns no notch.
        if (!(context instanceof Activity)) {
            return null;
        }

        View decor = ((Activity) context).getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            return null;
        }

        // Root insets, the cutout or its rectangle list may be missing; each case is answered as
        // no notch.
        WindowInsets windowInsets = decor.getRootWindowInsets();
        if (windowInsets == null) {
            return new NotchInfo();
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return new NotchInfo();
        }

        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects.isEmpty()) {
            return new NotchInfo();
        }

        // When the cutout has several rectangles, only the first is used.
        return new NotchInfo(rects.get(0));
    }
}
