/*
 * Extends the public share API with a BBS share taking a bitmap, title, description and extra
 * info.
 */
package com.tencent.ysdk.shell.module.share;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.IShareApi;

public interface ShareInterface extends IShareApi {
    void shareToBBS(Bitmap bitmap, String title, String desc, String extInfo);
}
