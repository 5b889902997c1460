/*
 * Builds the body and address of a cloud-game login check and hands every reply to one handler.
 * The constructor parses the incoming JSON login string, rewrites the two host fields as text,
 * adds device, channel, platform, version, app and offer fields, and stores the result as UTF-8
 * bytes in the request body. getUrl asks CloudGameRequestHelper for a fresh timestamped address on
 * the CloudCheckLogin command. Success and failure both become a CloudGameFreeloginResponse passed
 * to the same handler, so the caller tells the outcomes apart only from the parsed response.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginRet;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameFreeloginRequest extends HttpRequest {
    private static final String CMD_CLOUD_LOGIN = "CloudCheckLogin";
    private String mLoginInfo;

    // response 回调
    private HttpResponseHandler<CloudGameFreeloginResponse> mRspHandler = null;

    public CloudGameFreeloginRequest(String loginInfo, HttpResponseHandler<CloudGameFreeloginResponse> handler) {
        // The base class gets an empty address because the real one is produced by getUrl.
        super("");
        if (!TextUtils.isEmpty(loginInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(loginInfo);
                // opt returns an Object, so String.valueOf turns a number into its text form, and
                // a missing key becomes the four-letter text "null" rather than being left out.
                jsonObject.put("hostAppid", String.valueOf(jsonObject.opt("hostAppid")));
                jsonObject.put("hostUserID", String.valueOf(jsonObject.opt("hostUserID")));
                jsonObject.put("imei", DeviceUtils.getQImei());
                jsonObject.put("channel", YSDKApi.getChannelId());
                jsonObject.put("regchannel", YSDKApi.getRegisterChannelId()); // 注册渠道
                // The value joins the start platform's pf string and QQ's pf string with an
                // underscore.
                jsonObject.put("platform", (UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.QQ.pfStr())); // 登录平台
                jsonObject.put("version", YSDKApi.getVersion()); // YSDK版本
                jsonObject.put("openappid", YSDKSystem.getInstance().getQQAppId());
                jsonObject.put("offerid", FreeLoginUserApiImpl.getInstance().getOfferId());
                mLoginInfo = jsonObject.toString();
            } catch (JSONException e) {
                // When parsing or a put fails, a free-login event is reported with ret -1 and flag
                // 103101, and the raw input string is sent unchanged as the body.
                FreeLoginRet ret = new FreeLoginRet();
                ret.ret = -1;
                ret.flag = 103101;
                ret.msg = "request exception:" + e.toString() + ", loginInfo:" + loginInfo;
                FreeLoginUserModule.reportFreeLoginEvent(ret, System.currentTimeMillis() / 1000);
                mLoginInfo = loginInfo;
                Logger.e("sandbox", e);
            }
        } else {
            // An empty or null login string skips enrichment and is passed through as it is.
            mLoginInfo = loginInfo;
        }
        // The body is set after both branches, so it always matches whatever mLoginInfo ended up
        // holding.
        this.data = YSDKTextUtils.getBytesUTF8(mLoginInfo);
        mRspHandler = handler;
    }

    @Override
    protected String getUrl() {
        return CloudGameRequestHelper.genReqUrl(CMD_CLOUD_LOGIN);
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject responseJson) {
        final CloudGameFreeloginResponse responses = new CloudGameFreeloginResponse();
        responses.parseSuccessResponse(statusCode, responseJson);
        // With no handler, the parsed response is built and then dropped.
        if (mRspHandler != null) {
            mRspHandler.onResponse(responses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        final CloudGameFreeloginResponse responses = new CloudGameFreeloginResponse();
        responses.parseFailureResponse(statusCode, errorResponse);
        if (mRspHandler != null) {
            mRspHandler.onResponse(responses);
        }
    }
}
