/*
 * Builds a share bundle from an image URL, an optional page URL, a title and a description, then
 * hands it to the QQ SDK as either a friend share or a QZone share. The listener given at
 * construction receives the results. Both paths first need an SDK instance and a current activity;
 * without them, the listener gets an error with code -1 at once.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.ArrayList;

/**
 * 分享到QQ好友和QQ空间，结果交给构造时的监听者
 */
public class ShareManagerQQ {
    private final Tencent mTencent;
    private final IUiListener mListener;

    public ShareManagerQQ(Tencent tencent, IUiListener listener) {
        mTencent = tencent;
        mListener = listener;
    }

    private Bundle params(String imageUrl, String pageUrl, String title, String desc) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("summary", desc);
        b.putString("imageUrl", imageUrl);
        // Plain image shares pass a null page URL, so targetUrl is left out of the bundle
        // entirely.
        if (pageUrl != null) {
            b.putString("targetUrl", pageUrl);
        }
        return b;
    }

    private void toFriend(Bundle params) {
        Activity activity = YSDKSystem.getInstance().getActivity();
        // The readiness error is reported synchronously through the same listener that real
        // results use.
        if (mTencent == null || activity == null) {
            mListener.onError(new UiError(-1, "share not ready", "no sdk instance or activity"));
            return;
        }
        mTencent.shareToQQ(activity, params, mListener);
    }

    private void toQZone(Bundle params) {
        Activity activity = YSDKSystem.getInstance().getActivity();
        if (mTencent == null || activity == null) {
            mListener.onError(new UiError(-1, "share not ready", "no sdk instance or activity"));
            return;
        }
        // For QZone, the single imageUrl string is replaced in the same bundle by a one-element
        // list under the same key.
        ArrayList<String> images = new ArrayList<String>();
        images.add(params.getString("imageUrl"));
        params.putStringArrayList("imageUrl", images);
        mTencent.shareToQzone(activity, params, mListener);
    }

    public void shareToFriend(String imageUrl, String title, String desc) {
        toFriend(params(imageUrl, null, title, desc));
    }

    public void shareURLToFriend(String thumbUrl, String pageUrl, String title, String desc) {
        toFriend(params(thumbUrl, pageUrl, title, desc));
    }

    public void shareToQZone(String imageUrl, String title, String desc) {
        toQZone(params(imageUrl, null, title, desc));
    }

    public void shareURLToQZone(String thumbUrl, String pageUrl, String title, String desc) {
        toQZone(params(thumbUrl, pageUrl, title, desc));
    }
}
