/*
 * Parses the scan-login signature reply, with timestamp and signature defaulting to empty strings.
 * On success, QRCodeModel passes both to its callback.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 扫码登录签名应答：timestamp signature
 */
public class WXUserScanForloginResponse extends HttpResponse {
    public String timestamp = "";
    public String signature = "";

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        timestamp = json.optString("timestamp", "");
        signature = json.optString("signature", "");
    }
}
