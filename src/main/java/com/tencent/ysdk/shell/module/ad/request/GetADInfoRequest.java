/*
 * Builds and sends the ad-info query. The URL carries the QQ app id as openappid, followed by the
 * shared base parameters. Both the success and failure callbacks wrap the result in a
 * GetADinfoResponse and pass it to the caller's handler, so the handler receives one response type
 * either way.
 */
package com.tencent.ysdk.shell.module.ad.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

public class GetADInfoRequest extends HttpRequest {

    private final static String PARAM_OPEN_APPID = "openappid";
    private static final String PATH = "/ad/getadinfo";

    private HttpResponseHandler<GetADinfoResponse> mResponseHandler;


    public GetADInfoRequest(HttpResponseHandler<GetADinfoResponse> responseHandler) {
        super(PATH);
        mResponseHandler = responseHandler;
        // Sets the inherited reportIMEI flag for this request. The handler may be null, in which
        // case results are dropped.
        reportIMEI = true;
    }

    @Override
    protected String getUrl() {
        StringBuilder params = new StringBuilder();
        String openAppId = YSDKSystem.getInstance().getQQAppId();
        params.append(PARAM_OPEN_APPID).append("=").append(openAppId);
        try {
            String baseParams = getBaseParams(ePlatform.None,"Null");
            params.append(baseParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR","获取URL通用参数异常");
            // When the base parameters cannot be built, an empty URL is returned rather than one
            // that lacks them.
            return "";
        }
        return getBaseUrl() + "?" + params.toString();
    }

    @Override
    protected void onRequestSuccess(int code, SafeJSONObject p) {
        GetADinfoResponse getADinfoResponse = new GetADinfoResponse();
        getADinfoResponse.parseSuccessResponse(code,p);
        if(mResponseHandler != null){
            mResponseHandler.onResponse(getADinfoResponse);
        }
    }

    @Override
    protected void onRequestFailure(int code, String response) {
        GetADinfoResponse getADinfoResponse = new GetADinfoResponse();
        getADinfoResponse.parseFailureResponse(code,response);
        if(mResponseHandler != null){
            mResponseHandler.onResponse(getADinfoResponse);
        }
    }
}
