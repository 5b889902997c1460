/*
 * Adds lifecycle and share hooks on top of the base proxy. Each lifecycle method becomes one
 * fireEvent on the page. regShareManagerBBS enables the bridge's shareBBSResult method, which
 * until then is answered as unknown.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.module.share.impl.ShareManagerBBS;

/**
 * 内置浏览器的JS桥代理：把页面生命周期通知给页面，社区分享的结果交给分享管理
 */
public class YYBJsBridgeProxy extends BaseJsBridgeProxy {
    public YYBJsBridgeProxy(WebView webView, Context context, int type) {
        super(webView, context, type);
    }

    public void onPause() {
        mJsBridge.fireEvent("onPause");
    }

    public void onResume() {
        mJsBridge.fireEvent("onResume");
    }

    public void onWebViewClose() {
        mJsBridge.fireEvent("onClose");
    }

    public void regShareManagerBBS(ShareManagerBBS manager) {
        mJsBridge.setShareManagerBBS(manager);
    }
}
