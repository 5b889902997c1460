/*
 * Hosts a web page panel as a WindowManager overlay and reports its page statistics. The
 * constructor inflates the layout from the plugin context and turns screen-percentage arguments
 * into a size and margins. buildWindow then adds or updates the overlay with those numbers, so
 * setSize and setScene must run before it. The presenter drives loading through pageLoadStart,
 * pageLoadFinish, showErrorPage and setFailingUrl. Closes come from the close button, taps outside
 * the container, the back key or an outside caller, and each goes through closeH5 with its own
 * type code. The load-finish time, the loaded flag and the extra data are shared state that
 * closeH5 reports and then resets.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 描述: 实现Web视图的处理逻辑
 */
final class WebBrowserView extends RelativeLayout
        implements WebBrowserContract.View, OnClickListener {
    /**
     * Layout and view names are resolved at runtime through Res, so they must match names in the
     * plugin's resources.
     */
    private static final String UI_LAYOUT_SAMPLE = "com_tencent_ysdk_icon_sample";
    private static final String UI_ID_ERROR_PAGE = "com_tencent_ysdk_icon_errorpage";
    private static final String UI_ID_H5_CONTAINER = "com_tencent_ysdk_icon_h5_container";
    private static final String UI_ID_WEBVIEW = "com_tencent_ysdk_icon_webView";
    private static final String UI_ID_H5_CLOSE = "com_tencent_ysdk_icon_h5_xx";
    public WebView mWebView;
    /**
     * Matches the sentinel in setSize: -1 for either percent selects full screen.
     */
    protected static final int FULL_SCREEN_WEBVIEW_SIZE = -1;
    private RelativeLayout mContainer;
    private ErrorPageView mErrorPageView;
    private Button mCloseBtn;
    private WindowManager mWindowManager;
    private WebBrowserContract.Presenter mPresenter;
    private YSDKWebBrowser.BrowserScene mScene;
    private int mScreenWidth;
    private int mScreenHeight;
    private int width;
    private int height;
    private int mMarginLeft;
    private int mMarginTop;
    private int mStatusBarHeight;
    private HashMap<String, String> mExtraData;
    /**
     * -1 means no load has finished since the last close; onWebViewClose reports a duration only
     * when this is set.
     */
    private long webviewLoadFinishTime = -1;
    private boolean mIsWebviewLoadFinished = false;
    private Context mContext;
    private boolean isFullScreen = false;

    @SuppressWarnings("SameParameterValue")
    public WebBrowserView(Context context, float widthPercent, float heightPercent) {
        super(context);
        mContext = context;
        // initView must run first, because buildWindow later applies the numbers computed by
        // setSize to the inflated container.
        initView();
        setSize(widthPercent, heightPercent);
    }

    @Override
    public void setSize(float widthPercent, float heightPercent) {
        // Width comes from mContext and height from the current activity's window; the status bar
        // height is cached for full-screen placement in buildWindow.
        mScreenWidth = getScreenWidth();
        mStatusBarHeight = getStatusBarHeight();
        mScreenHeight = ViewUtils.getScreenWindowHeight(YSDKSystem.getInstance().getActivity());

        // A zero in either percent replaces both with orientation defaults: 90x70 in portrait,
        // 70x85 otherwise.
        if (widthPercent == 0 || heightPercent == 0) {
            if (mContext.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                widthPercent = 90;
                heightPercent = 70;
            } else {
                widthPercent = 70;
                heightPercent = 85;
            }
        }

        // A -1 in either percent, after the defaults, gives full screen with no margins. Example:
        // a 1080x1920 screen at 90x70 gives width 972, height 1344, left margin 54 and top margin
        // 288, which centres the panel.
        if (widthPercent != -1 && heightPercent != -1) {
            width = (int) (mScreenWidth * widthPercent / 100);
            height = (int) (mScreenHeight * heightPercent / 100);
            isFullScreen = false;
            // 浮窗默认屏幕中间显示
            mMarginLeft = (int) (mScreenWidth * (100 - widthPercent) / 2 / 100);
            mMarginTop = (int) (mScreenHeight * (100 - heightPercent) / 2 / 100);
        } else {
            width = mScreenWidth;
            height = mScreenHeight;
            isFullScreen = true;
            mMarginLeft = 0;
            mMarginTop = 0;
        }
    }

    /**
     * The scene affects only windows built afterwards and the float-menu flag sent with each
     * report.
     */
    public void setScene(YSDKWebBrowser.BrowserScene scene) {
        mScene = scene;
    }

    /**
     * Reports the time from load finish to close, then resets the load state and drops the extra
     * data so a reused view starts clean. Does nothing if no load has finished.
     */
    private void onWebViewClose() {
        if (webviewLoadFinishTime != -1) {
            long duration = SystemClock.elapsedRealtime() - webviewLoadFinishTime;
            WebViewStatHelper.reportWebViewDurationTime(duration, getUrl(),
                    YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene);
            webviewLoadFinishTime = -1;
            mIsWebviewLoadFinished = false;
            mExtraData = null;
        }
    }

    @Override
    public void setPresenter(WebBrowserContract.Presenter presenter) {
        // start() runs as soon as the presenter is assigned, so the presenter must be fully built
        // before this call.
        mPresenter = presenter;
        mPresenter.start();
    }

    @Override
    public void initView() {
        // Inflated with the plugin context so the plugin's resources resolve; the layout is
        // attached directly to this view.
        LayoutInflater
                .from(YSDKSystem.getInstance().getPluginContext())
                .inflate(Res.layout(UI_LAYOUT_SAMPLE), this);
        mContainer = findViewById(Res.id(UI_ID_H5_CONTAINER));
        mErrorPageView = findViewById(Res.id(UI_ID_ERROR_PAGE));
        mCloseBtn = findViewById(Res.id(UI_ID_H5_CLOSE));
        mCloseBtn.setOnClickListener(this);

        // Both the root and the container listen. Taps on the container are consumed there, and
        // taps on the root outside it count as outside clicks in onClick.
        setOnClickListener(this);
        mContainer.setOnClickListener(this);

        mWebView = findViewById(Res.id(UI_ID_WEBVIEW));
    }

    @Override
    public void buildWindow() {
        // 获取WindowManager窗口,设置参数
        mWindowManager = getWindowManager();
        WindowManager.LayoutParams mParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        // 浮窗属性
        if (YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene) {
            // The float menu window is only as wide as the panel and full height, and touches
            // outside it pass to the windows behind.
            mParams.width = this.width;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            // Other scenes cover the whole screen and show the close button.
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mCloseBtn.setVisibility(VISIBLE);
        }

        // 设置浮窗效果
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // x and y take the centring margins from setSize, which are zero when full screen.
        mParams.x = mMarginLeft;
        mParams.y = mMarginTop;

        // 添加WebView到WindowManager
        if (this.getParent() == null) {
            // A browser of the push-preload type is never attached to the window; a view that is
            // already attached is only re-laid out.
            if (mPresenter.getWebViewType() != YSDKWebBrowserManager.PUSH_PRE_WEBVIEW_TYPE) {
                mWindowManager.addView(this, mParams);
            }
        } else {
            mWindowManager.updateViewLayout(this, mParams);
        }
        // 设置使Webview大小、容器和WebView大小一致。
        RelativeLayout.LayoutParams h5Params =
                (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        // The container carries the real panel size, because the window itself may span the whole
        // screen.
        h5Params.width = width;
        h5Params.height = height;

        // Rule verbs are passed as raw ints. A panel as tall as the screen is pushed below the
        // status bar; a shorter one gets the centerVertical rule.
        int centerVertical = 15;
        if (height == mScreenHeight) {
            h5Params.topMargin = mStatusBarHeight;
        } else {
            h5Params.addRule(centerVertical);
        }

        int alignLeft = 5;
        h5Params.addRule(alignLeft);

        mContainer.setLayoutParams(h5Params);

        this.setVisibility(VISIBLE);
        // 设置输入事件
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }

    // 获取状态栏的长度，判断是否全屏，如果全屏从0开始
    private int getStatusBarHeight() {
        // On any failure the value reached so far is logged and returned. A missing dimension
        // gives 0; a non-Activity mContext fails after the dimension was read and returns it
        // unchanged.
        int result = 0;
        try {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
            int sysUiFlg = ((Activity) mContext).getWindow().getAttributes().flags;
            // 是否处于全屏状态
            boolean angleFull = ((sysUiFlg & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (angleFull) {
                result = 0;
            }
            Logger.w("Browser", "status_bar_height:" + result);
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }
        return result;
    }

    public void hideCloseButton() {
        // Posted so the change runs on the view's UI thread after pending work, which lets it be
        // called from other threads.
        mCloseBtn.post(new Runnable() {
            @Override
            public void run() {
                mCloseBtn.setVisibility(GONE);
            }
        });
    }

    private int getNavigationBarHeight() {
        int result = 0;
        try {
            Resources resources = getContext().getResources();
            int resourceId =
                    resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // 先从资源里判断是否有导航栏，再由系统属性覆盖
            boolean hasNavigationBar = false;
            if (resourceId > 0) {
                hasNavigationBar = resources.getBoolean(resourceId);
            }
            try {
                @SuppressLint("PrivateApi") Class<?> systemPropertiesClass =
                        Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass,
                        "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasNavigationBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavigationBar = true;
                }
            } catch (Exception e) {
                Logger.w("Browser", e.toString());
            }
            if (hasNavigationBar) {
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                result = resources.getDimensionPixelSize(id);
                Logger.w("Browser", "navigation_bar_height:" + result);
            } else {
                Logger.w("Browser", "No Navigation Bar");
            }
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }
        return result;
    }

    private int getScreenWidth() {
        // Activity contexts use the window width; other contexts use the screen width.
        return mContext instanceof Activity ? ViewUtils.getScreenWindowWidth((Activity) mContext)
                : ViewUtils.getScreenWidth(mContext);
    }

    private int getScreenHeight() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    private WindowManager getWindowManager() {
        // Created lazily from the current activity and then reused, so closeH5 removes the view
        // from the same manager that added it.
        if (mWindowManager == null) {
            mWindowManager =
                    (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showErrorPage(boolean show) {
        // INVISIBLE rather than GONE keeps the WebView's layout space while the error page shows.
        if (mWebView != null) {
            mWebView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        if (mErrorPageView != null) {
            mErrorPageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setFailingUrl(final WebView view, final String s) {
        mErrorPageView.setFailingUrl(view, s);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void closeH5(final int type) {
        // Once teardown has destroyed the WebView and set it to null, later closes are ignored.
        if (mWebView != null) {
            // 如果父容器是添加的，就删除掉
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The close report must come before onWebViewClose, because getUrl still needs
                    // the extra data that onWebViewClose clears. Type codes are 1 for the close
                    // button, 2 for an outside tap, 3 for the back key and 4 for closeFromOuter.
                    try {
                        //上报H5主动关闭时的加载时长
                        WebViewStatHelper.reportWebViewClose(getUrl(),
                                YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene, type,
                                mIsWebviewLoadFinished);
                        onWebViewClose();

                        mWebView.stopLoading();
                        mWebView.clearHistory();
                        // 清除静态的sConfigCallback引用，避免泄漏
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            // Clears a static sConfigCallback reached through platform WebView
                            // internals by reflection; a missing field or class is silently
                            // ignored.
                            try {
                                Field sConfigCallback = WebView.class.
                                        getDeclaredField("mWebViewCore");
                                Class clsWebViewCore = sConfigCallback.getType();
                                sConfigCallback =
                                        clsWebViewCore.getDeclaredField("mBrowserFrame");
                                Class clsBrowserFrame = sConfigCallback.getType();
                                sConfigCallback =
                                        clsBrowserFrame.getDeclaredField("sConfigCallback");
                                sConfigCallback.setAccessible(true);
                                sConfigCallback.set(null, null);
                            } catch (NoSuchFieldException e) {
                            } catch (IllegalAccessException e) {
                            }
                        } else {
                            try {
                                Class<?> clazz = Class.forName("android.webkit.BrowserFrame");
                                Field sConfigCallback =
                                        clazz.getDeclaredField("sConfigCallback");
                                if (sConfigCallback != null) {
                                    sConfigCallback.setAccessible(true);
                                    sConfigCallback.set(null, null);
                                }
                            } catch (NoSuchFieldException e) {
                            } catch (ClassNotFoundException e) {
                            } catch (IllegalAccessException e) {
                            }
                        }
                        // The presenter is told first, then the overlay leaves the window before
                        // the WebView is destroyed. Any exception is printed and swallowed.
                        mPresenter.onBrowserClose();
                        mWindowManager.removeView(WebBrowserView.this);
                        mWebView.destroy();
                        mWebView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void pageLoadStart(String url) {
        // Push and business ids from the extra data are added to the reported URL.
        if (mExtraData != null) {
            String pushId = mExtraData.get("pushId");
            String businessId = mExtraData.get("businessId");
            url = WebViewStatHelper.appendPushID(url, pushId, businessId);
        }
        WebViewStatHelper.reportWebviewLoadStart(url,
                YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene,
                "3");
    }

    @Override
    public void pageLoadFinish(final long loadTimeDuration) {
        // Elapsed realtime is used so the later duration is unaffected by wall-clock changes.
        webviewLoadFinishTime = SystemClock.elapsedRealtime();
        mIsWebviewLoadFinished = true;
        //上报页面加载时长
        WebViewStatHelper.reportWebViewLoadTime(loadTimeDuration, getUrl(),
                YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene);
    }

    private String getUrl() {
        // Returns an empty string after teardown; otherwise the original URL, tagged with push ids
        // when extra data is set.
        if (mWebView == null) {
            return "";
        } else {
            String url = mWebView.getOriginalUrl();
            if (mExtraData != null) {
                String pushId = mExtraData.get("pushId");
                String businessId = mExtraData.get("businessId");
                url = WebViewStatHelper.appendPushID(url, pushId, businessId);
            }
            return url;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            // setAlpha exists only from API 11, so the close button takes effect only above
            // GINGERBREAD_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mCloseBtn.setAlpha(0.6f);
                closeH5(1);
            }
        } else if (view != mContainer) {
            boolean closeByClickOuter = true;
            if (mExtraData != null && mExtraData.containsKey("webview_outer_close")) {
                closeByClickOuter = Boolean.valueOf(mExtraData.get("webview_outer_close"));
            }
            if (closeByClickOuter) {
                closeH5(2);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyBack = 4;
        // Only the key-down of keyBack is handled: it steps back in history, or closes when there
        // is no history, and the event is consumed. Other keys, key-up and a destroyed WebView go
        // to the default dispatch.
        if (event.getKeyCode() == keyBack && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        closeH5(3);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setExtraData(HashMap<String, String> extraData) {
        // Stored by reference and read by reports and outside-click handling until onWebViewClose
        // clears it.
        mExtraData = extraData;
    }
}
