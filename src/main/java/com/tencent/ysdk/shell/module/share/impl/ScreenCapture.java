/*
 * Delegates screen capture to a capturer registered by the game. With none registered,
 * captureScreen returns null, and callers must handle that.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 截屏交给游戏注册的截屏器，未注册时为null
 */
public class ScreenCapture {
    private IScreenImageCapturer mCapturer;

    public void setScreenImageCapturer(IScreenImageCapturer capturer) {
        mCapturer = capturer;
    }

    public Bitmap captureScreen() {
        return mCapturer == null ? null : mCapturer.caputureImage();
    }
}
