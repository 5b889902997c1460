/*
 * Forwards share requests from a web page's JS bridge to the native share API and sends each share
 * result back to the page. Every public share method first stores the caller's bridge, function,
 * method and seqid, and reads thumbURL, pageURL, title, description and extInfo from the request
 * URI. It then registers the shared callback and asks ShareApiImpl to share. When the callback
 * reports success, error or cancel, a JSON result is sent once to the stored request, and the
 * stored function, seqid and method are cleared. Only one pending request is kept, so a newer
 * share call replaces the reply target of an unfinished one.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJSBManager {

    private static final String  TAG              = "ShareJSBManager";
    private static ShareJSBManager instance;
    private ShareJSBManagerShareCallBackImpl shareJSBManagerShareCallBack;
    /**
     * Read once, when the singleton is built, and true when the switch is not set.
     */
    public boolean               isConfigEnable   = Config.isSwitchEnabled("YSDK_H5SHARE_SWITCH", true);
    private ShareApiImpl     shareApiImpl;
    private String shareFunction;
    private int    shareSeqid;
    private String                  shareMethod;
    private JsBridge jsBridge;
    private String thumbURL;
    private String pageURL;
    private String title;
    private String description;
    private String extInfo;

    /**
     * The API and callback are created only when enabled; otherwise they stay null, which is why
     * every share path checks the switch before using them.
     */
    private ShareJSBManager() {
        if (isConfigEnable) {
            Logger.w(TAG, "ShareJSBManager is enable");

            shareApiImpl = ShareApiImpl.getInstance();

            shareJSBManagerShareCallBack = new ShareJSBManagerShareCallBackImpl();

        } else {
            Logger.w(TAG, "ShareJSBManager is closed");
        }
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized ShareJSBManager getInstance() {
        if (instance == null) {
            instance = new ShareJSBManager();
        }
        return instance;
    }

    /**
     * Same value as the field, but logs an error when off; initShareFunctionParames uses this
     * form.
     */
    private boolean isConfigEnable() {

        if (!isConfigEnable) {
            Logger.e("ShareJSBManager is closed ,set Config Enable first.");
        }

        return isConfigEnable;
    }

    /**
     * Synchronized on the instance so another share call cannot replace the stored request state
     * half-way. The switch is checked again after init because init returns early without telling
     * the caller.
     */
    public synchronized void shareURLToQQFriend(final JsBridge jsBridge, Uri uriData, final int seqid, final String method, final String function) {
        initShareFunctionParames(function, method, seqid, uriData, jsBridge);

        if (!isConfigEnable) {
            return;
        }
        shareApiImpl.shareURLToQQFriend(thumbURL, pageURL, title, description, extInfo);
    }

    public synchronized void shareURLToQZone(final JsBridge jsBridge, Uri uriData, final int seqid, final String method, final String function) {
        initShareFunctionParames(function, method, seqid, uriData, jsBridge);

        if (!isConfigEnable) {
            return;
        }
        shareApiImpl.shareURLToQZone(thumbURL, pageURL, title, description, extInfo);
    }

    public synchronized void shareURLToWXFriend(final JsBridge jsBridge, Uri uriData, final int seqid, final String method, final String function) {
         initShareFunctionParames(function, method, seqid, uriData, jsBridge);

        if (!isConfigEnable) {
            return;
        }
        shareApiImpl.shareURLToWXFriend(thumbURL, pageURL, title, description, extInfo);
    }

    public synchronized void shareURLToWXTimeline(final JsBridge jsBridge, Uri uriData, final int seqid, final String method, final String function) {
        initShareFunctionParames(function, method, seqid, uriData, jsBridge);

        if (!isConfigEnable) {
            return;
        }
        shareApiImpl.shareURLToWXTimeline(thumbURL, pageURL, title, description, extInfo);
    }


    /**
     * Precondition when enabled: uri is non-null. A query parameter that is absent becomes null
     * and is passed on as null. The same callback object is registered again on every call.
     */
    private void initShareFunctionParames(String function, String method, int seqid, Uri uri, JsBridge jsBridge) {

        if (!isConfigEnable()) {
            return;
        }

        shareFunction = function;
        shareSeqid = seqid;
        shareMethod = method;
        this.jsBridge = jsBridge;

        thumbURL = uri.getQueryParameter("thumbURL");
        pageURL = uri.getQueryParameter("pageURL");
        title = uri.getQueryParameter("title");
        description = uri.getQueryParameter("description");
        extInfo = uri.getQueryParameter("extInfo");

        shareApiImpl.regShareCallBack(shareJSBManagerShareCallBack);
    }

    /**
     * Replies only while a bridge, function and method are stored. Because the function and method
     * are cleared after the first reply, any later callback for the same request is dropped. If
     * building the JSON fails, the error is logged and the partly filled object is still sent.
     */
    private synchronized void shareCallBackToJSBridge(ShareRet ret) {

        if (jsBridge != null
                && !TextUtils.isEmpty(shareFunction)
                && !TextUtils.isEmpty(shareMethod)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("shareType", ret.shareType.name());
                jsonObject.put("isFromCap", ret.isFromCap);
                jsonObject.put("retCode", ret.retCode);
                jsonObject.put("extInfo", ret.extInfo);
                jsonObject.put("retMsg", ret.retMsg);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsBridge.response(shareFunction, shareSeqid, shareMethod, jsonObject.toString());

            // The bridge reference is kept; only the request identity is reset, to 0 and null.
            shareFunction = null;
            shareSeqid = 0;
            shareMethod = null;

        }

    }

    /**
     * All three outcomes are forwarded the same way; the page tells them apart by retCode and
     * retMsg.
     */
    private class ShareJSBManagerShareCallBackImpl implements ShareCallBack {

        @Override
        public void onSuccess(ShareRet ret) {

            shareCallBackToJSBridge(ret);

        }

        @Override
        public void onError(ShareRet ret) {

            shareCallBackToJSBridge(ret);
        }

        @Override
        public void onCancel(ShareRet ret) {

            shareCallBackToJSBridge(ret);
        }
    }

}
