/*
 * Pairs one WebBrowserView with a WebBrowserPresenter and exposes the pair as a single browser
 * handle. Loading, lifecycle and listener calls go to the presenter, while sizing, scene,
 * visibility, error page and closing go to the view. The constructor is package-private, so
 * instances are created inside the package, for example by YSDKWebBrowserManager.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.ysdk.shell.module.share.impl.ShareManagerBBS;

import java.util.HashMap;

@SuppressWarnings("unused")
public class YSDKWebBrowser {
    public static String TAG = "YSDK_Browser";

    private WebBrowserPresenter mPresenter;
    private WebBrowserView mView;

    /**
     * The view is built first so the presenter can be given it; webViewType is read back in
     * buildWindow to decide whether to attach the window.
     */
    YSDKWebBrowser(Context context, float widthPercent, float heightPercent, int webViewType) {
        mView = new WebBrowserView(context, widthPercent, heightPercent);
        mPresenter = new WebBrowserPresenter(mView, webViewType);
    }

    public void setSize(float widthPercent, float heightPercent) {
        if (mView != null) {
            mView.setSize(widthPercent, heightPercent);
        }
    }

    public void setScene(BrowserScene scene) {
        if (mView != null) {
            mView.setScene(scene);
        }
    }

    public void loadURL(String link) {
        // The shorter overloads pass null for the missing cookies and extra data.
        loadURL(link, null);
    }

    public void loadURL(String link, HashMap<String, String> extra) {
        loadURL(link, null, extra);
    }

    public void loadURL(String link, HashMap<String, String> cookie,
                        HashMap<String, String> extra) {
        mPresenter.loadURL(link, cookie, extra);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public View getView() {
        return mView;
    }

    public void closeFromOuter() {
        if (mView != null) {
            // Type 4 marks a close requested from outside in the close report.
            final int closeFromOuterType = 4;
            mView.closeH5(closeFromOuterType);
        }
    }

    public void hideCloseButton() {
        mView.hideCloseButton();
    }

    public void showErrorPage(boolean show) {
        mView.showErrorPage(show);
    }

    public void regOnShareSceneManager(ShareManagerBBS shareManagerBBS) {
        mPresenter.getJsBridge().regShareManagerBBS(shareManagerBBS);
    }

    void onResume() {
        mPresenter.onResume();
    }

    void onPause() {
        mPresenter.onPause();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    public void regOnBrowserStateChangeListener(OnBrowserStateChangeListener listener) {
        mPresenter.regOnBrowserStateChangeListener(listener);
    }

    /**
     * FLOAT_MENU narrows the window to the panel width and is sent as a flag with every report;
     * NORMAL gives a full-screen window with a close button.
     */
    public enum BrowserScene {
        NORMAL,

        FLOAT_MENU
    }

    /**
     * WebView状态变更监听器
     */
    public interface OnBrowserStateChangeListener {
        void onClose();

        void onPageStart();

        void onPageFinish();
    }
}
