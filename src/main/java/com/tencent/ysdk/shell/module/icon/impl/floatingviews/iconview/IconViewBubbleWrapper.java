/*
 * Wraps an icon view in a frame that can grow into a rounded message bubble. It adds the icon and
 * a single-line text view as children, forwards most icon calls to the wrapped view, and paints a
 * pill-shaped background behind them in onDraw. An injected bubble animator drives the show,
 * stretch and hide phases and calls back here. Each callback updates the mode field (0 plain, 1
 * shown, 2 stretching, 3 sliding), which onDraw reads to pick the background width and touch
 * handling reads to choose between resetting and hiding. Once fully shown, the bubble hides after
 * two seconds unless a touch cancels the timer. A release outside the icon hides it and sends a
 * close statistic.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗气泡包裹器，用于显示一段消息提示
 */
public class IconViewBubbleWrapper extends FrameLayout implements IconViewInterface,
        IShowIconBubbleAnimator.OnShowHideBubbleCallback {

    private static final String TAG = "IconViewBubbleWrapper";
    /**
     * Set by setShowIconBubbleAnimator, which also registers this view for its callbacks; while it
     * is null, showBubble and hideBubble leave the mode and the bubble unchanged.
     */
    private IShowIconBubbleAnimator mShowIconBubbleAnimator;

    //mIconView 通过组合方式嵌入到 IconViewBubbleWrapper里面
    private IconViewInterface mIconView;
    //用于IconViewBubbleWrapper 文本显示的View
    private final TextView mTvIconViewMsg;

    // 0 普通图标，1 气泡显示，2 气泡伸缩中，3 气泡滑动显示
    private int mCurrentMode = 0;

    /**
     * Message code for the two-second auto-hide; dispatchTouchEvent removes it on every event.
     */
    private static final int HIDE_BUBBLE_TASK = 0x3000;

    /**
     * Inset of the painted background from each side of the view, 5 dp.
     */
    private int mBubbleBallPaddingPx;
    /**
     * 44 dp, reported as both layout width and height whatever the bubble's current width is.
     */
    private int mBubbleSourceSize;
    /**
     * Width used for the background in mode 2; onDraw copies the layout width into it in every
     * other mode, so a stretch starts from the last drawn width.
     */
    private int mCurrentBubbleWidth;
    private RectF mBackgroundRectF = new RectF();
    private Paint mBackgroundPaint;
    private Paint mRectPaint;
    /**
     * Item from the last showBubble call, used by the close statistic; nothing in this class
     * clears it.
     */
    private MsgItem mMsgItem;

    /**
     * Main-looper handler; the switch runs after the default dispatch, and only HIDE_BUBBLE_TASK
     * triggers hideBubble.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case HIDE_BUBBLE_TASK:
                    hideBubble();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param context       上下文
     * @param iconViewInterface 包含 IconView 的 {@link IconViewInterface} 接口类
     */
    public IconViewBubbleWrapper(Context context, IconViewInterface iconViewInterface) {
        super(context);
        // A FrameLayout skips onDraw by default; this enables painting the bubble background.
        setWillNotDraw(false);
        // 添加icon 内容
        mIconView = iconViewInterface;
        // addView gives the icon generated layout parameters, which are then changed to wrap its
        // content.
        addView(mIconView.getIconView());
        final ViewGroup.LayoutParams iconLayoutParams = mIconView.getIconView().getLayoutParams();
        iconLayoutParams.width = (int) LayoutParams.WRAP_CONTENT;
        iconLayoutParams.height = (int) LayoutParams.WRAP_CONTENT;

        // 创建文本显示对象
        mTvIconViewMsg = new TextView(context);
        // Long messages stay on one line and end with an ellipsis.
        mTvIconViewMsg.setSingleLine();
        mTvIconViewMsg.setEllipsize(TextUtils.TruncateAt.END);
        // 气泡文本颜色
        mTvIconViewMsg.setTextColor(IconViewConstants.ICON_VIEW_MSG_TEXT_COLOR);
        // 气泡文本大小
        mTvIconViewMsg.setTextSize(14.0f);
        // 添加进气泡容器
        addView(mTvIconViewMsg);


        // 消息内容左右边距
        int mediaIconLeftMagin = ViewUtils.dip2px(context, 42);
        // Text margins of 42 dp left, 15 dp top and 8 dp right are applied only when the generated
        // parameters support margins.
        int mediaIconTopMagin = ViewUtils.dip2px(context, 15);
        int mediaIconRightMagin = ViewUtils.dip2px(context, 8);

        // 气泡背景相对 Ball 的内边距
        mBubbleBallPaddingPx = ViewUtils.dip2px(context, 5);
        mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 44);
        ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = mediaIconLeftMagin;
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = mediaIconTopMagin;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = mediaIconRightMagin;
        }
        // 3 dp blur radius for the SOLID mask filter, which keeps the stroke solid and blurs its
        // outside.
        int mask = ViewUtils.dip2px(context, 3);
        mTvIconViewMsg.setLayoutParams(layoutParams);
        // 背景与描边画笔
        mBackgroundPaint = new Paint();
        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.STROKE);
        // 描边颜色
        mRectPaint.setColor(IconViewConstants.BACKGROUND_RECT_COLOR);
        // 背景颜色
        mBackgroundPaint.setColor(IconViewConstants.BACKGROUND_COLOR);
        // 设置阴影遮罩
        mRectPaint.setMaskFilter(new BlurMaskFilter(mask, BlurMaskFilter.Blur.SOLID));
        // 描边宽度
        mRectPaint.setStrokeWidth(0.5f);
        mRectPaint.setColor(IconViewConstants.BACKGROUND_COLOR);
    }

    /**
     * 设置隐藏动画
     *
     * @param animator {@link IHideIconViewAnimator}
     */
    @Override
    public void setHideIconViewAnimator(IHideIconViewAnimator animator) {
        mIconView.setHideIconViewAnimator(animator);
    }

    /**
     * 更新图标Bitmap，目前只能放入单张图
     *
     * @param bitmap 更新的图标Bitmap
     */
    @Override
    public void updateIconImage(Bitmap bitmap) {
        mIconView.updateIconImage(bitmap);
    }

    /**
     * 更新组中单个图标View的 UI
     *
     * @param isUnread 组件View的对应的App 是否有消息红点
     */
    @Override
    public void updateViewContent(boolean isUnread) {
        mIconView.updateViewContent(isUnread);
    }

    /**
     * 设置组中单个图标View的粘边状态
     *
     * @param edgeMode 粘边状态
     */
    @Override
    public void setEdge(int edgeMode) {
        mIconView.setEdge(edgeMode);
    }

    /**
     * 获取当前组中单个图标View的粘边状态
     */
    @Override
    public int getEdge() {
        return mIconView.getEdge();
    }

    @Override
    public int getLayoutViewWidth() {
        // The layout size stays a fixed 44 dp square even while the bubble is wider.
        return mBubbleSourceSize;
    }

    @Override
    public int getLayoutViewHeight() {
        return mBubbleSourceSize;
    }

    /**
     * 清除组中单个IconView的图标动画
     */
    @Override
    public void clearViewAnimation() {
        mIconView.clearViewAnimation();
    }

    /**
     * 启动图标淡化
     */
    @Override
    public void startShadowIcon() {
        mIconView.startShadowIcon();
    }

    /**
     * @param needDelay 是否延迟隐藏
     * @param iconView  要隐藏的图标
     */
    @Override
    public void startHideIcon(boolean needDelay, IconViewInterface iconView) {
        mIconView.startHideIcon(needDelay, iconView);
    }

    @Override
    public void clearIconLayoutAnimation() {
        mIconView.clearIconLayoutAnimation();
    }

    /**
     * 获取组合中单个IconView对象
     */
    @Override
    public View getIconView() {
        // Returns the wrapper itself, so callers get the whole bubble rather than the inner icon;
        // getIconBall still reaches the inner ball.
        return this;
    }

    @Override
    public View getIconBall() {
        return mIconView.getIconBall();
    }

    @Override
    public void onDestroy() {
        mIconView.onDestroy();
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy() {
        return mIconView.getIconViewTouchStrategy();
    }

    /**
     * 获取图标当前状态，用于气泡显示和隐藏判断
     *
     * @return 0 图标（普通模式），1 气泡（默认显示），2 气泡伸缩中，3 气泡滑动显示
     */
    @Override
    public int getCurrentIconViewMode() {
        return mCurrentMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes come from the layout parameters, not from the measured size.
        int viewHeight = getLayoutParams().height;
        int viewWidth;
        // Mode 2 draws the width last passed to onBubbleStretchingOrShrinking; other modes draw
        // the layout width and store it.
        switch (mCurrentMode) {
            case 2:
                viewWidth = mCurrentBubbleWidth;
                break;
            default:
                viewWidth = getLayoutParams().width;
                mCurrentBubbleWidth = viewWidth;
                break;
        }

        // Example: a 400 × 132 px view with 15 px padding gives a rect from (15, 15) to (385, 117)
        // with corner radius ceil(132 / 2) = 66, a pill shape.
        mBackgroundRectF.left = mBubbleBallPaddingPx;
        mBackgroundRectF.top = mBubbleBallPaddingPx;
        mBackgroundRectF.right = viewWidth - mBubbleBallPaddingPx;
        mBackgroundRectF.bottom = viewHeight - mBubbleBallPaddingPx;

        float oval = (float) Math.ceil(viewHeight / 2.0f);
        // Fill first, then the blurred stroke over the same rect.
        canvas.drawRoundRect(mBackgroundRectF, oval, oval, mBackgroundPaint);
        canvas.drawRoundRect(mBackgroundRectF, oval, oval, mRectPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 气泡动画执行中不响应触摸
        if (mShowIconBubbleAnimator != null && mShowIconBubbleAnimator.isAnimatorRunning()) {
            return false;
        }

        // Children get the event first. False means no child took it, for example a touch outside
        // the icon, or the icon refusing it while its hide animation runs.
        boolean isDispatch = super.dispatchTouchEvent(ev);
        // Any event cancels the pending auto-hide; only onBubbleShowCompleted schedules it again.
        mUiHandler.removeMessages(HIDE_BUBBLE_TASK);
        if (!isDispatch) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Release outside the icon closes the bubble in any mode and reports the close if
                // an item was ever shown.
                hideBubble();
                // 非Ball打点
                reportBubbleCloseEvent();
            }
        } else {
            // 点击气泡移动气泡，但本质点击气泡也是点击Ball，不产生隐藏
            if (mCurrentMode != 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                // Releasing on the icon in any bubble mode makes the animator reset this view
                // instead of hiding it.
                mShowIconBubbleAnimator.reset(this);
            }
        }
        // Always true, so the wrapper keeps receiving the gesture up to its release even when no
        // child wants it.
        return true;
    }

    public void setIconViewMsg(String content) {
        // Sets the text directly; showBubble instead passes its text to the animator.
        mTvIconViewMsg.setText(content);
    }

    public void setShowIconBubbleAnimator(@NonNull IShowIconBubbleAnimator showIconBubbleAnimator) {
        this.mShowIconBubbleAnimator = showIconBubbleAnimator;
        mShowIconBubbleAnimator.setOnShowHideBubbleCallback(this);
    }

    public void showBubble(MsgItem msgItem) {
        this.mMsgItem = msgItem;
        if (mShowIconBubbleAnimator != null) {
            // The mode changes only when an animator is set; the item is stored either way, and
            // its action text goes to the animator.
            mCurrentMode = 1;
            mShowIconBubbleAnimator.showBubbleAndMsg(this, msgItem.getMsgAction().getText());
        }
    }

    public void hideBubble() {
        if (mShowIconBubbleAnimator != null) {
            // The mode returns to 0 only when the animator calls onBubbleHideCompleted.
            mShowIconBubbleAnimator.clearAnimator(this);
        }
    }

    @Override
    public void onBubbleShowStart() {
        mCurrentMode = 3;
        ViewGroup.LayoutParams messageLayoutParams = mTvIconViewMsg.getLayoutParams();
        // Zero width keeps the text hidden while the bubble slides in.
        messageLayoutParams.width = 0;
        mTvIconViewMsg.setLayoutParams(messageLayoutParams);
    }

    @Override
    public void onBubbleStretchOrShrinkStart() {
        mCurrentMode = 2;
        ViewGroup.LayoutParams messageLayoutParams = mTvIconViewMsg.getLayoutParams();
        // The text stays at zero width while the background changes size.
        messageLayoutParams.width = 0;
        mTvIconViewMsg.setLayoutParams(messageLayoutParams);
    }

    /**
     * 气泡背景宽高动态伸缩最后一帧
     * 气泡文本内容伸缩隐藏的处理
     */
    @Override
    public void onBubbleStretchOrShrinkEnd() {
        mCurrentMode = 3;
    }

    /**
     * 气泡背景宽高动态伸缩切换
     *
     * @param width 提供一个width 宽度动态设置气泡背景的宽度
     */
    @Override
    public void onBubbleStretchingOrShrinking(int width) {
        mCurrentBubbleWidth = width;
        // Redraws with the new width; onDraw uses it only in mode 2.
        invalidate();
    }

    @Override
    public void onBubbleShowCompleted() {
        mCurrentMode = 1;
        // If a hide is already pending, the text width and timer are left alone, so repeated
        // completions do not extend the two seconds.
        if (!mUiHandler.hasMessages(HIDE_BUBBLE_TASK)) {
            ViewGroup.LayoutParams messageLayoutParams = mTvIconViewMsg.getLayoutParams();
            // Text shows at its natural width once the bubble is fully shown, and the bubble hides
            // 2000 ms later unless a touch removes the message.
            messageLayoutParams.width = (int) LayoutParams.WRAP_CONTENT;
            mTvIconViewMsg.setLayoutParams(messageLayoutParams);
            mUiHandler.sendEmptyMessageDelayed(HIDE_BUBBLE_TASK, 2000);
        }
    }

    /**
     * 气泡隐藏后清除气泡文本
     */
    @Override
    public void onBubbleHideCompleted() {
        mCurrentMode = 0;
        mTvIconViewMsg.setText("");
    }

    private void reportBubbleCloseEvent() {
        // Nothing is reported before the first showBubble call.
        if (mMsgItem != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("app_name", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
            paramsMap.put("media_type", YSDKSystem.getInstance().getAppPkgName());
            paramsMap.put("media_version", PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
            paramsMap.put("media_channel", YSDKSystem.getInstance().getChannelId());
            paramsMap.put("log_version", YSDKSystem.getInstance().getVersion());
            // Params are app name, package name, version name, channel, the YSDKSystem getVersion
            // value and the message type as a decimal string.
            paramsMap.put("bubbleType", Integer.toString(mMsgItem.getMessageType()));

            UserLoginRet ret = UserApi.getInstance().getLoginRecord();

            // Reported with the platform and open id of the recorded login and the current time in
            // milliseconds.
            StatHelper.reportApiEventWithDeviceInfo("YSDK_Bubble_Click_For_Close", 0, "bubble show",
                    ret.platform, ret.open_id, paramsMap, System.currentTimeMillis(), true);

        }
    }
}
