/*
 * Returns a bitmap's memory size, using the allocation size above KitKat and the byte count on
 * older versions.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;

import com.tencent.bugly.common.utils.AndroidVersion;

public class BitmapUtils {
    public static int getBitmapSize(final Bitmap bitmap) {
        if (AndroidVersion.isOverKitKat()) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getByteCount();
    }
}
