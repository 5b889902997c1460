/*
 * Clamps a floating view's requested top-left position so the view stays clear of the display
 * notch reported by the subclass's INotch. correctLocation reads the notch info and orientation
 * for the current activity, then sends landscape to an x-only adjustment and portrait to a y-only
 * adjustment; the Point is changed in place. Each branch also rewrites the shared mScreenRect to
 * the screen area, shrunk by the notch width in landscape or by the notch height in portrait, and
 * getScreenRect returns that rectangle afterwards. Subclasses decide through isAroundNotch whether
 * the view may share the notch's edge, and the force flag overrides that choice.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * {@link  IconViewInterceptor}的抽象实现。UI部分处理类，按刘海区域修正悬浮图标位置
 */
public abstract class AbstractIconViewInterceptor implements IconViewInterceptor {

    private static final String TAG = "AbstractIconViewInterceptor";

    /**
     * Usable-area rectangle that getScreenRect hands out; it is all zeros until a correction
     * reaches a landscape or portrait branch, and other orientations leave it as it was.
     */
    private Rect mScreenRect = new Rect();

    private YSDKSystem mSystem;

    public AbstractIconViewInterceptor(@NonNull YSDKSystem system) {
        this.mSystem = system;
    }

    /**
     * Returns false without touching location when INotch is null, there is no notch, or target or
     * location is null; otherwise location is clamped in place and true is returned, even if the
     * point was already inside the bounds.
     */
    @Override
    public boolean correctLocation(View target, Point location, boolean force) {
        boolean hasCorrect = false;
        INotch mINotch = getINotch();
        if (mINotch == null) {
            Logger.d(TAG, "iNotch null");
            return false;
        }
        NotchInfo notchInfo = mINotch.getNotchInfo(mSystem.getActivity());
        if (!notchInfo.hasNotch()) {
            return false;
        }
        if (target == null) {
            Logger.d(TAG, "target null");
            return hasCorrect;
        }
        if (location == null) {
            Logger.d(TAG, "location null");
            return hasCorrect;
        }
        // True is still returned when the orientation matches neither landscape nor portrait,
        // although nothing is then adjusted.
        int ori = DeviceUtils.getOrientation(mSystem.getActivity());
        correctLocationByOrientation(target, ori, notchInfo, location, force);
        hasCorrect = true;
        return hasCorrect;
    }

    @Override
    public Rect getScreenRect() {
        return mScreenRect;
    }

    /**
     * Default false keeps the view in a band that avoids the notch's whole edge; a subclass
     * returning true lets the view sit on that edge except where it would overlap the cutout,
     * unless force is set.
     */
    protected boolean isAroundNotch() {
        return false;
    }

    protected abstract INotch getINotch();

    /**
     * True when a view of target's height placed at location.y would overlap the notch vertically;
     * with rect top 0, bottom 80 and a view 100 high, any y in (-100, 80) overlaps.
     */
    private boolean isYInNotchArea(Point location, Rect rect, View target) {
        return location.y > rect.top - target.getHeight()
                && location.y < rect.bottom;
    }

    /**
     * Same overlap test on the horizontal axis, using the measured width rather than getWidth.
     */
    private boolean isXInNotchArea(Point location, Rect rect, View target) {
        return location.x > rect.left - target.getMeasuredWidth()
                && location.x < rect.right;
    }

