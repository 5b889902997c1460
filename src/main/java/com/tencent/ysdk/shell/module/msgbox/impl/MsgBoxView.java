/*
 * Shows message-box items by their message type. Types 1, 2 and 4 queue a floating-window command
 * that opens a PopWindowView, a top-centred TipView, or a web page through IntentRouter; type 3
 * shows a toast at once. showMsg waits the item's delay on the UI looper before choosing a branch,
 * and reports a show event for each handled type. Each window or page displays a clone of the
 * item, bound to a BubbleCommandImpl built from that clone. Windows are added through the current
 * activity's WindowManager.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.app.Service;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.floatingwindow.AbstractFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.IShowFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.bubble.BubbleCommandImpl;

import java.util.HashMap;

public class MsgBoxView implements MsgBoxContract.View {

    private MsgBoxContract.Presenter mPresenter;

    /**
     * Fetched again from the current activity on every add, so it follows whichever activity is
     * current at show time.
     */
    private WindowManager mWindowManager;

    /**
     * 暂存消息实体
     */
    private MsgItem mMsgItem;

    /**
     * The presenter is started as soon as it is attached; nothing else in this class starts it.
     */
    @Override
    public void setPresenter(MsgBoxContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.start();
    }

    @Override
    public void showMsg(final MsgItem msgItem) {

        // A null item is logged and dropped without scheduling anything.
        if (msgItem == null) {
            Logger.w("YSDK MSGBOX", "Msg is null please check it");
            return;
        }
        Looper looper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        // A new handler is made on the UI looper for each call, so every delayed runnable is
        // independent.
        Handler handler = new Handler(looper);

        //需要进行展示延时
        long delay = msgItem.getShowAfterSec() * 1000L;
        // The delay is seconds times 1000L in long arithmetic, so 5 gives 5000 ms. A negative
        // delay is clamped to 0 and the item shows at once.
        if (delay < 0) {
            delay = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from choosing or queuing is printed and swallowed, so it does not
                // escape onto the UI looper.
                try {
                    // Stored in a field read by the show methods. Each floating command stores its
                    // own message again when it executes, so a later message does not replace it.
                    mMsgItem = msgItem;
                    switch (msgItem.getMessageType()) {
                        //弹窗
                        case 1:
                            // The show event is reported when the command is queued, not when the
                            // window appears.
                            IShowFloatingWindowCommand bubbleCommand = new AbstractFloatingWindowCommand(2) {
                                @Override
                                protected void executeWithTryCatch() {
                                    mMsgItem = msgItem;
                                    showWindow();
                                }
                            };
                            FloatingWindowManager.getInstance().addCommand(bubbleCommand);
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_POP", 0, "showPopView", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        //打开H5界面
                        case 4:
                            IShowFloatingWindowCommand h5Command = new AbstractFloatingWindowCommand(2) {
                                @Override
                                protected void executeWithTryCatch() {
                                    mMsgItem = msgItem;
                                    showWebView();
                                }
                            };
                            FloatingWindowManager.getInstance().addCommand(h5Command);
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_SHOW_H5", 0, "showH5View", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        //悬浮窗模式
                        case 2:
                            IShowFloatingWindowCommand msgCommand = new AbstractFloatingWindowCommand(2) {
                                @Override
                                protected void executeWithTryCatch() {
                                    mMsgItem = msgItem;
                                    showTips();
                                }
                            };
                            FloatingWindowManager.getInstance().addCommand(msgCommand);
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_SHOW_TIPS", 0, "showTipsView", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        //Toast提示模式
                        case 3:
                            // Runs at once without a queued command, reading mMsgItem as set just
                            // above.
                            showToast();
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_SHOW_TOAST", 0, "showToast", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        // Unknown types show nothing and report nothing.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);

    }

    /**
     * Uses the application context, so no activity is needed; any failure is ignored.
     */
    private void showToast() {
        try {
            Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), mMsgItem.getText(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            //防止view展示失败，导致游戏崩溃
        }

    }

    /**
     * 显示小窗口
     */
    private void showWindow() {
        try {
            reportRequestTime(mMsgItem.getBgPicUrl(), "2");

            // The clone, not mMsgItem, is bound to the bubble command and shown, so later writes
            // to mMsgItem do not change it. The view is added before its content is set.
            MsgItem msgItem = mMsgItem.cloneSelf();

            IBubbleCommand iBubbleCommand = new BubbleCommandImpl(msgItem);
            msgItem.setBubbleCommand(iBubbleCommand);
            PopWindowView popWindowView = new PopWindowView(YSDKSystem.getInstance().getPluginContext());
            addWindow(popWindowView);
            popWindowView.updateViewContent(msgItem);
        } catch (Exception e) {
            //防止view展示失败，导致游戏崩溃
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other show methods, this one does not catch exceptions itself.
     */
    private void showWebView() {

        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("pushId", mMsgItem.getMessageId());
        extraData.put("businessId", mMsgItem.getBussinessId());
        reportRequestTime(mMsgItem.getH5Url(), "3");

        MsgItem msgItem = mMsgItem.cloneSelf();
        final BubbleCommandImpl bubbleCommand = new BubbleCommandImpl(msgItem);
        msgItem.setBubbleCommand(bubbleCommand);
        // The push and business ids are appended to the URL, and the bubble command runs when the
        // browser reports close.
        IntentRouter.commonJump(YSDKSystem.getInstance().getPluginContext(), WebViewStatHelper.appendPushID(msgItem.getH5Url(), msgItem.getMessageId(), msgItem.getBussinessId()), null, 8
                , extraData, new YSDKWebBrowser.OnBrowserStateChangeListener() {
                    @Override
                    public void onPageStart() {

                    }

                    @Override
                    public void onPageFinish() {

                    }

                    @Override
                    public void onClose() {
                        bubbleCommand.execute();
                    }
                });
    }

    private void showTips() {
        try {
            reportRequestTime(mMsgItem.getBgPicUrl(), "4");
            TipView tipView = new TipView(YSDKSystem.getInstance().getPluginContext());
            MsgItem msgItem = mMsgItem.cloneSelf();
            IBubbleCommand iBubbleCommand = new BubbleCommandImpl(msgItem);
            msgItem.setBubbleCommand(iBubbleCommand);
            // The tip is WRAP_CONTENT high and as wide as the screen, placed top-centre by
            // addFloatWindow.
            addFloatWindow(tipView, WindowManager.LayoutParams.WRAP_CONTENT, ViewUtils.getScreenWidth(tipView.getContext()));
            tipView.updateViewContent(msgItem);
        } catch (Exception e) {
            //防止view展示失败，导致游戏崩溃
        }

    }

    /**
     * Reports the item's duration against its URL with the push ids appended; resourceType tells
     * the three callers apart.
     */
    private void reportRequestTime(String url, String resourceType) {
        long requestTime = mMsgItem.getDuration();
        WebViewStatHelper.reportWebViewPreLoadTime(requestTime, WebViewStatHelper.appendPushID(url, mMsgItem.getMessageId(), mMsgItem.getBussinessId()), resourceType, false);

    }

    /**
     * 添加一个window
     *
     * @param view 要显示的view
     */
    public void addWindow(View view) {

        mWindowManager = this.getWindowManager();
        // A view that already has a parent is not added again.
        if (view.getParent() == null) {
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(1000);
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.format = PixelFormat.TRANSLUCENT;
            mWindowManager.addView(view, mParams);
        }
    }


    /**
     * 添加一个顶部居中显示的window
     *
     * @param view 要显示的view
     */
    public void addFloatWindow(View view) {
        addFloatWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 添加一个顶部居中显示的window
     *
     * @param view 要显示的view
     * @param h    高
     * @param w    宽
     */
    public void addFloatWindow(View view, int h, int w) {
        mWindowManager = this.getWindowManager();
        // A view that already has a parent is not added again, so repeated calls with the same
        // view are ignored.
        if (view.getParent() == null) {
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(1000);
            mParams.height = h;
            mParams.width = w;
            mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // Not focusable and not touch-modal, so key input stays with the game and touches
            // outside the tip go to the windows behind it.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mParams.format = PixelFormat.TRANSLUCENT;
            mWindowManager.addView(view, mParams);
        }
    }

    /**
     * Needs YSDKSystem to have a current activity; the result is also cached in mWindowManager.
     */
    private WindowManager getWindowManager() {
        mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Service.WINDOW_SERVICE);
        return mWindowManager;
    }
}
