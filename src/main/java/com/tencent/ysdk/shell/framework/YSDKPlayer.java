/*
 * Lazily created singleton holding the current player's open id, nickname, per-open-id picture
 * URLs and one cached head Bitmap. setPlayerInfo decides when the cached head is stale.
 * setHeadBitmapToImgView downloads the head on a worker thread only when no cached copy exists,
 * then applies it on the UI thread.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前玩家的昵称和头像
 */
public class YSDKPlayer {
    private static YSDKPlayer instance;
    private final Map<String, String> mPictureUrls = new HashMap<String, String>();
    private String mOpenId = "";
    private String mNickName = "";
    private Bitmap mHead;

    public static synchronized YSDKPlayer getInstance() {
        if (instance == null) {
            instance = new YSDKPlayer();
        }
        return instance;
    }

    public synchronized void setPlayerInfo(String openId, String nickName, String pictureUrl) {
        // The cache is dropped when the player changes, or when a non-empty URL differs from the
        // one stored for this open id. Example: for the same player, a URL change from a to b
        // clears it. An empty URL keeps the cache, but the empty URL still replaces the stored
        // one.
        if (!TextUtils.equals(mOpenId, openId)
                || (!YSDKTextUtils.ckIsEmpty(pictureUrl) && !pictureUrl.equals(mPictureUrls.get(openId)))) {
            mHead = null;
        }
        mOpenId = openId;
        mNickName = nickName;
        mPictureUrls.put(openId, pictureUrl);
    }

    public synchronized String getPictureUrl(String openId) {
        return mPictureUrls.get(openId);
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * 在后台下载头像，下载完成后在UI线程设置到各ImageView
     */
    public void setHeadBitmapToImgView(final ImageView... views) {
        // The URL is read for the current open id at call time; when none is stored, nothing is
        // downloaded and the views are left as they are.
        final String url = getPictureUrl(mOpenId);
        if (YSDKTextUtils.ckIsEmpty(url)) {
            return;
        }
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                // A failed download is logged and leaves mHead null, so no view is touched and the
                // next call tries again.
                if (mHead == null) {
                    InputStream in = null;
                    try {
                        in = new URL(url).openStream();
                        mHead = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        Logger.e("YSDK_PLAYER", "head download fail " + e);
                    } finally {
                        Closer.closeStream(in);
                    }
                }
                // The bitmap is copied to a local before posting, so the UI task sets the bitmap
                // this run obtained.
                final Bitmap head = mHead;
                if (head != null) {
                    YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ImageView view : views) {
                                if (view != null) {
                                    view.setImageBitmap(head);
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
