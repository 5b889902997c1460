/*
 * Shared color values for the icon's message text and its two background layers.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Color;

public class IconViewConstants {
    public static final int ICON_VIEW_MSG_TEXT_COLOR = Color.WHITE;
    public static final int BACKGROUND_COLOR = 0xCC333333;
    public static final int BACKGROUND_RECT_COLOR = 0xCC555555;
}
