/*
 * Requests a QR-code login signature from the backend. It generates a nonce and an epoch-second
 * timestamp, sends them with the WeChat app id and the login scope, and reports the outcome on the
 * UI thread. On success the callback receives the local app id, scope and nonce, but the server's
 * timestamp and signature.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserScanForLoginCodeRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserScanForloginResponse;

import java.util.UUID;

/**
 * 扫码登录 Model 层：向YSDK后台取二维码授权签名
 */
public class QRCodeModel {
    private static final String SCOPE = "snsapi_login";

    public interface AuthParamCallBack {
        void onSuccess(String appid, String scope, String noncestr, String timestamp, String signature);

        void onError(int errCode, String errMsg);
    }

    public QRCodeModel(QRCodePresenter presenter) {
    }

    public void requestForAuthParam(final AuthParamCallBack callBack) {
        final String appid = YSDKSystem.getInstance().getWXAppId();
        // A random UUID with its dashes removed gives a 32-character hex nonce.
        final String noncestr = UUID.randomUUID().toString().replace("-", "");
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The app id fills the request's first two parameters.
        WXUserScanForLoginCodeRequest request = new WXUserScanForLoginCodeRequest(appid, appid, SCOPE, noncestr,
                timestamp, new HttpResponseHandler<WXUserScanForloginResponse>() {
            @Override
            public void onResponse(final WXUserScanForloginResponse response) {
                // The callback always runs on the UI thread, whatever thread delivers the reply.
                YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply's own timestamp is passed on, not the local one sent with the
                        // request.
                        if (response.ret == 0) {
                            callBack.onSuccess(appid, SCOPE, noncestr, response.timestamp, response.signature);
                        } else {
                            // On failure, the error code passed on is flag, not ret.
                            callBack.onError(response.flag, response.msg);
                        }
                    }
                });
            }
        });
        YSDKServer.getInstance().doRequest(request);
    }
}
