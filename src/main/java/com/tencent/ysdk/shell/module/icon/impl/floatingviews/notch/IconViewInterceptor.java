/*
 * Adjusts an icon location written back through outLocation, optionally forced, and exposes the
 * screen rectangle it uses.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 刘海屏下修正悬浮球位置
 */
public interface IconViewInterceptor {
    boolean correctLocation(View view, Point outLocation, boolean forceCorrect);

    Rect getScreenRect();
}
