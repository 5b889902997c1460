/*
 * Holds whether a display notch was found and its bounds; built without a rectangle, it reports no
 * notch and an empty Rect.
 */
package com.tencent.ysdk.shell.libware.device.notch;

import android.graphics.Rect;

/**
 * 挖孔屏信息
 */

public class NotchInfo {

    /**
     * 是否拥有挖孔屏
     */
    private boolean mHasNotch;

    /**
     * 挖孔屏区域
     */
    private Rect mRect = new Rect();

    public NotchInfo() {
    }

    /**
     * Copies the coordinates into its own Rect, so later edits to the argument don't reach it.
     */
    public NotchInfo(Rect rect) {
        if (rect != null) {
            this.mHasNotch = true;
            this.mRect.left = rect.left;
            this.mRect.top = rect.top;
            this.mRect.right = rect.right;
            this.mRect.bottom = rect.bottom;
        }
    }

    public Rect getRect() {
        return mRect;
    }

    public boolean hasNotch() {
        return mHasNotch;
    }


}
