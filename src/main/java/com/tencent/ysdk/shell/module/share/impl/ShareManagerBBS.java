/*
 * Opens the given URL in the SDK's web browser, passing the title, description and image file URI
 * as extra data. It registers itself with the browser and maps the result code from onShareResult
 * onto the callback supplied at construction.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.net.Uri;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;

import java.io.File;
import java.util.HashMap;

/**
 * 分享到游戏社区：在内置浏览器中打开社区发帖页，页面经JS桥回报结果（0 成功，-2 取消，其余失败）
 */
public class ShareManagerBBS {
    private final ShareModule.BBSShareCallBack mCallBack;

    public ShareManagerBBS(ShareModule.BBSShareCallBack callBack) {
        mCallBack = callBack;
    }

    public void shareToBBS(File image, String title, String desc, String url) {
        YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE,
                YSDKSystem.getInstance().getPluginContext(), 1f, 1f);
        browser.regOnShareSceneManager(this);
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("title", title);
        extra.put("description", desc);
        extra.put("image", Uri.fromFile(image).toString());
        browser.loadURL(url, null, extra);
    }

    public void onShareResult(int code, String msg) {
        // Zero means success and -2 means cancel. Any other code, such as -1, reaches onFail as
        // the string "-1" together with the page's message.
        if (code == 0) {
            mCallBack.onSuccess();
        } else if (code == -2) {
            mCallBack.onCancel();
        } else {
            mCallBack.onFail(String.valueOf(code), msg);
        }
    }
}
