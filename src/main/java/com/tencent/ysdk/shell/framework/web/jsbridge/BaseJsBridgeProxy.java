/*
 * Owns one JsBridge bound to the given WebView and Context. invoke hands a jsb URL straight to it,
 * and the browser type is kept for subclasses.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 浏览器与JS桥之间的代理，type为浏览器类型
 */
public class BaseJsBridgeProxy {
    protected final JsBridge mJsBridge;
    protected final int mType;

    public BaseJsBridgeProxy(WebView webView, Context context, int type) {
        mJsBridge = new JsBridge(webView, context);
        mType = type;
    }

    public void invoke(String url) {
        mJsBridge.invoke(url);
    }
}
