/*
 * Shows the QR-code layout and drives an IQRCodePresenter through the activity's lifetime: auth on
 * create, cancel on back, and endAuth on destroy.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.user.impl.wx.qrcode.QRCodePresenter;

/**
 * 未安装微信时的扫码登录页，返回键取消授权
 */
public class QRActivity extends Activity {
    private IQRCodePresenter mPresenter;

    public static void enterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout("com_tencent_ysdk_qrcode"));
        mPresenter = QRCodePresenter.getInstance(this);
        mPresenter.auth();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not close the activity by
        // itself; the presenter's cancel handling decides what happens.
        mPresenter.responseAuthCancel();
    }

    @Override
    protected void onDestroy() {
        mPresenter.endAuth();
        super.onDestroy();
    }
}
