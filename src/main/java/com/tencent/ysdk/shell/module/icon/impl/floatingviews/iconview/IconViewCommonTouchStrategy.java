/*
 * Turns raw touch events on a floating icon into callbacks for down, move, click, up with a
 * nearest-edge code, and cancel. A down opens a short tap window and a one-second throttle, each
 * closed later by a delayed handler message. Moving past a small threshold closes both early and
 * reports the icon's new top-left position. An up either fires a click while the tap window is
 * still open or reports the final position and edge. Positions pass through registered
 * interceptors, which may adjust them and replace the screen rect, but only while the static
 * notch-support flag is set.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.IconViewInterceptor;

import java.util.ArrayList;
import java.util.List;

public class IconViewCommonTouchStrategy implements IconViewTouchStrategy {
    
    private static final String TAG = "IconViewCommonTouchStrategy";
    /**
     * Pixel threshold per axis: moves are processed only once the pointer has drifted more than
     * this from the down point.
     */
    private static final int MIN_MOVE_DISTANCE = 12;
    private static final int BASE_WHAT = 21;
    
    /**
     * 21 << 10 = 21504 and 21 << 11 = 43008, so the two message codes are distinct.
     */
    private static final int CLICK_CALLBACK = BASE_WHAT << 10;
    private static final int THROTTLE_CALLBACK = BASE_WHAT << 11;
    private static final long CLICK_TIME_OUT = ViewConfiguration.getTapTimeout();
    private static final long THROTTLE_TIME_OUT = 1000;
    /**
     * Static, so calling setAppNotchSupport on any instance switches location correction for every
     * instance.
     */
    private static boolean sIsAppNotchSupport = false;
    // 是否为点击
    private boolean mIsClick;
    /**
     * Ensures onClick fires at most once per accepted down.
     */
    private boolean mIsClickConsumed;
    // 是否节流，避免快速点击多次
    private boolean mIsThrottle;
    /**
     * Touch offset inside the view at down; subtracting it from the screen point gives the view's
     * top-left corner.
     */
    private float xInView, yInView;
    private float xInScreen, yInScreen;
    private float xDownInScreen, yDownInScreen;
    private Context mContext;
    private List<IconViewInterceptor> mInterceptor;
    private IconViewTouchCallback mCallback;
    private Point mLocation;
    private Rect mScreenRect;
    
    /**
     * Runs on the main looper, and each timeout only clears its flag. An expired tap window turns
     * a later up into a drag end, and an expired throttle lets a new down through.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLICK_CALLBACK:
                    mIsClick = false;
                    break;
                case THROTTLE_CALLBACK:
                    mIsThrottle = false;
                    break;
                default:
                    break;
            }
        }
    };
    
    public IconViewCommonTouchStrategy(Context context, IconViewTouchCallback callback) {
        mInterceptor = new ArrayList<>();
        mLocation = new Point();
        mScreenRect = new Rect();
        mContext = context;
        mCallback = callback;
    }
    
    @Override
    public void handleTouchEvent(View view, MotionEvent event) {
        // 取y值时减去状态栏的高度，是由于我们使用的是view的rawY,而rawY是相对真实屏幕的，包含了状态栏的高度
        xInScreen = event.getRawX();
        yInScreen = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down arriving while the throttle is still set is ignored, so the previous
                // gesture's down point and offsets stay in use.
                if (mIsThrottle) {
                    Logger.d(TAG, "isThrottle");
                    break;
                }
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, not from the previous move.
                if (needUpdateViewPosition()) {
                    handleActionMove(view);
                }
                break;
            case MotionEvent.ACTION_UP:
                // While the tap window is open, the up counts as a click and onTouchUp is not
                // reported.
                if (!handleActionClick(view)) {
                    handleActionUp(view);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (null != mCallback) {
                    mCallback.onCancel();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 处理touch down事件
     */
    private void handleActionDown(MotionEvent event) {
        mIsClick = true;
        mIsClickConsumed = false;
        mIsThrottle = true;
        // After the tap timeout mIsClick is false, so lifting a finger that never moved is treated
        // as an up, not a click.
        mHandler.sendEmptyMessageDelayed(CLICK_CALLBACK, CLICK_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(THROTTLE_CALLBACK, THROTTLE_TIME_OUT);
        if (null != mCallback) {
            mCallback.onTouchDown();
        }
        // 获取相对View的坐标，即以此View左上角为原点
        xInView = event.getX();
        yInView = event.getY();
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        xDownInScreen = event.getRawX();
        yDownInScreen = event.getRawY() - getStatusBarHeight();
    }
    
    /**
     * 处理touch move事件
     */
    private void handleActionMove(View view) {
        // Only the first qualifying move cancels the timers; clearing the throttle lets a new down
        // follow immediately after a drag.
        if (mIsClick) {
            mIsClick = false;
            mIsThrottle = false;
            mHandler.removeMessages(CLICK_CALLBACK);
            mHandler.removeMessages(THROTTLE_CALLBACK);
        }
        
        if (null != mCallback) {
            // Example: raw touch (500, 800), status bar 60, so yInScreen is 740; with a down
            // offset of (20, 30) the location is (480, 710).
            int x = (int) (xInScreen - xInView);
            int y = (int) (yInScreen - yInView);
            mLocation.x = x;
            mLocation.y = y;
            // Interceptors may rewrite mLocation in place before it is reported.
            correctLocation(view, mLocation);
            mCallback.onTouchMove(mLocation.x, mLocation.y);
        }
    }
    
    /**
     * 处理touch click事件
     */
    private boolean handleActionClick(View view) {
        // The raw flag is returned even if the click was already consumed, so handleActionUp is
        // still skipped in that case.
        boolean isClick = mIsClick;
        if (isClick && !mIsClickConsumed) {
            mIsClickConsumed = true;
            mHandler.removeMessages(CLICK_CALLBACK);
            if (null != mCallback) {
                mCallback.onClick(view);
            }
        }
        return isClick;
    }
    
    /**
     * 处理touch up事件
     */
    private void handleActionUp(View view) {
        // Edge codes are 0 left, 1 right, 2 top, 3 bottom, computed from the latest touch point.
        int edge = judgeEdge();
        Logger.d(TAG, "edge : " + edge);
        if (mCallback != null) {
            // As in move, the up location is the touch point offset by the position inside the
            // view.
            mLocation.x = (int) (xInScreen - xInView);
            mLocation.y = (int) (yInScreen - yInView);
            correctLocation(view, mLocation);
            Logger.d(TAG, "x : " + mLocation.x + " , y : " + mLocation.y);
            mCallback.onTouchUp(mLocation.x, mLocation.y, edge);
        }
    }
    
    /**
     * 判断悬浮窗是靠近哪一边（0 左，1 右，2 上，3 下）
     */
    private int judgeEdge() {
        Context context = mContext;
        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        int result;
        // The half is chosen by the view's left edge, but the distances compared use the touch
        // point. Example: 1080x1920 screen, touch (900, 1500), xInView 40: 860 > 540 gives the
        // right half; 1500 > 420 gives the lower half; 180 > 420 is false, so the result is 1.
        if (xInScreen - xInView > screenWidth / 2.0f) {
            if (yInScreen > screenHeight - yInScreen) {
                if (screenWidth - xInScreen > screenHeight - yInScreen) {
                    result = 3;
                } else {
                    result = 1;
                }
            } else {
                if (screenWidth - xInScreen > yInScreen) {
                    result = 2;
                } else {
                    result = 1;
                }
            }
        } else {
            if (yInScreen > screenHeight - yInScreen) {
                // Compares the distance to the left edge with the distance to the bottom.
                if (xInScreen > screenHeight - yInScreen) {
                    result = 3;
                } else {
                    result = 0;
                }
            } else {
                if (xInScreen > yInScreen) {
                    result = 2;
                } else {
                    result = 0;
                }
            }
        }
        
        return result;
    }
    
    /**
     * 判断是否需要移动悬浮窗
     *
     * @return 需要移动返回true, 否则返回false
     */
    private boolean needUpdateViewPosition() {
        // Exceeding the threshold on either axis is enough.
        return Math.abs(xInScreen - xDownInScreen) > MIN_MOVE_DISTANCE
                || Math.abs(yInScreen - yDownInScreen) > MIN_MOVE_DISTANCE;
    }
    
    @Override
    public void addInterceptor(IconViewInterceptor interceptor) {
        mInterceptor.add(interceptor);
    }
    
    @Override
    public void forceCorrectLocation(View view, Point outLocation) {
        // Passes true so interceptors may apply their correction unconditionally.
        correctLocation(view, outLocation, true);
    }
    
    @Override
    public void correctLocation(View view, Point outLocation) {
        correctLocation(view, outLocation, false);
    }
    
    @Override
    public void setAppNotchSupport(boolean isSupport) {
        sIsAppNotchSupport = isSupport;
    }
    
    @Override
    public Rect getScreenRect() {
        // Returns the rect last adopted from an interceptor; it is an empty Rect until one
        // succeeds.
        return mScreenRect;
    }
    
    private void correctLocation(View view, Point outLocation, boolean forceCorrect) {
        // Interceptors are tried in registration order; the first to return true supplies the
        // screen rect and the rest are skipped.
        if (sIsAppNotchSupport) {
            for (IconViewInterceptor interceptor : mInterceptor) {
                boolean isInterpreted = interceptor.correctLocation(view, outLocation, forceCorrect);
                if (isInterpreted) {
                    mScreenRect = interceptor.getScreenRect();
                    break;
                }
            }
        } else {
            Logger.d(TAG, "app not support notch");
        }
    }
    
    private int getStatusBarHeight() {
        // Relies on the activity currently held by YSDKSystem.
        return ViewUtils.getStatusBarHeight(YSDKSystem.getInstance().getActivity());
    }
}
