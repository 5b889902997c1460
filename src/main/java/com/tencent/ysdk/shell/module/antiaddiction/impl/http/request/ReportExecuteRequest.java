/*
 * Reports to the report-execute endpoint that a rule's instruction was carried out, sending the
 * rule name, instruction trace id and execution time from a ReportExecuteRequestParam. getUrl
 * encodes those three fields, appends the common parameters for the param's platform and openId,
 * and puts the base URL in front. The success and failure callbacks take no action, so the
 * server's answer is neither parsed nor passed on.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.ReportExecuteRequestParam;

public class ReportExecuteRequest extends HttpRequest {
    private static final String PATH = "/hope/reportExecute";

    private static final String PARAM_RULE_NAME = "ruleName";
    private static final String PARAM_INSTR_TRACEID = "instrTraceId";
    private static final String PARAM_EXEC_TIME = "execTime";

    private ReportExecuteRequestParam mRequestParam;

    public ReportExecuteRequest(ReportExecuteRequestParam requestParam) {
        super(PATH);
        mRequestParam = requestParam;
    }

    @Override
    protected String getUrl() {
        // execTime is turned into text with String.valueOf before encoding; the two string fields
        // are encoded as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("?")
                .append(PARAM_RULE_NAME).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.ruleName));
        sb.append("&")
                .append(PARAM_INSTR_TRACEID).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.instrTraceId));
        sb.append("&")
                .append(PARAM_EXEC_TIME).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.execTime)));

        String commonURL;
        // A failure while building the common parameters prints the stack trace, logs, and returns
        // an empty URL.
        try {
            commonURL = getBaseParams(mRequestParam.platform, mRequestParam.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getBaseUrl() + sb.append(commonURL).toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {

    }

    @Override
    protected void onRequestFailure(int statusCode, String response) {

    }
}
