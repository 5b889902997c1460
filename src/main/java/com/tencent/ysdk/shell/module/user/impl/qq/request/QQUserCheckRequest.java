/*
 * Builds the QQ login verification request and hands its result back. getUrl writes the query
 * string in a fixed order: the channel and offer ids from YSDKSystem, the access and pay tokens
 * and the register channel from the login result, both check flags, the login type, a platform
 * tag, the anti-addiction and visitor switches, and finally the common parameters. The
 * anti-addiction value is fixed when the object is built. The visitor value stays -1 unless
 * setVisitorSwitch runs before getUrl. Both success and failure replies are parsed into a
 * QQUserCheckResponse and passed to the handler when there is one.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

public class QQUserCheckRequest extends HttpRequest {
	
	private static final String PATH = "/auth/qq_verify_login";//QQ check登陆URI
	/**http请求渠道_通用参数渠道*/
	private static final String PARAM_CHANNEL = "channel";
	/**http请求通用参数offerid*/
	private static final String PARAM_OFFERID = "offerid";
	/**http请求accessToken参数key*/
	private static final String PARAM_ACCESSTOKEN = "atk";
	/**http请求payToken参数key*/
	private static final String PARAM_PAYTOKEN = "ptk";
	/**注册渠道*/
	private static final String PARAM_REG_CHANNEL = "regChannel";
	/**accessToken是否验证*/
	private static final String PARAM_ACCESSTOKEN_CHECK = "isCheckATK";
	/**payToken是否验证*/
	private static final String PARAM_PAYTOKEN_CHECK = "isCheckPTK";

	/**平台参数*/
	public static final String PARAM_PLATFORM_PF = "platform";
	/**防沉迷开关**/
	private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
	/**游客开关**/
	private static final String PARAM_VISITOR_SWITCH = "visitor_switch";
	/**登录类型*/
	private static final String PARAM_LOGIN_TYPE = "loginType";
	/**登录类型*/
	private int mLoginType = -1;
	/**
	 * Sent as -1 unless setVisitorSwitch is called before the URL is built.
	 */
	private int mVisitorSwitch = -1;
	
	
	/**登陆成功时返回的openid、access_token、pay_token等*/
	private QQUserLoginRet mQQUserLoginRet;
	
	/**
	 * Holds 1 or 0, set once in the constructor from the anti-addiction config switch.
	 */
	private int mHopeSwitch;
	
	/**回调*/
	private HttpResponseHandler<QQUserCheckResponse> mResponseHandler;
	
	public QQUserCheckRequest(int loginType,QQUserLoginRet qqUserLoginRet, HttpResponseHandler<QQUserCheckResponse> responseHandler) {
		super(PATH);
		this.mQQUserLoginRet = qqUserLoginRet;
		this.mResponseHandler = responseHandler;
		this.reportIMEI = true;
		this.mLoginType = loginType;
		// The switch is read only here, with false as its default. A config change made after
		// construction does not reach this request.
		boolean hopeSwitchOn = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
		
		if(hopeSwitchOn){
			mHopeSwitch = 1;
		}else{
			mHopeSwitch = 0;
		}
	}
	
	@Override
	protected String getUrl() {
		YSDKSystem ysdkSystem = YSDKSystem.getInstance();
		
		StringBuilder params = new StringBuilder();
		params.append("?").append(PARAM_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(ysdkSystem.getChannelId()));
		params.append("&").append(PARAM_OFFERID).append("=").append(YSDKURLUtils.getUrlEncodeValue(ysdkSystem.getOfferId()));
		// mQQUserLoginRet must not be null, because the tokens, the register channel and open_id
		// are all read from it.
		params.append("&").append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.access_token));
		params.append("&").append(PARAM_PAYTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.pay_token));
		params.append("&").append(PARAM_REG_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.getRegChannel()));
		// Both checks are always requested, so the access token and the pay token are verified
		// every time.
		params.append("&").append(PARAM_ACCESSTOKEN_CHECK).append("=").append("1");
		params.append("&").append(PARAM_PAYTOKEN_CHECK).append("=").append("1");
		// The login type is an int, so it is appended without URL encoding.
		params.append("&").append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
		//用户登录信息的平台
		String platform = UserApi.getInstance().getStartPlatform().pfStr()+"_"+ePlatform.QQ.platformStr();
		Logger.d("final platform:" + platform);
		params.append("&").append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(platform));
		//依次是防沉迷tag、游客tag
		params.append("&").append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));
		params.append("&").append(PARAM_VISITOR_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));
		String commonParams = null;
		
		
		try {
			commonParams = getBaseParams(ePlatform.QQ, mQQUserLoginRet.open_id);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// Returns an empty string, as the user info request does, rather than a URL without
			// the common parameters.
			return "";
		}
		
		// The common parameters are appended last, after all the login specific fields.
		String url = getBaseUrl() + params.append(commonParams).toString();
		
		return url;
	}

	@Override
	protected void onRequestSuccess(int httpStatus, SafeJSONObject jsonResponse) {
		QQUserCheckResponse response = new QQUserCheckResponse();
		response.parseSuccessResponse(httpStatus, jsonResponse);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(response);
		}
	}

	@Override
	protected void onRequestFailure(int httpStatus, String responseBody) {
		QQUserCheckResponse response = new QQUserCheckResponse();
		response.parseFailureResponse(httpStatus, responseBody);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(response);
		}
	}

    //游客登录
    public void setVisitorSwitch(int visitor){
        // This only affects the request if it is called before getUrl, because getUrl reads the
        // field while it builds the query.
        mVisitorSwitch = visitor;
    }
}
