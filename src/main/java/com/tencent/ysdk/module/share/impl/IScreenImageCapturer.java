/*
 * Supplies a Bitmap from caputureImage for screen-capture sharing.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
