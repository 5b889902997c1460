/*
 * Parses a pay-info encoding reply, keeping the base fields and the encoded data string.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 支付请求加密应答：data 为加密后的支付请求
 */
public class PayInfoEncodeResponse extends HttpResponse {
    public String mData = "";

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        // A missing data field leaves an empty string, never null.
        mData = json.optString("data", "");
    }

    public boolean isRequestSuccess() {
        // Success depends on ret alone: zero succeeds, and flag and msg are not consulted.
        return ret == 0;
    }
}
