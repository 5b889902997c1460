/*
 * Binds BaseJsBridgeProxy to a WebView from com.tencent.smtt.sdk, passing webView, context and
 * type straight to the superclass constructor.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

@YSDKSupportVersion("1.3.0")
public class YSDKJsBridgeProxy extends BaseJsBridgeProxy {
    private static final String TAG = "YSDKJsBridgeProxy";

    public YSDKJsBridgeProxy(final WebView webView, Context context, int type) {
        super(webView, context, type);
    }
}
