/*
 * Shows a small tip view in the current activity's window with a title, a message, a button and an
 * icon, all taken from a MsgItem. The icon is downloaded off the main thread and posted back to
 * the view. Only the button is clickable, and the view can also close itself after the item's
 * delay. close() reports whether it actually removed the view and runs the bubble command only
 * when it did, so the delayed close and the button tap never both report a dismissal.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息盒子 Tips 类型界面
 */
public class TipView extends RelativeLayout implements View.OnClickListener {

    private static final String UI_LAYOUT = "com_tencent_ysdk_msgbox_tips_view";
    private static final String UI_ID_ICON = "ysdk_msg_box_tips_icon";
    private static final String UI_ID_TITLE = "ysdk_msg_box_tips_title";
    private static final String UI_ID_CONTENT = "ysdk_msg_box_tips_msg";
    private static final String UI_ID_BUTTON = "ysdk_msg_box_tips_button";

    /**
     * These are click_type values for reportPopClickEvent; the auto-close path sends
     * CLICK_TYPE_CLOSE and a button tap sends CLICK_TYPE_MORE.
     */
    private static final int CLICK_TYPE_CLOSE = 1;
    private static final int CLICK_TYPE_MORE = 2;

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mContent;
    private Button mConfirmBtn;

    /**
     * The icon and button URLs are only set for non-empty values, so an item without them keeps
     * the URLs from an earlier item.
     */
    private String mIconURL;
    private String mConfirmBtnUrl;

    private String mPopInfoID;
    private IBubbleCommand mBubbleCommand;
    private String mPopInfoBussinessId;

    public TipView(Context context) {
        super(context);

        // Inflating into this as root makes the layout's views children of this view, so initView
        // can find them.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT), this);
        initView();
        initEvents();
    }

    private void initView() {
        mIcon = findViewById(Res.id(UI_ID_ICON));
        mTitle = findViewById(Res.id(UI_ID_TITLE));
        mContent = findViewById(Res.id(UI_ID_CONTENT));
        mConfirmBtn = findViewById(Res.id(UI_ID_BUTTON));
    }

    public void updateViewContent(final MsgItem pushInfo) {

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getTitle())) {
            mTitle.setText(pushInfo.getTitle());
        }

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getText())) {
            mContent.setText(pushInfo.getText());
        }

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getPushButtonText())) {
            mConfirmBtn.setText(pushInfo.getPushButtonText());
        }

        // The button link also serves as the window key in reportClose.
        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getPushButtonUrl())) {
            mConfirmBtnUrl = pushInfo.getPushButtonUrl();
        }

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getBgPicUrl())) {
            mIconURL = pushInfo.getBgPicUrl();

            // The download runs on a worker thread because Android forbids network I/O on the main
            // thread; it reads mIconURL when it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(mIconURL);

                        long sTime = SystemClock.elapsedRealtime();
                        // A null bitmap (undecodable data) leaves the icon unchanged and sends no
                        // load-time report.
                        final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());

                        if (bitmap != null) {
                            long eTime = SystemClock.elapsedRealtime();
                            // The elapsed value is download plus decode time; for example, 1200 to
                            // 1450 reports 250 ms, tagged "4" like reportClose.
                            WebViewStatHelper.reportOtherWindowLoadTime((eTime - sTime),
                                    WebViewStatHelper.appendPushID(mIconURL, pushInfo.getMessageId(),
                                            pushInfo.getBussinessId()), "4");

                            // The bitmap is posted so that the ImageView is only changed on the UI
                            // thread.
                            mIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    mIcon.setImageBitmap(bitmap);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Network and URL failures are only printed, and the icon stays as it was.
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // The delay is given in seconds and postDelayed takes milliseconds, so 5 becomes 5000; a
        // value of zero or less means no auto-close.
        int delaySec = pushInfo.getShowDelaySec();
        if (delaySec > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    // 延时自动关闭
                    if (close()) {
                        // Reports are sent only when close() really removed the view; if the
                        // button already closed it, the timer does nothing.
                        reportClose(4);

                        reportPopClickEvent(CLICK_TYPE_CLOSE);
                    }
                }
            }, delaySec * 1000);
        }

        this.mPopInfoID = pushInfo.getMessageId();
        this.mPopInfoBussinessId = pushInfo.getBussinessId();
        this.mBubbleCommand = pushInfo.getBubbleCommand();
    }

    private void initEvents() {
        // Only the button has a listener, so this view has no dismissal by back key or outside
        // tap.
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmBtn) {
            // 确定
            if (!YSDKTextUtils.ckIsEmpty(mConfirmBtnUrl)) {
                IntentRouter.commonJump(YSDKSystem.getInstance().getApplicationContext(), mConfirmBtnUrl, 8);
                // The view is closed before the reports; close() also runs the bubble command.
                this.close();

                reportClose(1);
                reportPopClickEvent(CLICK_TYPE_MORE);
            }
        }
    }

    /**
     * The window is identified by the button link joined with the message and business ids.
     */
    private void reportClose(int clickType) {
        WebViewStatHelper.reportOtherWindowClose(
                WebViewStatHelper.appendPushID(mConfirmBtnUrl, mPopInfoID, mPopInfoBussinessId), clickType,
                "4");
    }

    /**
     * Returns true only when the view had a parent and was removed; that result guards the delayed
     * auto-close from reporting twice.
     */
    private boolean close() {
        ViewParent parent = this.getParent();
        if (parent != null) {
            WindowManager parenet2 = (WindowManager) YSDKSystem.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            parenet2.removeView(this);

            if (this.mBubbleCommand != null) {
                this.mBubbleCommand.execute();
            }

            return true;
        }

        return false;
    }

    /**
     * Same payload as the popup's click report, but sent under its own event name, with "null"
     * when no message id was set.
     */
    public void reportPopClickEvent(int clickId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("click_type", String.valueOf(clickId));
        param.put("pushId", String.valueOf(mPopInfoID));
        // report click event
        MsgBoxModuleStat.reportMsgBoxBasicEvent("YSDK_MsgBox_TIP_CLICK", 0, "tips click",
                param);
    }
}
