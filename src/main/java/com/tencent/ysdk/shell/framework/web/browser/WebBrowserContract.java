/*
 * The contract between the built-in browser's view and its presenter. Each side is linked to the
 * other through setPresenter. The presenter sets up the WebView settings and JS bridge, loads URLs
 * with optional cookies and extra data, and receives resume, pause and close calls. The view
 * builds the window, reports page start and finish, and shows or hides the error page.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * 内置浏览器的视图和逻辑
 */
public interface WebBrowserContract {
    interface View {
        void setSize(float widthPercent, float heightPercent);

        void setPresenter(Presenter presenter);

        void initView();

        void buildWindow();

        WebView getWebView();

        android.view.View getView();

        Context getContext();

        void showErrorPage(boolean show);

        void setFailingUrl(WebView view, String url);

        void closeH5(int type);

        void pageLoadStart(String url);

        void pageLoadFinish(long loadTimeDuration);

        void setExtraData(HashMap<String, String> extraData);
    }

    interface Presenter {
        void start();

        int getWebViewType();

        void initWebViewSettings();

        void initJSBridge();

        void loadURL(String url);

        void loadURL(String url, HashMap<String, String> cookies);

        void loadURL(String url, HashMap<String, String> cookies, HashMap<String, String> extraData);

        void removeCookie(Context context);

        void regOnBrowserStateChangeListener(YSDKWebBrowser.OnBrowserStateChangeListener listener);

        void onBrowserClose();

        void onResume();

        void onPause();
    }
}
