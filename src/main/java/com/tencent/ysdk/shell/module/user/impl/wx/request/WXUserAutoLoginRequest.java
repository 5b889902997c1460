/*
 * Builds the GET URL for the WeChat token-based login check at /auth/wx_verify_login and turns the
 * server's reply into a WXUserLoginResponse for the caller's handler. The constructor captures the
 * tokens, open id, registration channel and flags, and reads the anti-addiction switch. getUrl
 * later joins these with the channel, offer id and platform taken from the SDK singletons, and
 * with the shared base parameters from HttpRequest. Both the success and the failure callback
 * build a fresh response object and pass it to the same handler, so the caller gets one callback
 * type either way. setVisitorSwitch only takes effect if it is called before getUrl runs.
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

public class WXUserAutoLoginRequest extends HttpRequest
{
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_ACCESS_TOKEN = "atk";
	private static final String PARAM_OFFERID = "offerid";
	private static final String PARAM_REFRESH_TOKEN = "rtk";
	private static final String PARAM_REG_CHANNEL = "regChannel";
	private static final String PARAM_CHECK_TOKEN = "isCheckATK";
	private static final String PARAM_LOGIN_TYPE = "loginType";
	public static final String PARAM_PLATFORM_PF = "platform";

	private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
	private static final String PARAM_VISITOR_SWITCH = "visitor_switch";
	private static final String PATH = "/auth/wx_verify_login";

	private String mAccessToken = "";
	private String mRefreshToken = "";
	private String mOpenId = "";
	private String mRegChannel = "";
	private int mCheckTokenFlag = -1;
	private int mLoginType = -1;
	private HttpResponseHandler<WXUserLoginResponse> mResponseHandler;
	private int mHopeSwitch; // 是否开启防沉迷 0：关闭， 1：打开
	/**
	 * Stays -1, and is sent as "-1", unless setVisitorSwitch is called before the URL is built.
	 */
	private int mVisitorSwitch = -1;
	

	public void setVisitorSwitch(int visitorSwitch) {
		this.mVisitorSwitch = visitorSwitch;
	}

	public WXUserAutoLoginRequest(int loginType,
			String openID,
			String accessToken, 
			String refreshToken,
			String regChannel,
			int checkTokenFlag,
			HttpResponseHandler<WXUserLoginResponse> handler)
	{
		super(PATH);
		
		mOpenId = openID;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
		mResponseHandler = handler;
		mCheckTokenFlag = checkTokenFlag;
		mRegChannel = regChannel;
		// Sets the inherited reportIMEI flag; the first-login and scan-code requests set it too,
		// while the user-info request leaves it as inherited.
		reportIMEI = true;
		mLoginType = loginType;
		// The switch is read once here and defaults to off when absent, so a config change after
		// construction does not reach this request; on is sent as 1 and off as 0.
		mHopeSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
	}

	@Override
	protected String getUrl()
	{
		YSDKSystem ysdk = YSDKSystem.getInstance();

		StringBuilder paramString = new StringBuilder();
		paramString.append("?").append(PARAM_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(ysdk.getChannelId()));
		paramString.append("&").append(PARAM_ACCESS_TOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
		paramString.append("&").append(PARAM_OFFERID).append("=").append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));
		paramString.append("&").append(PARAM_REFRESH_TOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRefreshToken));
		paramString.append("&").append(PARAM_REG_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegChannel));
		// The two int flags are appended unencoded because digits and a minus sign need no
		// escaping; each string value in this query goes through getUrlEncodeValue.
		paramString.append("&").append(PARAM_CHECK_TOKEN).append("=").append(mCheckTokenFlag);
		paramString.append("&").append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
		// Joins the platform the SDK was started from and WeChat's platform string with an
		// underscore, so the server sees both in one value.
		String final_platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.platformStr();
		Logger.d("final platform:" + final_platform);
		paramString.append("&").append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(final_platform));

		paramString.append("&").append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));
		paramString.append("&").append(PARAM_VISITOR_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));
		
		String commonParams = "";
		try
		{
			// The open id is not part of this request's own query; it reaches the server only
			// through the shared base parameters.
			commonParams = getBaseParams(ePlatform.WX, mOpenId);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// If the shared parameters cannot be built, an empty string is returned instead of a
			// partial URL.
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		// The order is base URL, then the query starting with "?", then the common parameters,
		// which are appended with no separator added here.
		String url = builder.append(getBaseUrl())
				.append(paramString)
				.append(commonParams).toString();
		return url;
	}

	@Override
	protected void onRequestSuccess(int statusCode,SafeJSONObject response)
	{
		WXUserLoginResponse wxAutoLoginResponse = new WXUserLoginResponse();
		wxAutoLoginResponse.parseSuccessResponse(statusCode, response);
		
		// The response is parsed even when no handler was given, and is then dropped.
		if (mResponseHandler != null)
			mResponseHandler.onResponse(wxAutoLoginResponse);
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse)
	{
		WXUserLoginResponse wxAutoLoginResponse = new WXUserLoginResponse();
		wxAutoLoginResponse.parseFailureResponse(statusCode, errorResponse);
		
		if(mResponseHandler != null)
			mResponseHandler.onResponse(wxAutoLoginResponse);
	}

}
