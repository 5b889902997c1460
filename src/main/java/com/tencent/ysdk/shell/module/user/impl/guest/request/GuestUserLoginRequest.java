/*
 * Sends the guest-login HTTP request to /auth/guest_verify_login. getUrl builds the query from the
 * channel and offer ids, the device id from StatApi, the registration channel, an optional openid,
 * the MAC address, a combined platform pf and two anti-addiction switches. It then appends the
 * common parameters from getBaseParams for the Guest platform. The success and failure callbacks
 * both wrap the result in a GuestUserLoginResponse and pass it to the handler if one was given.
 * setVisitorSwitch only takes effect if it is called before the URL is built.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 游客登陆的http请求
 *
 */
public class GuestUserLoginRequest extends HttpRequest {
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_OFFERID = "offerid";
	private static final String PARAM_IMEI = "deviceid";
	private static final String PARAM_REG_CHANNEL = "regChannel";
	private static final String PARAM_OPENID = "openid";
	private static final String PARAM_MAC = "mac";
	public static final String PARAM_PLATFORM_PF = "platform";
	private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
	private static final String PARAM_VISITOR_SWITCH = "visitor_switch";

	private static final String PATH = "/auth/guest_verify_login";

	private HttpResponseHandler<GuestUserLoginResponse> mResponseHandler = null;

	private String mOpenId = "";
	private String mRegChannel = "";
	/**
	 * Sent as -1 when setVisitorSwitch is never called.
	 */
	private int mVisitorSwitch = -1;

	/**
	 * GuestUserLoginRequest
	 *
	 * @param openId          openId,可以为空字符
	 * @param responseHandler handler
	 */
	public GuestUserLoginRequest(String openId, String regChannel, HttpResponseHandler<GuestUserLoginResponse> responseHandler) {
		super(PATH);
		this.mOpenId = openId;
		this.mRegChannel = regChannel;
		this.mResponseHandler = responseHandler;
		reportIMEI = true;
	}

	@Override
	protected String getUrl() {
		YSDKSystem ySDKSystem = YSDKSystem.getInstance();

		StringBuilder sb = new StringBuilder();
		// The first parameter starts with "?" and the rest with "&", because the builder is
		// appended directly after getBaseUrl. Every value is URL-encoded.
		sb.append("?").append(PARAM_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(ySDKSystem.getChannelId()));
		sb.append("&").append(PARAM_OFFERID).append("=").append(YSDKURLUtils.getUrlEncodeValue(ySDKSystem.getOfferId()));
		sb.append("&").append(PARAM_IMEI).append("=").append(YSDKURLUtils.getUrlEncodeValue(StatApi.getInstance().getIMEI()));
		sb.append("&").append(PARAM_REG_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegChannel));


		// openid is left out entirely when it is empty, for example for a guest who has never
		// logged in.
		if (!YSDKTextUtils.ckIsEmpty(mOpenId)) {
			sb.append("&").append(PARAM_OPENID).append("=").append(YSDKURLUtils.getUrlEncodeValue(mOpenId));
		}

		// mac地址, 取不到时传空字符
		String macAddr = DeviceUtils.getLocalMacAddress(YSDKSystem.getInstance().getApplicationContext());
		// A missing MAC address is sent as an empty value, so the mac parameter is always present.
		if (YSDKTextUtils.ckIsEmpty(macAddr)) {
			macAddr = "";
		}
		sb.append("&").append(PARAM_MAC).append("=").append(YSDKURLUtils.getUrlEncodeValue(macAddr));

		// 拼接启动平台与游客平台的pf
		String finalPlatform = UserApi.getInstance().getStartPlatform().pfStr() +
				"_" + ePlatform.Guest.pfStr();
		Logger.d("final platform:" + finalPlatform);
		// The value has the form start-platform pf, then "_", then the Guest pf.
		sb.append("&").append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(finalPlatform));

		// 客户端请求的防沉迷开关
		String hopeSwithch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? "1" : "0";
		// Sends "1" when the YSDK_ANTIADDICTION_SWITCH config switch is on and "0" otherwise,
		// including when it is not configured.
		sb.append("&").append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(hopeSwithch));

		// 游客态的防沉迷开关
		sb.append("&").append(PARAM_VISITOR_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));

		String urlParams = null;
		try {
			// If the common parameters cannot be built, the method returns "" instead of a partial
			// URL.
			urlParams = getBaseParams(ePlatform.Guest, mOpenId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		
		Logger.d(sb.toString());
		// The log above shows only this request's own parameters; the common ones are appended
		// here.
		return getBaseUrl() + sb.append(urlParams).toString();
	}

	@Override
	protected void onRequestSuccess(int httpStatusCode, SafeJSONObject jsonRet) {
		GuestUserLoginResponse response = new GuestUserLoginResponse();
		response.parseSuccessResponse(httpStatusCode, jsonRet);
		if (mResponseHandler != null) {
			// Without a handler the parsed response is dropped.
			mResponseHandler.onResponse(response);
		}
	}

	@Override
	protected void onRequestFailure(int httpStatusCode, String errorMsg) {
		GuestUserLoginResponse response = new GuestUserLoginResponse();
		response.parseFailureResponse(httpStatusCode, errorMsg);
		if (mResponseHandler != null) {
			// A failure is delivered through the same onResponse as a success, so the handler
			// tells them apart by the response contents.
			mResponseHandler.onResponse(response);
		}
	}

	public void setVisitorSwitch(int visitorSwitch) {
		this.mVisitorSwitch = visitorSwitch;
	}

}
