/*
 * Finds the QR image, tip text and spinner by resource name in the presenter's activity and
 * toggles their visibility. Two flags track whether the spinner and the QR code are showing, so
 * repeated show or hide calls do nothing. The tip text changes only while a QR code is displayed.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.res.Res;

/**
 * 扫码登录 View 层
 */
public class QRCodeView {
    private ImageView qrCodeIm;
    private ProgressBar loadingIm;
    private TextView tipsTv;
    private boolean isLoadingShowing;
    private boolean isQRCodeShowing;

    private QRCodePresenter qrCodePresenter;

    public QRCodeView(QRCodePresenter presenter) {
        Activity activity = presenter.getActivity();
        Resources res = activity.getResources();
        String packname = activity.getPackageName();
        qrCodeIm = (ImageView) activity.findViewById(Res.id(res, "com_tencent_ysdk_qrCodeIm", packname));
        tipsTv = (TextView) activity.findViewById(Res.id(res, "com_tencent_ysdk_tipsTv", packname));
        loadingIm = (ProgressBar) activity.findViewById(Res.id(res, "com_tencent_ysdk_loadingIm", packname));
    }

    public void showLoading() {
        if (!isLoadingShowing) {
            isLoadingShowing = true;
            loadingIm.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (isLoadingShowing) {
            isLoadingShowing = false;
            // INVISIBLE rather than GONE, so the spinner keeps its layout space.
            loadingIm.setVisibility(View.INVISIBLE);
        }
    }

    public void showQRCode(byte[] qrBitmapByte) {
        // Only the first non-null image is shown; later images are ignored until hideQRCode resets
        // the flag.
        if (!isQRCodeShowing && qrBitmapByte != null) {
            qrCodeIm.setVisibility(View.VISIBLE);
            // Bytes that BitmapFactory can't decode give a null bitmap, yet the flag is still set,
            // leaving an empty image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(qrBitmapByte, 0, qrBitmapByte.length);
            qrCodeIm.setImageBitmap(bitmap);
            isQRCodeShowing = true;
            tipsTv.setText("请用手机微信扫描二维码登录");
        }
    }

    public void showScanedInfo() {
        // The scanned tip replaces the text only while a QR code is showing; before that the call
        // does nothing.
        if (isQRCodeShowing) {
            tipsTv.setText("请在手机上完成授权操作");
        }
    }

    public void hideQRCode() {
        if (isQRCodeShowing) {
            isQRCodeShowing = false;
            qrCodeIm.setVisibility(View.INVISIBLE);
            // Clearing the tip and resetting the flag lets a later showQRCode display a new image.
            tipsTv.setText("");
        }
    }


}
