/*
 * Keeps at most one YSDKWebBrowser per web view type in a static concurrent map, creating it on
 * the first request and resizing it on later ones. Lifecycle calls fan out to every cached
 * browser. closeForOut both removes and closes an entry, whereas destroyByType only forgets it.
 * initPreLoadSW schedules a one-time, idle-time page load in a push-preload browser, which
 * buildWindow never attaches to the window.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class YSDKWebBrowserManager {

    /**
     * Type values are distinct powers of two, and each is a separate map key.
     */
    public static final @YSDKWebBrowserManager.WebViewType
    int FLOAT_MENU_WEBVIEW_TYPE = 1;
    public static final @YSDKWebBrowserManager.WebViewType
    int LOAD_URL_WEBVIEW_TYPE = 2;
    public static final @YSDKWebBrowserManager.WebViewType
    int POP_WINDOW_WEBVIEW_TYPE = 4;
    public static final @YSDKWebBrowserManager.WebViewType
    int PUSH_MSG_WEBVIEW_TYPE = 8;
    public static final @YSDKWebBrowserManager.WebViewType
    int PUSH_PRE_WEBVIEW_TYPE = 16;

    public static final String TAG = "YSDKWebBrowserManager";

    private static ConcurrentHashMap<Integer, YSDKWebBrowser> sInstanceMap =
            new ConcurrentHashMap<>();

    /**
     * Set before the idle handler runs, so preloading is tried at most once per process, even if
     * it fails.
     */
    private static volatile  boolean isPreloaded = false;

    private static YSDKWebBrowser swWebview;

    private static final String SW_URL = "https://static.example/halo-sw-page/preload.html";

    /**
     * Marker annotation for int type arguments; it declares no members and no retention.
     */
    public @interface WebViewType {
    }

    @NonNull
    public static synchronized YSDKWebBrowser getInstance(@WebViewType int type, Context context,
                                                          float widthPercent, float heightPercent) {
        // Synchronized so two callers cannot both create a browser for the same type. An existing
        // browser keeps its view and only has its size recomputed.
        YSDKWebBrowser instance = sInstanceMap.get(type);
        if (instance == null) {
            instance = new YSDKWebBrowser(context, widthPercent, heightPercent, type);
            sInstanceMap.put(type, instance);
        } else {
            instance.setSize(widthPercent, heightPercent);
        }
        return  instance;
    }

    @Nullable
    public static YSDKWebBrowser getInstance(@WebViewType int type) {
        return sInstanceMap.get(type);
    }

    /**
     * Only drops the cache entry; the browser is not closed.
     */
    public static void destroyByType(@WebViewType int type) {
        sInstanceMap.remove(type);
    }

    public static boolean isHasWebView() {
        return  sInstanceMap .size() > 0;
    }

    /**
     * Must run on a thread with a Looper, because the handler is queued on that thread's message
     * queue.
     */
    public static synchronized void initPreLoadSW() {
        if (!isPreloaded) {
            Log.d(TAG, "initPreLoadSW start");
            isPreloaded = true;
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    try {
                        // One percent each way, since a push-preload browser is never added to the
                        // window by buildWindow.
                        swWebview = getInstance(
                                PUSH_PRE_WEBVIEW_TYPE,
                                YSDKSystem.getInstance().getPluginContext(),
                                1, 1);
                        swWebview.loadURL(SW_URL);
                        Log.d(TAG, "initPreLoadSW executed");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false removes the handler after its first run.
                    return false;
                }
            };
            Looper.myQueue().addIdleHandler(idleHandler);
            Log.d(TAG, "initPreLoadSW end");
        }
    }

    public static void onResume() {
        // ConcurrentHashMap iteration tolerates concurrent changes; a key removed mid-loop yields
        // null, hence the check.
        Set<Integer> keySet = sInstanceMap.keySet();
        for(Integer key : keySet) {
            YSDKWebBrowser webBrowser = sInstanceMap.get(key);
            if (webBrowser != null) {
                webBrowser.onResume();
            }
        }
    }

    public static void onPause() {
        Set<Integer> keySet = sInstanceMap.keySet();
        for(Integer key : keySet) {
            YSDKWebBrowser webBrowser = sInstanceMap.get(key);
            if (webBrowser != null) {
                webBrowser.onPause();
            }
        }
    }

    /**
     * 从外部关闭指定类型的浮窗，并将其从缓存中移除
     */
    public static boolean closeForOut(@WebViewType int type) {
        // Removing first means getInstance no longer returns the browser being closed.
        YSDKWebBrowser ysdkWebBrowser = sInstanceMap.remove(type);
        if (ysdkWebBrowser != null) {
            ysdkWebBrowser.closeFromOuter();
            return true;
        }
        return false;
    }
}
