/*
 * Sends raw pay info to the "PayInfoEncode" cloud-game command and delivers the reply to a handler
 * as a PayInfoEncodeResponse. The constructor Base64-encodes the pay info. It adds the device id,
 * open id, app id and the current time in milliseconds, and signs them with an MD5 digest of their
 * concatenation. The JSON is stored as UTF-8 bytes in the inherited data field. The URL comes from
 * the shared cloud-game helper, and the success and failure callbacks both end in the same
 * handler.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import android.util.Base64;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeRequest extends HttpRequest {

    private static final String TAG = "sandbox_pay";
    private static final String CMD_ENCODE = "PayInfoEncode";
    private HttpResponseHandler<PayInfoEncodeResponse> mHandler;

    public PayInfoEncodeRequest(String payInfo, HttpResponseHandler<PayInfoEncodeResponse> responseHandler) {
        // The base constructor receives the raw pay info string itself; payInfo must be non-null,
        // because getBytes below would throw an exception that the JSONException catch does not
        // handle.
        super(payInfo);

        JSONObject jsonObject = new JSONObject();

        String imei = DeviceUtils.getQImei();
        String openid = UserApi.getInstance().getLoginRecord().open_id;
        String appid = YSDKSystem.getInstance().getQQAppId();
        // Read once so the same value goes into both the timestamp field and the digest.
        long timestamp = System.currentTimeMillis();

        try {
            jsonObject.put("imei", imei);
            jsonObject.put("openid", openid);
            jsonObject.put("appid", appid);
            jsonObject.put("timestamp", timestamp);
            // Base64.DEFAULT inserts line breaks, including a trailing newline, and these
            // characters appear both in the sent field and in the digest input, so the two match
            // byte for byte.
            String payInfoEncode = Base64.encodeToString(payInfo.getBytes(), Base64.DEFAULT);

            jsonObject.put("payInfo", payInfoEncode);
            // Changing the order or format of the pieces changes the digest. The timestamp is
            // appended as a decimal number, so a timestamp of 1000 makes the input end in "1000",
            // and a null id becomes the text "null".
            String md5 = MD5.toMD5(imei + openid + appid + payInfoEncode + timestamp);
            jsonObject.put("md5", md5);
            Logger.d(TAG, "PayInfoEncodeRequest: " + jsonObject.toString());
        } catch (JSONException e) {
            // When a put fails, the body still keeps the fields added before the failure and is
            // sent anyway.
            Logger.e(TAG, "encode request is failed, " + e.getMessage());
            Logger.e(TAG, e);
            Logger.e(TAG, "encode request is failed, " + e.getMessage());
            Logger.e(TAG, e);
        }

        this.data = YSDKTextUtils.getBytesUTF8(jsonObject.toString());

        // Assigned only after the body is built; nothing in construction reads it.
        mHandler = responseHandler;
    }

    @Override
    protected String getUrl() {
        return CloudGameRequestHelper.genReqUrl(CMD_ENCODE);
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject result) {
        // Parsed here and handed to the handler, if one was given.
        PayInfoEncodeResponse response = new PayInfoEncodeResponse();
        response.parseJson(result);
        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String failStr) {
        // Failure responses carry the status code and failure text rather than parsed data.
        PayInfoEncodeResponse response = new PayInfoEncodeResponse();
        response.parseFailureResponse(statusCode, failStr);
        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }
}
