// Stand-in for the third-party messaging app's open SDK (com.tencent.mm.opensdk)'s QR auth listener.
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String path, byte[] image);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode code, String authCode);
}