    private void correctLocationByOrientation(View target, int ori, NotchInfo info
            , Point location
            , boolean force) {
        Rect rect = info.getRect();
        int screenWindowWidth = ViewUtils.getScreenWindowWidth(mSystem.getActivity());
        int screenWindowHeight = ViewUtils.getScreenWindowHeight(mSystem.getActivity());
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            correctLocationOnLandscape(screenWindowWidth, screenWindowHeight,
                    rect,
                    target, location, force);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            correctLocationOnPortrait(screenWindowWidth, screenWindowHeight,
                    rect,
                    target, location, force);
        }
    }

    /**
     * In landscape the notch is expected on a short side, and width is its horizontal extent;
     * rect.left of 0 is handled as a left notch, any other value as a right notch.
     */
    private void correctLocationOnLandscape(int screenWindowWidth, int screenWindowHeight,
                                            Rect rect,
                                            View target, Point location, boolean force) {
        int width = rect.right - rect.left;
        mScreenRect.left = 0;
        mScreenRect.top = 0;
        mScreenRect.right = screenWindowWidth - width;
        mScreenRect.bottom = screenWindowHeight;
        if (isAroundNotch() && !force) {
            if (rect.left == 0) {//left notch
                modifyLocationXAroundLeftNotch(screenWindowWidth, rect, target,
                        location, width);
            } else {// right notch
                modifyLocationXAroundRightNotch(rect, target, location);
            }
        } else {
            modifyLocationX(screenWindowWidth, target, location, width);
        }
    }

    /**
     * When the view overlaps the notch vertically, its right edge is pushed back to rect.left, so
     * with rect.left 2200 and a view 120 wide, x 2150 becomes 2080; outside that band, x is only
     * kept non-negative.
     */
    private void modifyLocationXAroundRightNotch(Rect rect, View target, Point location) {
        if (isYInNotchArea(location, rect, target)) {
            if (location.x > rect.left - target.getWidth()) {
                location.x = rect.left - target.getWidth();
            } else if (location.x < 0) {
                location.x = 0;
            }
        } else {
            if (location.x < 0) {
                location.x = 0;
            }
        }
    }

    /**
     * When overlapping, x is raised to at least the notch width (width 80: x 30 becomes 80); in
     * both cases x is capped so the view's right edge stays on screen.
     */
    private void modifyLocationXAroundLeftNotch(int screenWindowWidth, Rect rect,
                                                View target, Point location, int width) {
        if (isYInNotchArea(location, rect, target)) {
            if (location.x < width) {
                location.x = width;
            } else if (location.x > screenWindowWidth - target.getWidth()) {
                location.x = screenWindowWidth - target.getWidth();
            }
        } else {
            if (location.x > screenWindowWidth - target.getWidth()) {
                location.x = screenWindowWidth - target.getWidth();
            }
        }
    }

    /**
     * Reserves the notch width on both sides: with screen 2340, width 80 and a view 120 wide, x is
     * kept within [80, 2140], so x 2200 becomes 2140.
     */
    private void modifyLocationX(int screenWindowWidth, View target, Point location,
                                 int width) {
        if (location.x <= width) {
            location.x = width;
        } else if (location.x > screenWindowWidth - width - target.getWidth()) {
            location.x = screenWindowWidth - width - target.getWidth();
        }
    }

    /**
     * In portrait the notch is expected at the top; height is its vertical extent, and only y is
     * adjusted.
     */
    private void correctLocationOnPortrait(int screenWindowWidth, int screenWindowHeight,
                                           Rect rect,
                                           View target, Point location, boolean force) {
        mScreenRect.left = 0;
        mScreenRect.top = 0;
        mScreenRect.right = screenWindowWidth;
        int height = rect.bottom - rect.top;
        mScreenRect.bottom = screenWindowHeight - height;

        // In the around-notch mode, the view is pushed below the notch only when it overlaps the
        // notch horizontally; otherwise only the bottom edge is clamped, so the view may stay at
        // the top beside the cutout.
        if (isAroundNotch() && !force) {
            if (isXInNotchArea(location, rect, target)) {
                modifyLocationY(screenWindowHeight, target, location, height);
            } else {
                if (location.y > screenWindowHeight - target.getHeight()) {
                    location.y = screenWindowHeight - target.getHeight();
                }
            }
        } else {
            modifyLocationY(screenWindowHeight, target, location, height);
        }
    }

    /**
     * Keeps y within [height, screenHeight - viewHeight]; with notch height 90, screen 2340 and a
     * view 120 high, y 10 becomes 90 and y 2300 becomes 2220.
     */
    private void modifyLocationY(int screenWindowHeight, View target, Point location,
                                 int height) {
        if (location.y <= height) {
            location.y = height;
        } else if (location.y > screenWindowHeight - target.getHeight()) {
            location.y = screenWindowHeight - target.getHeight();
        }
    }
}
