/*
 * Builds and handles an HTTP request that fetches QQ user info for a single openid. getUrl puts
 * the URL-encoded access token under the key "openkey" right after "?", then appends the common
 * parameters that getBaseParams builds for the QQ platform and this openid. A success or a failure
 * reply is each parsed into a QQQueryUserInfoResponse that carries the same openid, and that
 * response goes to the handler when one was supplied.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class QQQureyUserInfoRequest extends HttpRequest {
	
	private static final String PATH = "/relation/qq_userinfo";//请求接口URI
	
	//请求参数accessToken的key
	private static final String PARAM_ACCESSTOKEN = "openkey";
	
	private String mOpenId;
	
	private String mAccessToken;
	
	/**
	 * http请求回调
	 */
	private HttpResponseHandler<QQQueryUserInfoResponse> mResponseHandler;
	
	public QQQureyUserInfoRequest(String openId, String accessToken, HttpResponseHandler<QQQueryUserInfoResponse> responseHandler) {
		super(PATH);
		this.mOpenId = openId;
		this.mAccessToken = accessToken;
		this.mResponseHandler = responseHandler;
	}
	
	@Override
	protected String getUrl() {
		String commonParams = null;
		try {
			commonParams = getBaseParams(ePlatform.QQ, mOpenId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// When the common parameters can't be built, an empty string is returned instead of a
			// URL that lacks them.
			return "";
		}
		
		String url = getBaseUrl();
		url += "?"+PARAM_ACCESSTOKEN+"="+YSDKURLUtils.getUrlEncodeValue(mAccessToken);
		// No separator is added here, so any "&" before the common parameters must come from the
		// string getBaseParams returns.
		url += commonParams;
		
		return url;
	}

	@Override
	protected void onRequestSuccess(int httpStatus, SafeJSONObject jsonResponse) {
		QQQueryUserInfoResponse response = new QQQueryUserInfoResponse(mOpenId);
		response.parseSuccessResponse(httpStatus, jsonResponse);
		// The handler may be null; the response is then parsed and dropped.
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(response);
		}
	}

	@Override
	protected void onRequestFailure(int httpStatus, String responseBody) {
		QQQueryUserInfoResponse response = new QQQueryUserInfoResponse(mOpenId);
		response.parseFailureResponse(httpStatus, responseBody);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(response);
		}
	}

}
