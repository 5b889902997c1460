/*
 * Builds the request for the "GetMidasOfferid" cloud-game command and turns its outcome into a
 * GetMidasOfferIdResponse for the caller's handler. The constructor collects the device id, QQ app
 * id, open id and a login-specific openkey into JSON, then stores the body as UTF-8 bytes in the
 * inherited data field. The URL comes from the shared cloud-game helper. Both the success and the
 * failure callbacks wrap the result in a response object and pass it to the same handler, so the
 * caller handles every outcome in one place.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameRequestHelper;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdRequest extends HttpRequest {

    private static final String TAG = "sandbox_pay";
    private static final String CMD_OFFER_ID = "GetMidasOfferid";
    /**
     * May be null, in which case both callbacks build and parse a response but hand it to no one.
     */
    private HttpResponseHandler<GetMidasOfferIdResponse> mHandler;

    public GetMidasOfferIdRequest(HttpResponseHandler<GetMidasOfferIdResponse> responseHandler) {
        super("GetMidasOfferIdRequest");
        mHandler = responseHandler;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qimei", DeviceUtils.getQImei());
            jsonObject.put("appid", YSDKSystem.getInstance().getQQAppId());
            jsonObject.put("openid", UserApi.getInstance().getLoginRecord().open_id);
            // The openkey source depends on the login platform: Guest uses the pay token from the
            // guest login record, QQ uses the free-login token, and any other platform sends the
            // body with no openkey field at all.
            if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
                jsonObject.put("openkey", GuestUserApi.getInstance().getLoginRecord().getPayToken());
            } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ) {
                jsonObject.put("openkey", FreeLoginUserApiImpl.getInstance().getToken());
            }

        } catch (JSONException e) {
            // A failed put is only logged, so the body still keeps every field added before the
            // failure and is sent anyway.
            Logger.e(TAG, e);
        }
        Logger.d(TAG, "GetMidasOfferIdRequest: request body built");


        // Runs after the try block, so data is always set, even when the JSON is only partly
        // filled.
        this.data = YSDKTextUtils.getBytesUTF8(jsonObject.toString());
    }

    @Override
    protected String getUrl() {
        return CloudGameRequestHelper.genReqUrl(CMD_OFFER_ID);
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject result) {
        // Parsing fills the offer id and decrypted key; fields it cannot read are left unset
        // rather than failing the callback.
        GetMidasOfferIdResponse response = new GetMidasOfferIdResponse();
        response.parseJson(result);
        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String failStr) {
        // Failure responses carry the status code and failure text instead of parsed data, so the
        // handler must check which kind it got.
        GetMidasOfferIdResponse response = new GetMidasOfferIdResponse();
        response.parseFailureResponse(statusCode, failStr);
        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }
}
