/*
 * Slides the floating icon window halfway past one screen edge by animating the
 * WindowManager.LayoutParams passed in at construction, which this class changes in place.
 * startValueAnimatorByEdge computes the offset for the edge. Each animation frame then adds the
 * current value to the starting x or y and pushes the params to the current activity's
 * WindowManager. A running flag blocks overlapping animations, and the location captured when an
 * animation starts lets clearAnimator move the icon back once no animation is running.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

public class HideIconViewAnimatorImpl implements IHideIconViewAnimator {
    private static final String TAG = "HideIconViewAnimator";
    private static final long TIME_SHOW_HIDE_ICON = 300L;
    /**
     * Share of the icon's width or height that is moved; on a 100-pixel-wide icon 0.5 gives an
     * offset of 50.
     */
    private static final float ANIMATOR_FRACTION = 0.5f;
    /**
     * Position recorded when the last animation started and restored by clearAnimator; it stays
     * (0,0) until any animation starts.
     */
    private Point mBeforeLocation = new Point();
    private boolean mIsAnimatorRunning = false;
    private WindowManager.LayoutParams mLayoutParams;

    public HideIconViewAnimatorImpl(@NonNull WindowManager.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    @Override
    public void startValueAnimatorByEdge(final int edge, final IconViewInterface target){
        if (mIsAnimatorRunning) {
            return;
        }

        if(target == null){
            return;
        }

        // Set before the early return below, which clears it again, so every exit path leaves the
        // flag consistent.
        mIsAnimatorRunning = true;

        final int width = target.getIconView().getMeasuredWidth();
        final int height = target.getIconView().getMeasuredHeight();
        float val = getAnimatorVal(edge, width, height);

        // Skips when either coordinate already equals the target offset. For example, edge 0 on a
        // 100-pixel icon gives -50, so a window already at x -50 is not moved. Both x and y are
        // tested against that same value.
        if (mLayoutParams.x == (int)val || mLayoutParams.y == (int)val) {
            Logger.d(TAG, "don't need to move to edge");
            mIsAnimatorRunning = false;
            return;
        }

        final int sourceX = mLayoutParams.x;
        final int sourceY = mLayoutParams.y;

        // A single value is the end value, so the frames run from 0 to val and each one gives the
        // offset moved so far.
        ValueAnimator animator = ValueAnimator.ofFloat(val);

        // Replaces any earlier flags. NO_LIMITS lets the window extend beyond the screen, and
        // NOT_TOUCH_MODAL with NOT_FOCUSABLE passes outside touches and key focus on to the
        // windows behind.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                      | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    updateLocation(sourceX, sourceY, edge, target, animation);
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBeforeLocation.x = mLayoutParams.x;
                mBeforeLocation.y = mLayoutParams.y;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
            }
        });

        animator.setDuration(TIME_SHOW_HIDE_ICON);
        animator.start();

    }

    /**
     * Always starts from sourceX and sourceY captured before the animation, so each frame sets an
     * absolute position. For example, with sourceX 0, edge 0 and a midway value of -25, x becomes
     * -25. Edges other than 0 to 3 change neither coordinate.
     */
    private void updateLocation(int sourceX, int sourceY, int edge, IconViewInterface target, ValueAnimator animation){
        Object val = animation.getAnimatedValue();
        int x = sourceX, y = sourceY;
        if (!(val instanceof Float)) {
            Logger.d(TAG, "animator update val error");
            return;
        }

        // edges 0/1 move horizontally, edges 2/3 move vertically
        switch (edge){
            case 0:
            case 1:
                x = (int)(x + (Float)val);
                break;

            case 3:
            case 2:
                y = (int)(y + (Float)val);
                break;
        }

        mLayoutParams.x = x;
        mLayoutParams.y = y;

        getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
    }

    @Override
    public void clearAnimator(View target){
        Logger.d(TAG, "clearAnimator");
        try {
            // Restores only when no animation is running, so a call during an animation does
            // nothing.
            if (!mIsAnimatorRunning) {
                mLayoutParams.x = mBeforeLocation.x;
                mLayoutParams.y = mBeforeLocation.y;
                getWindowManager().updateViewLayout(target, mLayoutParams);
            }
        }catch (Exception e){
            Logger.e(TAG, e);
        }
    }

    @Override
    public boolean isAnimatorRunning(){
        return mIsAnimatorRunning;
    }

    /**
     * Edges 0 and 2 give negative offsets and edges 1 and 3 positive ones. Unknown edges fall back
     * to the edge 0 value.
     */
    private float getAnimatorVal(int edge, int width, int height){
        float val;
        switch (edge){
            case 0:
                val = - ANIMATOR_FRACTION * width;
                break;

            case 1:
                val = ANIMATOR_FRACTION * width;
                break;

            case 3:
                val = ANIMATOR_FRACTION * height;
                break;

            case 2:
                val = - ANIMATOR_FRACTION * height;
                break;

            default:
                val = - ANIMATOR_FRACTION * width;
        }

        return val;
    }

    private WindowManager getWindowManager(){
        return YSDKSystem.getInstance().getActivity().getWindowManager();
    }
}
