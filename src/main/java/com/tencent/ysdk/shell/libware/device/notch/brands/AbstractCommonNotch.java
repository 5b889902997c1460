/*
 * Base for brand-specific notch lookups: getNotchInfo asks the subclass whether a notch exists,
 * then asks for its rectangle, and caches the outcome. generateCommonRect serves subclasses that
 * only know a notch's width and height. It centers the notch on the top edge in portrait or on the
 * left edge in landscape.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

public abstract class AbstractCommonNotch implements INotch {

    protected NotchInfo mNotchInfo;

    protected static final String TAG = "AbstractCommonNotch";

    @Override
    public NotchInfo getNotchInfo(Context context) {
        // The first result is kept for the life of this object, including the empty one recorded
        // when a subclass throws. Its rect therefore reflects the orientation at that first call.
        if (mNotchInfo != null) {
            return mNotchInfo;
        }

        try {
            boolean hasNotch = hasNotch(context);
            if (!hasNotch) {
                mNotchInfo = new NotchInfo();
                return mNotchInfo;
            }

            Rect rect = getNotchRect(context);
            mNotchInfo = new NotchInfo(rect);
            return mNotchInfo;
        } catch (Exception e) {
            Logger.e(TAG, e);
            mNotchInfo = new NotchInfo();
            return mNotchInfo;
        }
    }

    protected abstract boolean hasNotch(Context context) throws Exception;

    protected abstract Rect getNotchRect(Context context) throws Exception;

    protected Rect generateCommonRect(Context context, int width, int height) {
        int ori = DeviceUtils.getOrientation(context);
        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        Rect rect = new Rect();
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // E.g. screen width 1080, width 200, height 80: left 440, right 640, bottom 80.
            // Landscape with screen height 1080 gives top 440, bottom 640, right 80. Other
            // orientations give an all-zero rect.
            rect.left = (screenWidth - width) / 2;
            rect.top = 0;
            rect.right = rect.left + width;
            rect.bottom = height;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (screenHeight - width) / 2;
            rect.right = height;
            rect.bottom = rect.top + width;
        }

        return rect;
    }
}
