/*
 * Turns the query-certification reply into a CertificationRect that callers read through
 * getCertificationRect. parseJson logs the raw JSON in debug and lets the base class fill ret,
 * flag and msg. It then builds the rect either from the error flag and message or from the
 * certInfo block.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.response;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;

import org.json.JSONObject;

public class QueryCertificationResponse extends HttpResponse {
    private static final String PARAM_TRACEID = "traceId";
    private static final String PARAM_CERT_INFO = "certInfo";
    private static final String PARAM_IS_REAL_NAME = "isRealName";
    private static final String PARAM_ADULT_TYPE = "adultType";

    private String mTraceId;
    private CertificationRect mRect;

    public QueryCertificationResponse() {
    }

    /**
     * Built lazily: if parsing never assigned a rect, callers get one made from -1 and the current
     * msg, so the result is never null.
     */
    public CertificationRect getCertificationRect() {
        if (mRect == null) {
            mRect = new CertificationRect(-1, msg);
        }
        return mRect;
    }

    @Override
    public void parseJson(SafeJSONObject responseObj) {
        AntiAddictionApi.getInstance().printLogInDebug("返回数据: " + responseObj.toString());
        super.parseBaseJson(responseObj);
        // A ret of 1 or any non-zero flag counts as an error, and then traceId and certInfo are
        // not read.
        if (ret == 1 || flag != 0) {
            mRect = new CertificationRect(flag, msg);
        } else {
            if (responseObj.has(PARAM_TRACEID)) {
                mTraceId = responseObj.optString(PARAM_TRACEID);
            }
            JSONObject certInfo = responseObj.optJSONObject(PARAM_CERT_INFO);
            if (certInfo != null) {
                int isRealName = certInfo.optInt(PARAM_IS_REAL_NAME);
                int adultType = certInfo.optInt(PARAM_ADULT_TYPE);
                mRect = new CertificationRect(isRealName, adultType);
            } else {
                // A successful reply without a certInfo object still yields a rect, built from
                // code 6001 and a fixed message.
                mRect = new CertificationRect(6001, "certification no found");
            }
        }
    }
}
