/*
 * Draws a circle near the bottom center, gray normally and red when focused, and tells callers
 * whether a point falls in its hit area.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * 拖动悬浮球时铺满屏幕的底层，底部中间的圆为关闭区，球拖入时变红
 */
public class FloatMenuBG extends View {
    private static final int RADIUS_DP = 40;
    public boolean isAdded = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private boolean mFocus = false;

    public FloatMenuBG(Context context) {
        super(context);
        mRadius = ViewUtils.dip2px(context, RADIUS_DP);
    }

    private float centerX() {
        return getWidth() > 0 ? getWidth() / 2f : ViewUtils.getScreenWidth(getContext()) / 2f;
    }

    private float centerY() {
        // Before layout the width and height are zero, so the screen size is used instead. The
        // center sits two radii above the bottom edge.
        return (getHeight() > 0 ? getHeight() : ViewUtils.getScreenHeight(getContext())) - mRadius * 2f;
    }

    public boolean isInRange(int x, int y) {
        float dx = x - centerX();
        float dy = y - centerY();
        // The hit area has twice the drawn radius, because the squared distance is compared with
        // (2r)^2. With r = 40dp, a point 70dp from the center still counts.
        return dx * dx + dy * dy <= (float) mRadius * mRadius * 4;
    }

    public void changeFocus(boolean focus) {
        if (mFocus != focus) {
            mFocus = focus;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mFocus ? Color.RED : Color.GRAY);
        canvas.drawCircle(centerX(), centerY(), mRadius, mPaint);
    }
}
