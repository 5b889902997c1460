/*
 * Shows a message box popup inside the current activity's window, filling its title, body, button
 * text, button link and banner image from a MsgItem. The banner image is downloaded on a worker
 * thread and handed back to the UI thread. Taps on the close icon, the confirm button or the area
 * outside the dialog, and the back key, each remove the view from the activity's WindowManager and
 * report a close and a click event with their own codes. updateViewContent should run before any
 * tap, because the reports and the bubble command read the fields it sets.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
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

public class PopWindowView extends RelativeLayout implements View.OnClickListener {

    /**
     * Resource names are resolved to ids at runtime through Res, so every id below must exist in
     * this layout; a missing one leaves its field null and initEvents fails when it sets
     * listeners.
     */
    private static final String UI_LAYOUT_POP = "com_tencent_ysdk_msgbox_popwindow_view";

    private static final String UI_ID_POP_CLOSE = "com_tencent_ysdk_icon_forcepop_xx";
    private static final String UI_ID_POP_TITLE = "com_tencent_ysdk_icon_forcepop_title";
    private static final String UI_ID_POP_CONTENT = "com_tencent_ysdk_icon_forcepop_content";
    private static final String UI_ID_POP_BUTTON = "com_tencent_ysdk_icon_forcepop_button";
    private static final String UI_ID_POP_DIALOG = "com_tencent_ysdk_icon_forcepop_layout";
    private static final String UI_ID_POP_BANNER = "com_tencent_ysdk_icon_forcepop_banner";

    /**
     * These codes go out as click_type in reportPopClickEvent; reportClose uses its own numbering
     * (1 close icon, 4 confirm, 2 outside tap, 3 back).
     */
    private static final int CLICK_TYPE_CLOSE = 1;
    private static final int CLICK_TYPE_MORE = 2;
    private static final int CLICK_TYPE_BLANK = 3;
    private static final int CLICK_TYPE_BACK = 4;

    private RelativeLayout mDialog;
    private ImageView mCloseBtn;
    private ImageView mForcePopBanner;
    private TextView mTitle;
    private TextView mContent;
    private Button mConfirmBtn;

    /**
     * Image and button URLs are only assigned when the item has a non-empty value, so a later item
     * without one keeps the previous item's URL.
     */
    private String mImageUrl;
    private String mConfirmBtnUrl;
    private String mPopInfoID;
    private String mPopInfoBussinessId;
    private IBubbleCommand mBubbleCommand;

    public PopWindowView(Context context) {
        super(context);

        // Inflating with this as root attaches the layout's children to this view, which lets
        // initView find them.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_POP), this);
        // Views must be looked up before initEvents attaches listeners to them.
        initView();
        initEvents();
    }

    private void initView() {
        mCloseBtn = findViewById(Res.id(UI_ID_POP_CLOSE));
        mTitle = findViewById(Res.id(UI_ID_POP_TITLE));
        mContent = findViewById(Res.id(UI_ID_POP_CONTENT));
        mConfirmBtn = findViewById(Res.id(UI_ID_POP_BUTTON));
        mDialog = findViewById(Res.id(UI_ID_POP_DIALOG));
        mForcePopBanner = findViewById(Res.id(UI_ID_POP_BANNER));
    }

    public void updateViewContent(final MsgItem pushInfo) {
        // An empty field leaves the layout's default text (or an earlier item's text) in place.
        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getTitle())) {
            mTitle.setText(pushInfo.getTitle());
        }

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getText())) {
            mContent.setText(pushInfo.getText());
        }

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getPushButtonText())) {
            mConfirmBtn.setText(pushInfo.getPushButtonText());
        }

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getPushButtonUrl())) {
            mConfirmBtnUrl = pushInfo.getPushButtonUrl();
        }

        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getBgPicUrl())) {
            // The old banner is cleared first so that a previous image does not show while the new
            // one loads.
            mForcePopBanner.setImageBitmap(null);
            mImageUrl = pushInfo.getBgPicUrl();

            // Android does not allow network I/O on the main thread, so the download runs on its
            // own thread; it reads mImageUrl when it runs, not when it is started.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(mImageUrl);

                        // elapsedRealtime is monotonic, so the difference is download plus decode
                        // time; for example, a start of 5000 and an end of 5320 reports 320 ms.
                        long sTime = SystemClock.elapsedRealtime();
                        // decodeStream returns null for data it cannot decode; in that case
                        // nothing is shown or reported.
                        final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());

                        if (bitmap != null) {
                            long eTime = SystemClock.elapsedRealtime();
                            WebViewStatHelper.reportOtherWindowLoadTime((eTime - sTime),
                                    WebViewStatHelper.appendPushID(mImageUrl, pushInfo.getMessageId(),
                                            pushInfo.getBussinessId()), "2");

                            // post runs the update on the UI thread, which is the only thread
                            // allowed to touch views.
                            mForcePopBanner.post(new Runnable() {
                                @Override
                                public void run() {
                                    mForcePopBanner.setImageBitmap(bitmap);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // A malformed URL or an I/O failure is only printed, and the banner stays
                        // empty.
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // The reports and the close-icon path use these ids and this command, so a view that never
        // got content reports "null" ids.
        this.mPopInfoID = pushInfo.getMessageId();
        this.mPopInfoBussinessId = pushInfo.getBussinessId();
        this.mBubbleCommand = pushInfo.getBubbleCommand();
    }

    private void initEvents() {
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mDialog.setOnClickListener(this);
        // The root listener catches taps outside the dialog, and the dialog's own listener
        // consumes taps inside it so that they do not count as outside taps.
        this.setOnClickListener(this);

        // Focus is requested so that key events, including back, reach dispatchKeyEvent.
        this.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id(UI_ID_POP_CLOSE)) {
            reportClose(1);

            close();

            // Of all the dismiss paths in this view, only the close icon runs the bubble command,
            // and it runs after removal.
            if (mBubbleCommand != null) {
                mBubbleCommand.execute();
            }

            reportPopClickEvent(CLICK_TYPE_CLOSE);
        } else {
            // Confirm opens the link if one is set, then removes the view the same way close()
            // does.
            if (v == mConfirmBtn) {
                reportClose(4);

                // 确定
                if (!YSDKTextUtils.ckIsEmpty(mConfirmBtnUrl)) {
                    IntentRouter.commonJump(YSDKSystem.getInstance().getApplicationContext(), mConfirmBtnUrl, 4);
                }
                ViewParent parent = this.getParent();
                if (parent != null) {
                    WindowManager parenet2 = (WindowManager) YSDKSystem.getInstance().getActivity()
                            .getSystemService(Context.WINDOW_SERVICE);
                    parenet2.removeView(this);
                }
                reportPopClickEvent(CLICK_TYPE_MORE);
            } else {
                // Taps on the dialog body are swallowed so that they do not dismiss the popup.
                if (v == mDialog) {
                    // do nothing

                } else {
                    // 点击didalog外围区域，相当于是关闭pop界面
                    reportClose(2);

                    close();
                    reportPopClickEvent(CLICK_TYPE_BLANK);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        // Only ACTION_DOWN is handled, so one back press dismisses once; the matching ACTION_UP
        // and all other keys go to the default dispatch.
        if (key.getKeyCode() == KeyEvent.KEYCODE_BACK && key.getAction() == KeyEvent.ACTION_DOWN) {

            // On this path the click event is reported before the close report, the reverse of the
            // other paths.
            reportPopClickEvent(CLICK_TYPE_BACK);

            reportClose(3);

            close();

            return true;
        } else {
            return super.dispatchKeyEvent(key);
        }
    }

    /**
     * The parent check skips removal if the view is already detached, since
     * WindowManager.removeView throws for a view that is not attached.
     */
    private void close() {
        ViewParent parent = this.getParent();
        if (parent != null) {
            // This assumes the view was added through the WindowManager of the activity that
            // YSDKSystem currently holds.
            WindowManager parenet2 = (WindowManager) YSDKSystem.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            parenet2.removeView(this);
        }
    }

    /**
     * The window is identified by the banner URL joined with the message and business ids, tagged
     * "2" like the load-time report.
     */
    private void reportClose(int clickType) {
        WebViewStatHelper.reportOtherWindowClose(
                WebViewStatHelper.appendPushID(mImageUrl, mPopInfoID, mPopInfoBussinessId), clickType,
                "2");
    }

    /**
     * String.valueOf turns a missing message id into the text "null" instead of failing.
     */
    public void reportPopClickEvent(int clickId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("click_type", String.valueOf(clickId));
        param.put("pushId", String.valueOf(mPopInfoID));
        // report click event
        MsgBoxModuleStat.reportMsgBoxBasicEvent("YSDK_MsgBox_POP_CLICK", 0, "pop click",
                param);
    }

}
