/*
 * Asks the query-certification endpoint for the real-name status of a logged-in account and hands
 * the parsed QueryCertificationResponse to a handler. The constructor holds the login type,
 * platform code, openId and access token. getUrl puts the encoded token and the login type into
 * the query, adds the common parameters for the platform looked up through ePlatform.getEnum, and
 * puts the base URL in front. Success and failure replies are both wrapped in
 * QueryCertificationResponse, so the handler reads the response rather than knowing which callback
 * ran.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.QueryCertificationResponse;

public class QueryCertificationRequest extends HttpRequest {
    private static final String PATH = "/hope/queryCertification";

    private static final String PARAM_ACCESS_TOKEN = "atk";
    private static final String PARAM_LOGIN_TYPE = "loginType";

    private HttpResponseHandler<QueryCertificationResponse> mResponseHandler;
    private String mAccessToken;
    private String mOpenId;
    private int mLoginType;
    private int mLoginPlatform;

    /**
     * loginPlatform is kept as an int and is only converted to an ePlatform when the URL is built.
     */
    public QueryCertificationRequest(int loginType, int loginPlatform, String openId, String accessToken, HttpResponseHandler<QueryCertificationResponse> responseHandler) {
        super(PATH);
        this.mLoginType = loginType;
        this.mLoginPlatform = loginPlatform;
        this.mOpenId = openId;
        this.mAccessToken = accessToken;
        mResponseHandler = responseHandler;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        // Each field here begins with "&", and the "?" is placed before this builder's text when
        // the final URL is assembled. loginType is appended as a plain int with no encoding.
        sb.append("&")
                .append(PARAM_ACCESS_TOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        sb.append("&")
                .append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
        if (YSDKSystem.getInstance().isDebug()) {
            // the access token is kept out of the log
            Logger.d(PARAM_LOGIN_TYPE + "=" + mLoginType);
        }

        String commonURL;
        // Any exception while building the common parameters yields an empty URL; here the stack
        // trace is not printed, only the log line.
        try {
            commonURL = getBaseParams(ePlatform.getEnum(mLoginPlatform), mOpenId);
        } catch (Exception e) {
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getBaseUrl() + "?" + sb.append(commonURL).toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        QueryCertificationResponse response1 = new QueryCertificationResponse();
        response1.parseSuccessResponse(statusCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response1);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String response) {
        QueryCertificationResponse response1 = new QueryCertificationResponse();
        response1.parseFailureResponse(statusCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response1);
        }
    }
}
