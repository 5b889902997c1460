/*
 * Wraps an image file or a web page in a WeChat media message and sends it through the IWXAPI
 * given at construction, to either the chat session scene or the timeline scene. Each request's
 * transaction id is the share prefix followed by the current time in milliseconds. A null API or a
 * refused request is only logged, and callers get no return value.
 */
package com.tencent.ysdk.shell.module.share.impl;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.File;

/**
 * 分享到微信好友和朋友圈；结果由微信回到游戏后经 ShareModule.checkWXCallBack 送达
 */
public class ShareManagerWX {
    private final IWXAPI mWXAPI;

    public ShareManagerWX(IWXAPI api) {
        mWXAPI = api;
    }

    private void send(WXMediaMessage.IMediaObject object, byte[] thumb, String title, String desc, int scene) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = desc;
        message.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix marks this request as a share, and the millisecond suffix makes ids from
        // separate calls differ.
        req.transaction = ShareModule.WX_SHARE_PREFIX + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // sendReq returns false when the request was not handed to WeChat; in that case only a log
        // line records it.
        if (mWXAPI == null || !mWXAPI.sendReq(req)) {
            Logger.e("ShareManagerWX", "sendReq fail");
        }
    }

    private static WXImageObject image(File file) {
        WXImageObject object = new WXImageObject();
        // Only the absolute path is set, not the image bytes.
        object.imagePath = file.getAbsolutePath();
        return object;
    }

    private static WXWebpageObject page(String url) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = url;
        return object;
    }

    public void shareToFriend(File image, String title, String desc) {
        // Image shares pass no thumbnail; only the URL shares carry thumbnail bytes.
        send(image(image), null, title, desc, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToTimeLine(File image, String title, String desc) {
        send(image(image), null, title, desc, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareURLToFriend(byte[] thumb, String url, String title, String desc) {
        send(page(url), thumb, title, desc, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareURLToWXTimeline(byte[] thumb, String url, String title, String desc) {
        send(page(url), thumb, title, desc, SendMessageToWX.Req.WXSceneTimeline);
    }
}
