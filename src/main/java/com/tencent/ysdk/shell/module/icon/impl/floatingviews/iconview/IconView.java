/*
 * Builds the floating icon widget. It inflates a layout holding a ball image and four red-dot
 * views, shows at most one red dot according to the stored edge value, spins the ball while it is
 * pressed and fades it to half opacity after release. Touch events go to an injected touch
 * strategy together with the inner layout. While the injected hide animator is running, touches
 * are refused instead. Fading and edge hiding are queued as messages on a UI-looper handler, so a
 * later press or onDestroy can cancel them before they run. The hide message carries the view to
 * animate, which lets a wrapper pass itself.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.res.Res;

public class IconView extends LinearLayout implements IconViewInterface {
    private static final String TAG = "YSDK_ICON_VIEW";
    private static final String UI_LAYOUT_ICON_VIEW = "com_tencent_ysdk_icon_icon_view";
    private static final String UI_ID_RED_LEFT = "com_tencent_ysdk_icon_icon_redl";
    private static final String UI_ID_RED_RIGHT = "com_tencent_ysdk_icon_icon_redr";
    private static final String UI_ID_RED_UP = "com_tencent_ysdk_icon_icon_redu";
    private static final String UI_ID_RED_DOWN = "com_tencent_ysdk_icon_icon_redd";
    private static final String UI_ID_ICON_VIEW = "com_tencent_ysdk_icon_icon_layout";
    private static final String UI_ID_ICON = "com_tencent_ysdk_icon_icon";
    /**
     * Both 300 ms values: the fade to half opacity lasts TIME_SHOW_HIDE_ICON, and startHideIcon
     * with needDelay waits TIME_DELAY_HIDE_ICON before the hide message runs.
     */
    private static final long TIME_SHOW_HIDE_ICON = 300L;
    private static final long TIME_DELAY_HIDE_ICON = 300L;
    /**
     * icon 拖动后可粘附的边
     */
    private int mEdge = 0;
    /**
     * Width and height are read once in the constructor from the inflated inner layout's
     * parameters; later layout changes do not update them.
     */
    private int mViewWidth;
    private int mViewHeight;
    private YSDKThreadManager mThreadManager;
    private ImageView mRedViewL;
    private ImageView mRedViewR;
    private ImageView mRedViewU;
    private ImageView mRedViewD;
    @Nullable
    private IHideIconViewAnimator mHideIconViewAnimator;
    private ImageView mBallView;
    private IconViewTouchStrategy mTouchStrategy;
    /**
     * The pressed ball makes one full backward turn every 800 ms.
     */
    private static final long TIME_ICON_MOVE = 800;
    private Animation mIconMovingAnim;
    private static final int MSG_ICON_CHANGE_ICON_WINDOW_SHADOW = 0X1;
    /**
     * Zero delay still queues the fade message, so it runs after the current touch dispatch
     * returns and a following press can remove it.
     */
    private static final int TIME_DELAY_SHADOW_ICON = 0;
    private static final int MSG_ICON_CHANGE_ICON_WINDOW_HIDE = -1;
    private View mLayout;
    /**
     * Holds the last bitmap applied, compared by reference, so passing the same object again does
     * nothing.
     */
    private Bitmap mIconCache;
    /**
     * Runs on the looper the framework returns for the UI type, so shadowIcon and hideIcon touch
     * views on that thread.
     */
    private Handler mUiHandler = new Handler(YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ICON_CHANGE_ICON_WINDOW_SHADOW:
                    shadowIcon();
                    break;
                case MSG_ICON_CHANGE_ICON_WINDOW_HIDE:
                    // The hide message carries the target view; any other payload is dropped
                    // without effect.
                    if (msg.obj instanceof IconViewInterface) {
                        hideIcon(((IconViewInterface) msg.obj));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public IconView(Context context, IconViewTouchStrategy touchStrategy) {
        super(context);
        mThreadManager = YSDKThreadManager.getInstance();
        mTouchStrategy = touchStrategy;
        // Inflates into this LinearLayout itself, so the ids below are found among its own
        // children.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_ICON_VIEW), this);
        mLayout = findViewById(Res.id(UI_ID_ICON_VIEW));
        mBallView = findViewById(Res.id(UI_ID_ICON));
        mRedViewL = findViewById(Res.id(UI_ID_RED_LEFT));
        mRedViewR = findViewById(Res.id(UI_ID_RED_RIGHT));
        mRedViewU = findViewById(Res.id(UI_ID_RED_UP));
        mRedViewD = findViewById(Res.id(UI_ID_RED_DOWN));
        mViewWidth = mLayout.getLayoutParams().width;
        mViewHeight = mLayout.getLayoutParams().height;
        // 初始化小球旋转动画
        initIconMovingAnim();
    }

    public void setHideIconViewAnimator(IHideIconViewAnimator hideIconViewAnimator) {
        this.mHideIconViewAnimator = hideIconViewAnimator;
    }

    public void setEdge(int edge) {
        mEdge = edge;
    }

    public int getEdge() {
        return mEdge;
    }

    public int getLayoutViewWidth() {
        return mViewWidth;
    }

    public int getLayoutViewHeight() {
        return mViewHeight;
    }

    /**
     * True shows one red dot chosen by the current edge; false hides all four. setEdge alone does
     * not move a visible dot, so this must be called again afterwards.
     */
    public void updateViewContent(boolean needShowRed) {
        if (needShowRed) {
            updateRedPoint();
        } else {
            mRedViewR.setVisibility(View.INVISIBLE);
            mRedViewL.setVisibility(View.INVISIBLE);
            mRedViewU.setVisibility(View.INVISIBLE);
            mRedViewD.setVisibility(View.INVISIBLE);
        }
    }

    private void updateRedPoint() {
        // 根据粘边状态只显示一个方向的红点
        if (mEdge == 2 || mEdge == 3) {
            mRedViewR.setVisibility(View.INVISIBLE);
            mRedViewL.setVisibility(View.INVISIBLE);
            if (mEdge == 2) {
                mRedViewU.setVisibility(View.INVISIBLE);
                mRedViewD.setVisibility(View.VISIBLE);
            } else {
                mRedViewD.setVisibility(View.INVISIBLE);
                mRedViewU.setVisibility(View.VISIBLE);
            }
        } else {
            mRedViewU.setVisibility(View.INVISIBLE);
            if (mEdge == 0) {
                mRedViewL.setVisibility(View.INVISIBLE);
                mRedViewD.setVisibility(View.INVISIBLE);
                mRedViewR.setVisibility(View.VISIBLE);
            } else {
                mRedViewR.setVisibility(View.INVISIBLE);
                mRedViewD.setVisibility(View.INVISIBLE);
                mRedViewL.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateIconImage(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.e(TAG, "Icon bitmap is Empty can`t update");
            return;
        }
        if (mIconCache == null || mIconCache != bitmap) {
            mIconCache = bitmap;
            updateIconOnUIThread();
        }
    }

    private void updateIconOnUIThread() {
        try {
            // On the main thread the image is set at once; otherwise it is posted. The posted task
            // reads mIconCache when it runs, so the newest bitmap wins if several updates arrive
            // first.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mBallView.setImageBitmap(mIconCache);
            } else {
                mThreadManager.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        mBallView.setImageBitmap(mIconCache);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, leaving the previous image in place.
            Logger.e(TAG, e);
        }
    }

    /**
     * 清除图标动画
     */
    public void clearViewAnimation() {
        mBallView.clearAnimation();
    }

    /**
     * 清除整个icon的移动动画，用于贴边和收回时取消图标移动
     */
    public void clearIconLayoutAnimation() {
        // Clears only an animation that has already started; one that is set but not yet begun is
        // left in place.
        if (mLayout.getAnimation() != null && mLayout.getAnimation().hasStarted()) {
            mLayout.clearAnimation();
        }
    }

    public View getIconView() {
        return this;
    }

    public View getIconBall() {
        return mBallView;
    }

    /**
     * 启动icon 淡化提示操作
     */
    public void startShadowIcon() {
        mUiHandler.sendEmptyMessageDelayed(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW, TIME_DELAY_SHADOW_ICON);
    }

    /**
     * 启动 icon 收到屏幕边缘的隐藏操作
     *
     * @param needDelay 是否需要延迟,delay 300ms 再隐藏
     * @param iconView icon 的View的父类以支持多个IconViewContainer组合在一起
     */
    public void startHideIcon(boolean needDelay, IconViewInterface iconView) {
        // Message.obtain takes a pooled message; removeMessages with the hide code cancels it
        // whether it was sent delayed or not.
        Message msg = Message.obtain();
        msg.what = MSG_ICON_CHANGE_ICON_WINDOW_HIDE;
        msg.obj = iconView;
        if (needDelay) {
            mUiHandler.sendMessageDelayed(msg, TIME_DELAY_HIDE_ICON);
        } else {
            mUiHandler.sendMessage(msg);
        }
    }

    public void onDestroy() {
        // Only pending fade and hide messages are cancelled; running animations and the touch
        // strategy are left as they are.
        mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW);
        mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_HIDE);
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy() {
        return mTouchStrategy;
    }

    /**
     * 获取图标当前状态，用于气泡显示和隐藏判断
     *
     * @return 0 图标（普通模式）
     */
    public int getCurrentIconViewMode() {
        // The plain icon never shows a bubble, so it always reports mode 0.
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false while the hide animation runs refuses the gesture, so the rest of that
        // gesture's events are not delivered to this view.
        if (mHideIconViewAnimator != null && mHideIconViewAnimator.isAnimatorRunning()) {
            return false;
        }

        if (mTouchStrategy != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press stops any layout move, starts the spin, cancels pending fade and
                    // hide messages and resets the view alpha, so nothing queued earlier fades or
                    // hides the icon mid-drag.
                    clearIconLayoutAnimation();
                    mBallView.startAnimation(mIconMovingAnim);
                    mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW);
                    mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_HIDE);
                    // 按下时候，取消之前的淡化效果
                    mBallView.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release or cancel stops the spin and queues the fade to half opacity.
                    clearViewAnimation();
                    startShadowIcon();
                    break;
            }
            // The strategy receives every event, including down and up, and is given the inner
            // layout rather than this view.
            mTouchStrategy.handleTouchEvent(mLayout, ev);
        }
        // The event is consumed even when no strategy is set, so a parent such as the bubble
        // wrapper sees it as handled by a child.
        return true;
    }

    private void initIconMovingAnim() {
        if (mIconMovingAnim == null) {
            // 设置旋转动画
            mIconMovingAnim = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mIconMovingAnim.setInterpolator(new LinearInterpolator());
            mIconMovingAnim.setDuration(TIME_ICON_MOVE);
            mIconMovingAnim.setRepeatCount(Animation.INFINITE);
        }
    }

    private void shadowIcon() {
        Animation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(TIME_SHOW_HIDE_ICON);
        // fillAfter keeps the ball at 0.5 alpha after 300 ms until another animation replaces it,
        // such as the spin started on the next press.
        animation.setFillAfter(true);
        mBallView.startAnimation(animation);
    }

    /**
     * 隐藏icon
     *
     * @param iconView icon 的View的父类以支持多个IconViewContainer组合在一起
     */
    private void hideIcon(IconViewInterface iconView) {
        // Resets the view alpha before handing the edge and target view to the hide animator; with
        // no animator set, nothing moves.
        mBallView.setAlpha(1f);
        Logger.d(TAG, "hideIcon edge : " + mEdge);
        if (mHideIconViewAnimator != null) {
            mHideIconViewAnimator.startValueAnimatorByEdge(mEdge, iconView);
        }
    }

}
