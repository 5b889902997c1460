/*
 * Dispatches calls from page JavaScript. invoke parses a jsb URL and routes the method name to a
 * share handler, a device-info helper or the community share listener. Answers go through
 * response, which evaluates a callback script on the WebView. Share handlers receive this bridge
 * so they can answer later with the same seqid and callback name.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.share.impl.ShareJSBManager;
import com.tencent.ysdk.shell.module.share.impl.ShareManagerBBS;

import org.json.JSONObject;

/**
 * 网页调用原生的桥：页面打开 jsb://方法名/序号/回调函数名?参数，结果以
 * 回调函数名(序号, "方法名", 结果JSON) 在页面中执行
 */
public class JsBridge {
    private static final String TAG = "YSDK_JsBridge";
    private final WebView mWebView;
    private final Context mContext;
    /**
     * Set by YYBJsBridgeProxy.regShareManagerBBS; while it is null, shareBBSResult is answered as
     * an unknown method.
     */
    private ShareManagerBBS mShareManagerBBS;

    public JsBridge(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;
    }

    void setShareManagerBBS(ShareManagerBBS manager) {
        mShareManagerBBS = manager;
    }

    public void invoke(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        int seqid = 0;
        String function = "";
        if (uri.getPathSegments().size() >= 2) {
            try {
                // A non-numeric seqid such as "x" falls back to 0, but the call still runs.
                seqid = Integer.parseInt(uri.getPathSegments().get(0));
            } catch (NumberFormatException e) {
                seqid = 0;
            }
            function = uri.getPathSegments().get(1);
        }
        Logger.d(TAG, "invoke " + method + " seqid=" + seqid);
        try {
            if ("shareURLToQQFriend".equals(method)) {
                ShareJSBManager.getInstance().shareURLToQQFriend(this, uri, seqid, method, function);
            } else if ("shareURLToQZone".equals(method)) {
                ShareJSBManager.getInstance().shareURLToQZone(this, uri, seqid, method, function);
            } else if ("shareURLToWXFriend".equals(method)) {
                ShareJSBManager.getInstance().shareURLToWXFriend(this, uri, seqid, method, function);
            } else if ("shareURLToWXTimeline".equals(method)) {
                ShareJSBManager.getInstance().shareURLToWXTimeline(this, uri, seqid, method, function);
            } else if ("getNetInfo".equals(method)) {
                response(function, seqid, method, YYBJsBridgeHelper.getNetInfo(mContext).toString());
            } else if ("getStorageInfo".equals(method)) {
                response(function, seqid, method, YYBJsBridgeHelper.getStorageInfo().toString());
            } else if ("getApkListInfo".equals(method)) {
                response(function, seqid, method, YYBJsBridgeHelper.getApkListInfo(mContext).toString());
            } else if ("shareBBSResult".equals(method) && mShareManagerBBS != null) {
                // A missing or non-numeric code makes parseInt throw; the catch below logs it, and
                // nothing is passed to the manager.
                mShareManagerBBS.onShareResult(Integer.parseInt(uri.getQueryParameter("code")),
                        uri.getQueryParameter("msg"));
            } else {
                // Unknown methods still get an answer, {"result":-1,"msg":"no such method"}.
                response(function, seqid, method, new JSONObject().put("result", -1).put("msg", "no such method").toString());
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public void response(String function, int seqid, String method, String result) {
        if (function == null || function.length() == 0) {
            return;
        }
        // method is quoted as a JS string, but result is inserted raw and must already be JSON
        // text, giving for example cb(3,"getNetInfo",{...}).
        final String script = function + "(" + seqid + "," + JSONObject.quote(method) + "," + result + ")";
        // evaluateJavascript has to run on the WebView's UI thread; posting lets response be
        // called from any thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * 通知页面事件，如 onPause、onResume、onClose
     */
    void fireEvent(String event) {
        // fireEvent("onPause") runs window.ysdkEvent(0,"onPause",{}); the seqid is always 0 for
        // events.
        response("window.ysdkEvent", 0, event, "{}");
    }
}
