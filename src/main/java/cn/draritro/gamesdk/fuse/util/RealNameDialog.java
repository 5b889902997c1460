/*
 * Shows the real-name verification page in a WebView inside the shared panel and reports one code
 * and message to the listener. The page URL is either given or fetched by load, which must be
 * called after construction for anything to appear. Results come from the page through the
 * JavaScript bridge or from 关闭, and both go through finish.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.draritro.component.tools.device.K3DensityUtils;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.login.CallbackDispatcher;

import org.json.JSONObject;

/**
 * 实名认证网页弹框。页面通过 KKKINTESDK.onRealNameResult(code, msg) 告知结果（0 成功），
 * 「关闭」按 code 2 回调
 */
public class RealNameDialog extends PanelDialog {

    public interface RealNameResultListener {
        void onResult(int code, String msg);
    }

    private final Activity activity;
    private final String url;
    private final WebView webView;
    private RealNameResultListener listener;

    public RealNameDialog(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
        setCancelable(false);
        addText("实名认证", 18);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this object to page scripts as KKKINTESDK; only methods marked
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(this, "KKKINTESDK");
        // Fixed 300dp height at full panel width.
        panel.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                K3DensityUtils.dip2px(activity, 300)));
        addButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(2, "未完成实名认证");
            }
        });
    }

    public void setListener(RealNameResultListener listener) {
        this.listener = listener;
    }

    /**
     * 加载实名页面；没有地址时先向融合服务器获取
     */
    public void load() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            return;
        }
        FuseApi.requestRealNameGmUrl(activity, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo info) {
                String pageUrl = null;
                try {
                    // Any non-zero code, unparsable data or missing url field ends with pageUrl
                    // empty.
                    pageUrl = info.code == 0 ? new JSONObject(info.data).optString("url") : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(pageUrl)) {
                    // The page stays blank and the dialog stays open; the user leaves through 关闭.
                    K3ToastUtils.showLong(activity, info.msg);
                    return;
                }
                // The fetched URL is handed to CallbackDispatcher before loading.
                CallbackDispatcher.getInstance().setRealNameUrl(pageUrl);
                webView.loadUrl(pageUrl);
            }
        });
    }

    @JavascriptInterface
    public void onRealNameResult(final int code, final String msg) {
        // The bridge calls in on a WebView background thread, so dismissing and notifying are
        // posted to the main thread.
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                finish(code, msg);
            }
        });
    }

    /**
     * Dismisses first, then notifies; with no listener set the result is dropped.
     */
    private void finish(int code, String msg) {
        dismiss();
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }
}
