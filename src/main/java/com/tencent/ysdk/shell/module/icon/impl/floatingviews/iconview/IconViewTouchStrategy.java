/*
 * Turns raw touch events on the icon into callbacks for down, move, up with the edge reached,
 * cancel, and click. It also corrects the icon's location, and added interceptors can take part in
 * that correction.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.IconViewInterceptor;

/**
 * 悬浮球的拖动、点击和贴边
 */
public interface IconViewTouchStrategy {
    interface IconViewTouchCallback {
        void onTouchDown();

        void onTouchMove(int x, int y);

        void onTouchUp(int x, int y, int edge);

        void onCancel();

        void onClick(View v);
    }

    void handleTouchEvent(View view, MotionEvent event);

    void addInterceptor(IconViewInterceptor interceptor);

    void forceCorrectLocation(View view, Point outLocation);

    void correctLocation(View view, Point outLocation);

    void setAppNotchSupport(boolean isSupport);

    Rect getScreenRect();
}
