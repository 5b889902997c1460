/*
 * Builds the GET URL for the first WeChat login at /auth/wx_verify_code, where the server
 * exchanges the authorization code from WeChat, and delivers the result as a WXUserLoginResponse.
 * It follows the same flow as the token-based auto login. The constructor captures the inputs and
 * reads the anti-addiction switch, and getUrl joins them with SDK-wide values and the shared base
 * parameters. Both callbacks forward a parsed response to the optional handler.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

public class WXUserFirstLoginRequest extends HttpRequest
{
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_WX_CODE = "code";
	private static final String PARAM_OFFERID = "offerid";
	private static final String PARAM_LOGIN_TYPE = "loginType";
	public static final String PARAM_PLATFORM_PF = "platform";
	private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
	private static final String PARAM_VISITOR_SWITCH = "visitor_switch";
	
	private static final String PATH = "/auth/wx_verify_code";

	private String mGrantType = "";
	private String mWXCode = "";
	private int mLoginType = -1;
	private HttpResponseHandler<WXUserLoginResponse> mResponseHandler;
	private int mHopeSwitch; // 是否开启防沉迷 0：关闭， 1：打开

	public WXUserFirstLoginRequest(String grantType, 
			String wxCode,
			int loginType,
			HttpResponseHandler<WXUserLoginResponse> handler)
	{
		super(PATH);
		
		mGrantType = grantType;
		mWXCode = wxCode;
		mResponseHandler = handler;
		reportIMEI = true;
		mLoginType = loginType;
		// The switch is read once at construction and defaults to off, so it is sent as 1 or 0
		// according to the config value at that moment.
		mHopeSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
	}

	@Override
	protected String getUrl()
	{
		YSDKSystem ysdk = YSDKSystem.getInstance();

		StringBuilder paramString = new StringBuilder();
		// Unlike the auto-login request, the channel, code and offer id are appended without
		// getUrlEncodeValue, so they reach the URL exactly as given.
		paramString.append("?").append(PARAM_CHANNEL).append("=").append(ysdk.getChannelId());
		paramString.append("&").append(PARAM_WX_CODE).append("=").append(mWXCode);
		paramString.append("&").append(PARAM_OFFERID).append("=").append(YSDKSystem.getInstance().getOfferId());
		paramString.append("&").append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
		// Same platform value as in auto login: the start platform's pfStr and WeChat's
		// platformStr joined by an underscore.
		String final_platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.platformStr();
		Logger.d("final platform:" + final_platform);
		paramString.append("&").append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(final_platform));

		paramString.append("&").append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));
		
		String commonParams = "";
		try
		{
			// No open id exists before the code is exchanged, so the shared parameters are built
			// with an empty one.
			commonParams = getBaseParams(ePlatform.WX, "");
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// Returns an empty string, not a partial URL, when the shared parameters fail.
			return "";
		}
				
		StringBuilder builder = new StringBuilder();
		String url = builder.append(getBaseUrl())
				.append(paramString)
				.append(commonParams).toString();
		return url;
	}

	@Override
	protected void onRequestSuccess(int statusCode,SafeJSONObject response)
	{
		WXUserLoginResponse wxFirstLoginResponse = new WXUserLoginResponse();
		wxFirstLoginResponse.parseSuccessResponse(statusCode, response);
		
		// The parsed response is dropped when no handler was supplied.
		if (mResponseHandler != null)
			mResponseHandler.onResponse(wxFirstLoginResponse);
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse)
	{
		WXUserLoginResponse wxFirstLoginResponse = new WXUserLoginResponse();
		wxFirstLoginResponse.parseFailureResponse(statusCode, errorResponse);
		
		if(mResponseHandler != null)
			mResponseHandler.onResponse(wxFirstLoginResponse);
	}
}
