/*
 * Animates a floating icon window into a message bubble and back by changing one shared
 * WindowManager.LayoutParams and pushing it to the window with updateViewLayout on every frame.
 * Showing runs two animators in sequence. First the icon window, its ball and the ball's parent
 * grow while x/y move to a position corrected so the bubble stays on screen. Then an integer width
 * runs from bubble height to bubble width and is reported through the callback. Hiding reverses
 * this: the width runs back down, then the sizes shrink and x/y return to the location saved when
 * showing began. mIsAnimatorRunning blocks new show requests while either sequence plays.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * 悬浮图标的气泡显示/隐藏动画.
 * 显示：图标膨胀并移动到修正后的位置，然后横向展开气泡；
 * 隐藏：气泡横向收起，然后图标缩回并回到显示气泡前的位置。
 */
public class ShowHideIconBubbleAnimatorImpl implements IShowIconBubbleAnimator {
    private static final String TAG = "ShowIconBubbleAnimatorImpl";
    /**
     * Window x/y captured when a show sequence starts; the hide sequence interpolates back to it,
     * so it holds stale data until the first show.
     */
    private Point mBeforeLocation;
    /**
     * True from the start to the end of a show or hide AnimatorSet; showBubbleAndMsg ignores calls
     * while it is set, but clearAnimator does not check it.
     */
    private boolean mIsAnimatorRunning;
    private int mBubbleHeight;
    private int mBubbleWidth;
    private int mBubbleMargin;
    private int mBubbleBallSize;
    private int mBubbleSourceSize;
    private int mBubbleBallSourceSize;
    private OnShowHideBubbleCallback mCallback;
    /**
     * Caller-owned params of the icon window, changed in place by every animator here; the caller
     * sees the new size and position after an animation.
     */
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * All sizes are computed once in pixels through ViewUtils.dip2px from the dp values shown, so
     * they do not follow a later density change.
     */
    public ShowHideIconBubbleAnimatorImpl(@NonNull WindowManager.LayoutParams layoutParams) {
        this.mBeforeLocation = new Point();
        this.mIsAnimatorRunning = false;
        this.mLayoutParams = layoutParams;
        mBubbleMargin = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 7f);
        mBubbleHeight = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 52f);
        mBubbleWidth = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 139f);
        mBubbleBallSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 26f);
        mBubbleBallSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 20f);
        mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 44);
    }

    @Override
    public void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void showBubbleAndMsg(IconViewInterface iconView, String msg) {
        // A request is dropped silently unless no animation is running and the icon view exists,
        // is VISIBLE and is attached to a parent; the window would otherwise be resized while
        // detached or mid-animation.
        if (!mIsAnimatorRunning && iconView != null && iconView.getIconView() != null && iconView.getIconView().getVisibility() == View.VISIBLE && iconView.getIconView().getParent() != null) {
            // The message is only applied to IconViewBubbleWrapper instances; other
            // implementations still animate, just without text.
            if (iconView instanceof IconViewBubbleWrapper) {
                ((IconViewBubbleWrapper) iconView).setIconViewMsg(msg);
            }
            startShowBubbleAnimator(iconView);
        }
    }


    /**
     * 显示气泡动画：
     * 动画一：IconView 与 icon ball 放大，同时把 LayoutParams.x / LayoutParams.y 移动到修正后的位置（气泡不越出屏幕）;
     * 动画二：横向展开气泡。
     */
    private void startShowBubbleAnimator(IconViewInterface iconView) {
        int edge = iconView.getEdge(); // 记录吸着位置.

        // Pre-animation window geometry; x/y are saved into mBeforeLocation in onAnimationStart,
        // and width/height are the start size for the emerge animator.
        int sourceX = mLayoutParams.x;
        int sourceY = mLayoutParams.y;
        int sourceWidth = mLayoutParams.width;
        int sourceHeight = mLayoutParams.height;

        // 动画一
        final Animator emergeAnimator = getEmergeAnimator(iconView, edge, sourceX, sourceY, sourceWidth, sourceHeight);

        // 动画二
        final ValueAnimator stretchAnimator = getStretchOrShrinkValueAnimator(iconView, mBubbleHeight, mBubbleWidth, true);

        // 动画三 组合动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Saved here rather than in hide so the hide sequence can return to where the icon
                // sat before it moved to fit the bubble.
                mBeforeLocation.x = sourceX;
                mBeforeLocation.y = sourceY;
                mIsAnimatorRunning = true;

                if (mCallback != null) {
                    mCallback.onBubbleShowStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
                if (mCallback != null) {
                    mCallback.onBubbleShowCompleted();
                }
            }
        });
        // Emerge must finish before stretch, because stretch assumes the window already has bubble
        // height and the corrected position.
        animatorSet.playSequentially(emergeAnimator, stretchAnimator);
        animatorSet.start();
    }

    private Animator getEmergeAnimator(final IconViewInterface iconView,
                                       final int edge,
                                       final int sourceX,
                                       final int sourceY,
                                       final int sourceWidth,
                                       final int sourceHeight) {
        // Copy of the start position that correctSourceLocation shifts to the target;
        // sourceX/sourceY stay unchanged as the start of the interpolation.
        final Point point = new Point(sourceX, sourceY);
        final int screenWindowWidth = ViewUtils.getScreenWindowWidth(getCurrentActivity());
        correctSourceLocation(edge, iconView, point, sourceWidth, sourceHeight, screenWindowWidth);

        // The float values themselves are never read; every update uses only getAnimatedFraction,
        // so 0..1 drives all sizes and positions.
        ValueAnimator emergeAnimator = ValueAnimator.ofFloat(sourceWidth, mBubbleHeight);
        emergeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 放大图标的大小
                enlargeIconViewSize(iconView, animation, sourceWidth, sourceHeight, mBubbleHeight, mBubbleHeight, mLayoutParams);
                // The ball's parent grows from mBubbleSourceSize to mBubbleHeight, in step with
                // the window, only when that parent is a View.
                if (iconView.getIconBall().getParent() instanceof View) {
                    enlargeIconBallSize((View) iconView.getIconBall().getParent(), animation, mBubbleSourceSize, mBubbleSourceSize, mBubbleHeight, mBubbleHeight);
                }
                // 放大图标气泡的大小
                enlargeIconBallSize(iconView.getIconBall(), animation, mBubbleBallSourceSize, mBubbleBallSourceSize, mBubbleBallSize, mBubbleBallSize);
                // 修改图标的x,y坐标
                modifyLocation(animation, point.x, point.y, edge, sourceX, sourceY, mLayoutParams);
                // 更新窗口中IconView的布局
                getWindowManager().updateViewLayout(iconView.getIconView(), mLayoutParams);
            }
        });

        emergeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Running icon animations are cleared first so they do not fight this animator
                // over the same view and window.
                iconView.clearViewAnimation();
                iconView.clearIconLayoutAnimation();
            }
        });
        emergeAnimator.setDuration(400);
        return emergeAnimator;
    }


    private void startHideBubbleAnimator(IconViewInterface iconView) {
        // Hide starts from full width and runs down to bubble height, reversing the show stretch.
        final ValueAnimator stretchAnimator = getStretchOrShrinkValueAnimator(iconView, mBubbleWidth, mBubbleHeight, false);
        // Built now, so getShrinkAnimator records the current window x/y, which is the corrected
        // position left by the show sequence.
        final Animator shrinkAnimator = getShrinkAnimator(iconView);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(stretchAnimator, shrinkAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set in the start callback, which AnimatorSet invokes synchronously from start(),
                // so isAnimatorRunning is already true when clearAnimator returns.
                mIsAnimatorRunning = true;
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
                if (mCallback != null) {
                    mCallback.onBubbleHideCompleted();
                }
            }
        });
        animatorSet.start();
    }


    /**
     * 气泡横向展开/收起的动画，当前宽度通过回调通知外部
     */
    private ValueAnimator getStretchOrShrinkValueAnimator(final IconViewInterface iconView,
                                                          int sourceWidth,
                                                          int targetWidth,
                                                          final boolean isStretch) {
        // Integer width, for example 52dp to 139dp in pixels when stretching, handed to the
        // callback on each frame; this animator never resizes the window per frame.
        ValueAnimator stretchAnimator = ValueAnimator.ofInt(sourceWidth, targetWidth);
        stretchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                if (mCallback != null) {
                    mCallback.onBubbleStretchingOrShrinking((Integer) animatedValue);
                }
            }
        });
        stretchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkStart();
                }
                // When stretching, the window jumps straight to full bubble size at the start, so
                // the content widening through the callback is never clipped by the window.
                if (isStretch) {
                    mLayoutParams.width = mBubbleWidth;
                    mLayoutParams.height = mBubbleHeight;
                    getWindowManager().updateViewLayout(iconView.getIconView(), mLayoutParams);
                }
            }
        });
        stretchAnimator.setDuration(500);
        return stretchAnimator;
    }


    private Animator getShrinkAnimator(final IconViewInterface iconView) {
        // Start of the return trip; rollbackLocation moves from here to mBeforeLocation.
        final int sourceX = mLayoutParams.x;
        final int sourceY = mLayoutParams.y;

        // As with emerge, only the fraction of this animator is used, not its int values.
        ValueAnimator shrinkAnimator = ValueAnimator.ofInt(mBubbleHeight, iconView.getLayoutViewWidth());
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 恢复IconBall的大小
                enlargeIconBallSize(iconView.getIconBall(), animation, mBubbleBallSize, mBubbleBallSize, mBubbleBallSourceSize, mBubbleBallSourceSize);
                // 第一调整气泡背景的大小
                if (iconView.getIconBall().getParent() instanceof View) {
                    // The parent shrinks from mBubbleHeight back to mBubbleSourceSize, the same
                    // size reset() restores.
                    enlargeIconBallSize((View) iconView.getIconBall().getParent(), animation, mBubbleHeight, mBubbleHeight, mBubbleSourceSize, mBubbleSourceSize);
                }
                // 第二调整IconView的大小
                enlargeIconViewSize(iconView, animation, mBubbleHeight, mBubbleHeight, mBubbleSourceSize, mBubbleSourceSize, mLayoutParams);
                // 恢复图标位置
                rollbackLocation(animation, sourceX, sourceY, mLayoutParams);
                getWindowManager().updateViewLayout(iconView.getIconView(), mLayoutParams);
            }
        });
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Full bubble size is written again before shrinking begins, then
                // onBubbleStretchOrShrinkEnd marks the end of the width phase.
                mLayoutParams.width = mBubbleWidth;
                mLayoutParams.height = mBubbleHeight;
                getWindowManager().updateViewLayout(iconView.getIconView(), mLayoutParams);
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkEnd();
                }
            }
        });
        shrinkAnimator.setDuration(400);
        return shrinkAnimator;
    }

    /**
     * 回退到显示气泡前的坐标
     */
    private void rollbackLocation(ValueAnimator animation, int sourceX, int sourceY, WindowManager.LayoutParams layoutParams) {
        // Linear step toward the saved location: with mBeforeLocation.x 0, sourceX 20 and fraction
        // 0.5, dx is -10 and x becomes 10; the cast truncates toward zero.
        float dx = (mBeforeLocation.x - sourceX) * animation.getAnimatedFraction();
        float dy = (mBeforeLocation.y - sourceY) * animation.getAnimatedFraction();
        layoutParams.x = (int) (sourceX + dx);
        layoutParams.y = (int) (sourceY + dy);
    }

    /**
     * 纠正初始位置（避免初始就超出了屏幕）
     */
    private void correctSourceLocation(int edge, IconViewInterface iconView, Point point, int sourceWidth, int sourceHeight, int screenWindowWidth) {
        // Only portrait and landscape are handled; any other orientation value leaves point at the
        // source, so the emerge phase resizes without moving.
        int orientation = DeviceUtils.getOrientation(getCurrentActivity());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            correctPortraitLocation(edge, iconView, point, sourceWidth, sourceHeight, screenWindowWidth);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            correctLandscapeLocation(edge, iconView, point, sourceWidth, sourceHeight, screenWindowWidth);
        }
    }

    /**
     * Edge values other than 0, 1 and 2 fall through the switch and leave point unchanged.
     */
    private void correctPortraitLocation(int edge, IconViewInterface iconView, Point point, int sourceWidth, int sourceHeight, int screenWindowWidth) {
        switch (edge) {
            case 0:
                point.x = mBubbleMargin;
                // Centers the bubble height on the old icon vertically: sourceHeight 88 and
                // mBubbleHeight 104 give 44 - 52 = -8, so y moves up 8; the compound assignment
                // truncates the float result back to int.
                point.y += sourceHeight / 2f - mBubbleHeight / 2f;
                break;
            case 1:
                // Clamps the right side: with screen 1080, bubble width 278, margin 14 and x 900,
                // 900 + 278 + 14 = 1192 exceeds 1080, so x becomes 1080 - 14 - 278 = 788.
                if ((point.x + mBubbleWidth) + mBubbleMargin > screenWindowWidth) {
                    point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                }
                point.y += sourceHeight / 2f - mBubbleHeight / 2f;
                break;
            case 2:
                // With no touch strategy, edge 2 leaves point unchanged; otherwise the strategy
                // adjusts point in place before the margin and clamping are applied.
                if (iconView.getIconViewTouchStrategy() != null) {
                    iconView.getIconViewTouchStrategy().forceCorrectLocation(iconView.getIconView(), point);
                    point.y += mBubbleMargin;
                    if ((point.x + mBubbleWidth) + mBubbleMargin > screenWindowWidth) {
                        point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                    } else {
                        // Shifts x by half the difference between the icon width and bubble
                        // height, so the grown icon stays centered on the old one.
                        point.x += sourceWidth / 2f - mBubbleHeight / 2f;
                    }
                }
                break;
        }
    }

    private void correctLandscapeLocation(int edge, IconViewInterface iconView, Point point, int sourceWidth, int sourceHeight, int screenWindowWidth) {
        switch (edge) {
            case 0:
                // 修正后可能出现负数偏移，需要归零
                if (iconView.getIconViewTouchStrategy() != null) {
                    iconView.getIconViewTouchStrategy().forceCorrectLocation(iconView.getIconView(), point);
                    if (point.x < 0) {
                        point.x = 0;
                    }
                    point.x += mBubbleMargin;
                    point.y += sourceHeight / 2f - mBubbleHeight / 2f;
                }
                break;
            case 1:
                // Edge 1 in landscape always right-aligns the bubble one margin from the window
                // edge, whatever the starting x.
                point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                point.y += sourceHeight / 2f - mBubbleHeight / 2f;
                break;
            case 2:
                if ((point.x + mBubbleWidth) + mBubbleMargin > screenWindowWidth) {
                    point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                } else {
                    point.x += sourceWidth / 2f - mBubbleHeight / 2f;
                }
                // Edge 2 in landscape pins y to one margin, whatever the starting y.
                point.y = mBubbleMargin;
                break;
        }
    }


    /**
     * 放大IconView的大小
     * 过程是 ： 从initialSize->finalSize , 用于IconView大小的修改.
     */
    private void enlargeIconViewSize(IconViewInterface iconView, ValueAnimator animation, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, WindowManager.LayoutParams layoutParams) {
        // Plain linear interpolation on the fraction; the name notwithstanding, the hide path
        // reuses it to shrink by passing a smaller target. Results go into layoutParams only; the
        // caller must call updateViewLayout.
        float dWidth = (targetWidth - sourceWidth) * animation.getAnimatedFraction();
        float dHeight = (targetHeight - sourceHeight) * animation.getAnimatedFraction();
        int width = (int) (sourceWidth + dWidth);
        int height = (int) (sourceHeight + dHeight);
        layoutParams.width = width;
        layoutParams.height = height;
    }

    private void enlargeIconBallSize(View target, ValueAnimator animation, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        float dWidth = (targetWidth - sourceWidth) * animation.getAnimatedFraction();
        float dHeight = (targetHeight - sourceHeight) * animation.getAnimatedFraction();
        int width = (int) (sourceWidth + dWidth);
        int height = (int) (sourceHeight + dHeight);
        // Mutates the view's own params and reassigns them with setLayoutParams, which requests a
        // new layout for this child view inside the window.
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        Logger.d(TAG, "width : " + layoutParams.width + " , height : " + layoutParams.height);
        target.setLayoutParams(layoutParams);
    }

    /**
     * 修改IconView的位置
     */
    private void modifyLocation(ValueAnimator animation, int targetX, int targetY, int edge, int sourceX, int sourceY, WindowManager.LayoutParams layoutParams) {
        // Edges 0 to 2 all interpolate the same way; any other edge leaves x/y as they are.
        // Example: fraction 0.25, source 100, target 60 gives dx = -10 and x = 90.
        switch (edge) {
            case 0:
            case 1:
            case 2:
                float dx = animation.getAnimatedFraction() * (targetX - sourceX);
                float dy = animation.getAnimatedFraction() * (targetY - sourceY);
                int x = (int) (sourceX + dx);
                int y = (int) (sourceY + dy);
                layoutParams.x = x;
                layoutParams.y = y;
                break;
        }
    }


    @Override
    public void clearAnimator(IconViewInterface iconView) {
        // Always starts a hide sequence, even if no bubble is showing or a show is still running.
        startHideBubbleAnimator(iconView);
    }

    @Override
    public void reset(IconViewInterface iconView) {
        ViewParent parent = iconView.getIconBall().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewParent = (ViewGroup) parent;
            ViewGroup.LayoutParams layoutParams = viewParent.getLayoutParams();
            layoutParams.width = mBubbleSourceSize;
            layoutParams.height = mBubbleSourceSize;
        }
        ViewGroup.LayoutParams layoutParams = iconView.getIconBall().getLayoutParams();
        layoutParams.width = mBubbleBallSourceSize;
        layoutParams.height = mBubbleBallSourceSize;
    }

    @Override
    public boolean isAnimatorRunning() {
        return mIsAnimatorRunning;
    }

    private Activity getCurrentActivity() {
        return YSDKSystem.getInstance().getActivity();
    }

    private WindowManager getWindowManager() {
        // Resolved through the current activity on every call, so frames go to whichever activity
        // YSDKSystem reports at that moment.
        return getCurrentActivity().getWindowManager();
    }

}
