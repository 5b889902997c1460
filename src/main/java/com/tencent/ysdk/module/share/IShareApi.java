/*
 * Share contract: a generic share, plus two calls for each of QQ friend, QZone, WX friend and WX
 * timeline. One call takes a Bitmap and the other takes image and page URLs, matching the plain
 * and URL values of ShareRet.ShareType. regShareCallBack takes the ShareCallBack whose success,
 * error and cancel methods receive ShareRet values. setScreenCapturer lets the caller supply the
 * image source, and checkWXCallBack and onActivityResult take Intents from the host Activity.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface IShareApi {
    void regShareCallBack(ShareCallBack callBack);

    void share(Bitmap bitmap, String title, String desc, String extInfo);

    void shareToQQFriend(Bitmap bitmap, String title, String desc, String extInfo);

    void shareURLToQQFriend(String imgUrl, String pageUrl, String title, String desc, String extInfo);

    void shareToQZone(Bitmap bitmap, String title, String desc, String extInfo);

    void shareURLToQZone(String imgUrl, String pageUrl, String title, String desc, String extInfo);

    void shareToWXFriend(Bitmap bitmap, String title, String desc, String extInfo);

    void shareURLToWXFriend(String imgUrl, String pageUrl, String title, String desc, String extInfo);

    void shareToWXTimeline(Bitmap bitmap, String title, String desc, String extInfo);

    void shareURLToWXTimeline(String imgUrl, String pageUrl, String title, String desc, String extInfo);

    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void setScreenCapturer(IScreenImageCapturer capturer);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
