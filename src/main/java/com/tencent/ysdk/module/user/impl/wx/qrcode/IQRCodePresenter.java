/*
 * The three steps a QR-code screen drives: start auth, end auth, and answer a cancel.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

public interface IQRCodePresenter {
    void auth();

    void endAuth();

    void responseAuthCancel();
}
