// Stand-in for the third-party messaging app's open SDK (com.tencent.mm.opensdk)'s QR auth error codes.
package com.tencent.mm.opensdk.diffdev;

/**
 * Only three codes here; the real enum has more.
 */
public enum OAuthErrCode {
    WechatAuth_Err_OK(0),
    WechatAuth_Err_NormalErr(-1),
    WechatAuth_Err_Cancel(-2);

    private final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
