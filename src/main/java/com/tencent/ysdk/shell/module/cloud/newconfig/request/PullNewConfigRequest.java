/*
 * Requests the general SDK config from the get_conf endpoint. The app is identified by its QQ app
 * id and the current login record, and a PullNewConfigResponse goes to the handler on both success
 * and failure. There is no parameter object: every query value is read from global singletons when
 * the URL is built.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 拉取新配置
 */

public class PullNewConfigRequest extends HttpRequest {

    private static final String PATH = "/conf/get_conf";

    private HttpResponseHandler<PullNewConfigResponse> mHandler;
    private static final String PARAM_OPEN_APPID = "openappid";

    public PullNewConfigRequest(HttpResponseHandler<PullNewConfigResponse> handler) {
        super(PATH);
        this.mHandler = handler;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();

        try {
            // The open app id is appended without URL encoding.
            String openAppid = YSDKSystem.getInstance().getQQAppId();
            sb.append(PARAM_OPEN_APPID).append("=").append(openAppid);
            // The login record is dereferenced directly, so a null record throws into the catch
            // below.
            UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
            String baseParams = this.getBaseParams(ePlatform.getEnum(loginRecord.platform), loginRecord.open_id);
            sb.append(baseParams);
        } catch (Exception e) {
            // After the error is reported the URL is still returned with whatever query was built,
            // for example only "openappid=..." or nothing after the '?'.
            StatHelper.reportStatError(null, e);
        }

        // The '?' is added here because the builder starts without it.
        return getBaseUrl() + "?" + sb.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        PullNewConfigResponse newConfigResponse = new PullNewConfigResponse();
        newConfigResponse.parseSuccessResponse(statusCode, response);
        if (mHandler != null) {
            mHandler.onResponse(newConfigResponse);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        PullNewConfigResponse newConfigResponse = new PullNewConfigResponse();
        newConfigResponse.parseFailureResponse(statusCode, errorResponse);
        if (mHandler != null) {
            mHandler.onResponse(newConfigResponse);
        }
    }
}
