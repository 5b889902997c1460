/*
 * Builds the GET query for the judge-timing endpoint from a JudgeTimingRequestParam and turns the
 * server reply into a JudgeTimingResponse for the caller's handler. getUrl encodes context,
 * factType, duration and the visitor switch, appends the shared base parameters for the param's
 * platform and openId, and puts the base URL in front. The HttpRequest superclass is expected to
 * call getUrl and then one of the two callbacks. Both callbacks wrap the reply the same way, so
 * the handler sees success and failure through one response type.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;

public class JudgeTimingRequest extends HttpRequest {
    private static final String PATH = "/hope/judgeTiming";

    private static final String PARAM_CONTEXT = "context";
    private static final String PARAM_FACT_TYPE = "factType";
    private static final String PARAM_DURATION = "duration";
    private static final String PARAM_VISITOR_SWITCH = "visitor_switch";

    private JudgeTimingRequestParam mRequestParam;
    private HttpResponseHandler<JudgeTimingResponse> mResponseHandler;

    /**
     * requestParam is stored by reference, so changes made to it before getUrl runs show up in the
     * query. responseHandler may be null, in which case replies are parsed and then dropped.
     */
    public JudgeTimingRequest(@NonNull JudgeTimingRequestParam requestParam, HttpResponseHandler<JudgeTimingResponse> responseHandler) {
        super(PATH);
        mRequestParam = requestParam;
        mResponseHandler = responseHandler;
    }

    @Override
    protected String getUrl() {
        // The query starts with "?" and each value is URL-encoded after String.valueOf. For
        // example, context "abc", factType 2, duration 60 and visitorSwitch 0 give
        // "?context=abc&factType=2&duration=60&visitor_switch=0".
        StringBuilder sb = new StringBuilder();
        sb.append("?")
                .append(PARAM_CONTEXT).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.context));
        sb.append("&")
                .append(PARAM_FACT_TYPE).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.factType)));
        sb.append("&")
                .append(PARAM_DURATION).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.duration)));
        sb.append("&")
                .append(PARAM_VISITOR_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.visitorSwitch)));

        String commonURL;
        // If the common parameters cannot be built, an empty string is returned instead of a
        // partial URL.
        try {
            commonURL = getBaseParams(mRequestParam.platform, mRequestParam.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        Logger.d(sb.toString());

        // The common parameter string is appended directly after visitor_switch; no separator is
        // added here.
        return getBaseUrl() + sb.append(commonURL).toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        JudgeTimingResponse response1 = new JudgeTimingResponse();
        response1.parseSuccessResponse(statusCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response1);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String response) {
        JudgeTimingResponse response1 = new JudgeTimingResponse();
        response1.parseFailureResponse(statusCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response1);
        }
    }
}
