/*
 * Builds the query for the update-config endpoint from a PullConfigRequestPara, sends it through
 * HttpRequest, and wraps either outcome in a PullConfigResponse that goes to the handler. getUrl
 * always writes appid and scene first. It then appends each optional field only when it has a
 * value: strings must be non-empty and the two int codes must be above zero. Last come the shared
 * parameters from getBaseParams. Success and failure both reach the same handler, so a caller
 * tells them apart only by the parsed response.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class PullConfigRequest extends HttpRequest {

    private static final String PATH                = "/conf/get_ysdk_update_conf";
    /**
     * Receives the parsed response on both success and failure; when null, the result is built and
     * then dropped.
     */
    private              HttpResponseHandler<PullConfigResponse> mResponseHandler;
    /**
     * Source of every query value; getUrl dereferences it with no null check, so the constructor
     * must be given a non-null object.
     */
    private PullConfigRequestPara mPullConfigRequestPara = null;

    private static final String PARAM_APPID               = "appid";
    private static final String PARAM_SCENE               = "scene";
    private static final String PARAM_CHANNEL             = "channel";
    private static final String PARAM_REG_CHANNEL         = "regChannel";
    private static final String PARAM_SO_MD5              = "soMd5";
    private static final String PARAM_PRODUCT_MODULE      = "productModel";
    private static final String PARAM_SDK_VERSION         = "sdkVersion";
    private static final String PARAM_OS                  = "os";
    private static final String PARAM_OS_VERSION          = "osVersion";
    private static final String PARAM_APN                 = "apn";
    private static final String PARAM_APP_VERSION_NAME    = "appVersionName";
    private static final String PARAM_APP_VERSION_CODE    = "appVersionCode";
    private static final String PARAM_OPENID              = "openid";
    private static final String PARAM_PLATFORM            = "platform";

    public PullConfigRequest(PullConfigRequestPara tempPara, HttpResponseHandler<PullConfigResponse> responseHandler) {
        super(PATH);
        mPullConfigRequestPara = tempPara;
        mResponseHandler = responseHandler;
    }

    /**
     * Example: appid "100", scene 1, appVersionCode 0, platform 2, and all strings empty give
     * "?appid=100&scene=1&platform=2" followed by the base parameters. String values go through
     * getUrlEncodeValue; the numeric values are written as they are.
     */
    protected String getUrl() {
        StringBuilder params = new StringBuilder();

        params.append("?")
                .append(PARAM_APPID).append("=").append(YSDKURLUtils.getUrlEncodeValue(mPullConfigRequestPara.appid));
        params.append("&")
                .append(PARAM_SCENE).append("=").append(String.valueOf(mPullConfigRequestPara.scene));

        //非必填項
        appendParamsIfNotNull(params, mPullConfigRequestPara.soMd5, PARAM_SO_MD5);
        appendParamsIfNotNull(params, mPullConfigRequestPara.productModel, PARAM_PRODUCT_MODULE);
        appendParamsIfNotNull(params, mPullConfigRequestPara.os, PARAM_OS);
        appendParamsIfNotNull(params, mPullConfigRequestPara.osVersion, PARAM_OS_VERSION);
        appendParamsIfNotNull(params, mPullConfigRequestPara.sdkVersion, PARAM_SDK_VERSION);
        appendParamsIfNotNull(params, mPullConfigRequestPara.appVersionName, PARAM_APP_VERSION_NAME);
        // A version code of zero or below counts as absent and is left out of the query.
        if (mPullConfigRequestPara.appVersionCode > 0) {
            params.append("&")
                    .append(PARAM_APP_VERSION_CODE).append("=").append(mPullConfigRequestPara.appVersionCode);
        }
        appendParamsIfNotNull(params, mPullConfigRequestPara.apn, PARAM_APN);
        appendParamsIfNotNull(params, mPullConfigRequestPara.openid, PARAM_OPENID);
        // The platform value is still passed to getBaseParams below, even when it is not above
        // zero and is left out here.
        if (mPullConfigRequestPara.platform > 0) {
            params.append("&")
                    .append(PARAM_PLATFORM).append("=").append(mPullConfigRequestPara.platform);
        }
        appendParamsIfNotNull(params, mPullConfigRequestPara.channel, PARAM_CHANNEL);
        appendParamsIfNotNull(params, mPullConfigRequestPara.regChannel, PARAM_REG_CHANNEL);

        // Logs the query before the base parameters are added, so the logged text is not the full
        // URL.
        Logger.d(params.toString());

        try {
            // If building the shared parameters throws, getUrl returns an empty string and
            // discards the query built so far, rather than returning a partial URL.
            String baseParams = this.getBaseParams(ePlatform.getEnum(mPullConfigRequestPara.platform), mPullConfigRequestPara.openid);
            params.append(baseParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // The built query already starts with '?', so it is appended directly to getBaseUrl().
        return getBaseUrl() + params.toString();
    }

    /**
     * Skips null and empty values alike, and URL-encodes the value but not the parameter name.
     */
    private void appendParamsIfNotNull(StringBuilder builder, String params, String paramName) {
        if (!TextUtils.isEmpty(params)) {
            builder.append("&").append(paramName).append("=").append(YSDKURLUtils.getUrlEncodeValue(params));
        }
    }

    /**
     * The handler is called only after the response has been parsed and the path has been logged.
     */
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        PullConfigResponse pullConfigResponse = new PullConfigResponse();
        pullConfigResponse.parseSuccessResponse(statusCode, response);
        Log.d("YSDK", "request conf: " + PATH);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(pullConfigResponse);
        }
    }

    /**
     * The failure path builds the same response type, so the handler needs only one callback for
     * both outcomes.
     */
    protected void onRequestFailure(int statusCode, String errorResponse) {
        PullConfigResponse pullConfigResponse = new PullConfigResponse();
        pullConfigResponse.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(pullConfigResponse);
        }
    }
}
