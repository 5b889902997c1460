/*
 * Builds the GET address that asks the server for the game's assist-menu entries, and turns the
 * server's answer into a GetFeatureResponse handed to the caller's handler. The constructor only
 * stores the platform, open id, token and handler. getUrl reads those values when the base class
 * asks for the address. Once the reply arrives, one of the two onRequest callbacks runs. Both
 * callbacks build a fresh response object, so success and failure reach the handler through the
 * same onResponse call.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconApiImpl;

public class GetFeatureRequest extends HttpRequest
{
    private static final String PATH = "/icon/myapp_game_assist_menu";
    private static final String PARAM_CMD = "cmd";
    private static final String PARAM_CMD_VALUE = "get_game_menu";
    private static final String PARAM_PACKAGE_NAME = "pkg_name";
    private static final String PARAM_ACCESSTOKEN = "access_token";
    private static final String PARAM_ICON_VERSION = "icon_version";
    private static final String PARAM_ICON_OPENAPPID = "openappid";
    private static final String PARAM_TEMP_PLATFORM = "pf";

    private ePlatform mPlatform;
    private String mOpenId;
    private String mAccessToken;

    private HttpResponseHandler<GetFeatureResponse> mResponseHandler;

    public GetFeatureRequest(ePlatform platform, String openId, String token, HttpResponseHandler<GetFeatureResponse> handler)
    {
        super(PATH);
        // 设置请求参数和特性
        mPlatform = platform;
        mOpenId = openId;
        mAccessToken = token;
        mResponseHandler = handler;
    }

    /**
     * The query order is fixed: cmd, pkg_name, access_token, icon_version, openappid, pf, then the
     * shared base parameters. Only the package name and the token are URL-encoded here; the other
     * values are appended exactly as they are returned.
     */
    @Override
    protected String getUrl()
    {
        StringBuilder tempSB = new StringBuilder();
        tempSB.append(PARAM_CMD).append("=").append(PARAM_CMD_VALUE);
        tempSB.append("&").append(PARAM_PACKAGE_NAME).append("=").append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getApplicationContext().getPackageName()));
        tempSB.append("&").append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        tempSB.append("&").append(PARAM_ICON_VERSION).append("=").append(ImmersiveIconApiImpl.getInstance().getIconVersion());
        tempSB.append("&").append(PARAM_ICON_OPENAPPID).append("=").append(YSDKSystem.getInstance().getQQAppId());
        tempSB.append("&").append(PARAM_TEMP_PLATFORM).append("=").append(mPlatform.val());
        // Logs the query before the base parameters are added, and swaps the encoded token for
        // ***, so the token value itself is not written to the debug log.
        Logger.d(tempSB.toString().replace(PARAM_ACCESSTOKEN + "=" + YSDKURLUtils.getUrlEncodeValue(mAccessToken), PARAM_ACCESSTOKEN + "=***"));
        try {
            // The getBaseParams output is appended with no separator added here. If that call
            // throws, an empty string is returned instead of a partial address.
            tempSB.append(getBaseParams(mPlatform, mOpenId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getBaseUrl() + "?" + tempSB.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response)
    {
        GetFeatureResponse getMenuResponses = new GetFeatureResponse();
        getMenuResponses.parseSuccessResponse(statusCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse)
    {
        GetFeatureResponse getMenuResponses = new GetFeatureResponse();
        getMenuResponses.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }
}
