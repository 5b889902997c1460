/*
 * Routes a URL string by its scheme. "tmast" URLs go to an external activity through an
 * ACTION_VIEW intent; when no activity can take them, the user gets a toast and a fixed web page
 * instead. URLs whose scheme contains "http" are loaded into a YSDKWebBrowser obtained from
 * YSDKWebBrowserManager. For that browser path the view size comes first from orientation-specific
 * query parameters of the URL and, if either side is still 0, from matching keys in the extraData
 * map. The shorter commonJump overloads funnel into the six-argument one with null for the missing
 * arguments, and exceptions are caught and printed rather than thrown.
 */
package com.tencent.ysdk.shell.framework.web.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 自主调转Router，负责屏蔽调用方跳转细节
 */

public class IntentRouter {

    /**
     * Asks queryIntentActivities whether anything can handle an ACTION_VIEW of the URL and starts
     * it if so; an empty list leads to the toast and the fallback page. FLAG_ACTIVITY_NEW_TASK is
     * set on both intents because the given context need not be an Activity.
     */
    public static void tmastJump(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            List<ResolveInfo> result = context.getPackageManager().queryIntentActivities(intent, 0);
            boolean installed = false;

            if (result.size() > 0) {
                installed = true;
            }

            if (installed) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请下载应用宝后重试", Toast.LENGTH_LONG).show();
                Intent jump = new Intent();
                jump.setAction(Intent.ACTION_VIEW);
                jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri contentUrl = Uri.parse("http://app.qq.com/#id=detail&appid=1101070898");

                jump.setData(contentUrl);
                context.startActivity(jump);
            }

        } catch (Exception e) {
            // Any failure, including no activity for the fallback page, is only printed, so the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * No cookies, extra data or state listener.
     */
    public static void commonJump(final Context context, String url, final int mode) {
        commonJump(context, url, null, mode);
    }

    public static void commonJump(final Context context, String url, HashMap<String, String> extraCookie, final int mode) {
        commonJump(context, url, extraCookie, mode, null);
    }

    public static void commonJump(final Context context, String url, HashMap<String, String> extraCookie, final int mode, HashMap<String, String> extraData) {
        commonJump(context, url, extraCookie, mode, extraData, null);
    }


    /**
     * mode and the plugin context from YSDKSystem choose the browser instance in
     * YSDKWebBrowserManager; url, extraCookie and extraData are passed to loadURL unchanged.
     */
    public static void commonJump(final Context context, String url, HashMap<String, String> extraCookie, final int mode, HashMap<String, String> extraData, YSDKWebBrowser.OnBrowserStateChangeListener onBrowserStateChangeListener) {
        try {
            final Uri uri = Uri.parse(url);

            String scheme = uri.getScheme();

            // A URL without a scheme gives null here, and the resulting exception is caught below,
            // so nothing opens; schemes matching neither branch are ignored.
            if (scheme.equals("tmast")) {
                tmastJump(context, url);
            } else if (scheme.contains("http")) {

                // Reached for any scheme containing "http", so both http and https take this path.
                int[] wh = getWidthAndHeightFromUri(context, uri);
                int webview_w = wh[0];
                int webview_h = wh[1];

                //如果没拿到就从extra中拿
                if (webview_w == 0 || webview_h == 0) {
                    // Either side being 0 triggers this fallback, which replaces both values, e.g.
                    // {720, 0} from the URL is dropped in favour of the extraData pair. A
                    // non-numeric extraData value throws out to this method's catch and no browser
                    // opens.
                    wh = getWidthAndHeightFromExtraData(context, extraData);
                    webview_w = wh[0];
                    webview_h = wh[1];
                }

                YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(mode, YSDKSystem.getInstance().getPluginContext(), webview_w, webview_h);
                browser.loadURL(url, extraCookie, extraData);

                // The listener is registered only after loadURL has already been called.
                if (onBrowserStateChangeListener != null) {
                    browser.regOnBrowserStateChangeListener(onBrowserStateChangeListener);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks portrait_width/portrait_height or landscape_width/landscape_height by the
     * configuration orientation; in portrait, "?portrait_width=720&portrait_height=1280" yields
     * {720, 1280}. A missing parameter leaves that side 0.
     */
    private static int[] getWidthAndHeightFromUri(Context context, Uri uri) {
        int webview_w = 0;
        int webview_h = 0;

        try {
            String sw = "";
            String sh = "";


            Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                sw = uri.getQueryParameter("portrait_width");
                sh = uri.getQueryParameter("portrait_height");

            } else {
                sw = uri.getQueryParameter("landscape_width");
                sh = uri.getQueryParameter("landscape_height");
            }

            if (!TextUtils.isEmpty(sw)) {
                // Width is parsed before height, so a non-numeric height is caught below and the
                // parsed width is still returned with height 0.
                webview_w = Integer.parseInt(sw);
            }

            if (!TextUtils.isEmpty(sh)) {
                webview_h = Integer.parseInt(sh);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{webview_w, webview_h};
    }

    /**
     * Same lookup against extraData with webview_-prefixed keys; a pair is used only when both
     * keys for the current orientation exist, and a null map gives {0, 0}. Parse errors are not
     * caught here.
     */
    private static int[] getWidthAndHeightFromExtraData(Context context, HashMap<String, String> extraData) {
        int webview_w = 0;
        int webview_h = 0;

        if (extraData != null) {
            String sw = "";
            String sh = "";
            int orientation = DeviceUtils.getOrientation(context);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (extraData.containsKey("webview_portrait_width") && extraData.containsKey("webview_portrait_height")) {
                    sw = extraData.get("webview_portrait_width");
                    sh = extraData.get("webview_portrait_height");
                }

            } else {
                if (extraData.containsKey("webview_landscape_width") && extraData.containsKey("webview_landscape_height")) {
                    sw = extraData.get("webview_landscape_width");
                    sh = extraData.get("webview_landscape_height");
                }
            }

            if (!TextUtils.isEmpty(sw)) {
                webview_w = Integer.parseInt(sw);
            }

            if (!TextUtils.isEmpty(sh)) {
                webview_h = Integer.parseInt(sh);
            }
        }
        return new int[]{webview_w, webview_h};
    }
}
