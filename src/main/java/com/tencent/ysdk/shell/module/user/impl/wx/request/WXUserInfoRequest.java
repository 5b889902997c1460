/*
 * Fetches WeChat user profile data from /relation/wx_userinfo for a known open id and access
 * token, and passes a WXUserInfoResponse to the handler on both success and failure. The URL's own
 * query carries only the encoded access token; the open id travels through the shared base
 * parameters.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class WXUserInfoRequest extends HttpRequest
{
	private static final String PARAM_ACCESS_TOKEN = "atk";
	private static final String PATH = "/relation/wx_userinfo";

	private String mAccessToken = "";
	private String mOpenId = "";
	private HttpResponseHandler<WXUserInfoResponse> mResponseHandler;

	public WXUserInfoRequest(String openID, String accessToken, HttpResponseHandler<WXUserInfoResponse> handler)
	{
		// Unlike the login requests, this constructor leaves reportIMEI as inherited from
		// HttpRequest.
		super(PATH);
		
		mOpenId = openID;
		mAccessToken = accessToken;
		mResponseHandler = handler;
	}

	@Override
	protected String getUrl()
	{
		String commonParams = "";
		try
		{
			commonParams = getBaseParams(ePlatform.WX, mOpenId);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// On failure the caller gets an empty string rather than a URL without the common
			// parameters.
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		String url = builder.append(getBaseUrl())
				.append("?" + PARAM_ACCESS_TOKEN + "=" + YSDKURLUtils.getUrlEncodeValue(mAccessToken))
				.append(commonParams).toString();
		return url;
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response)
	{
		WXUserInfoResponse wxUserInfoResponse = new WXUserInfoResponse();
		wxUserInfoResponse.parseSuccessResponse(statusCode, response);
		
		if (mResponseHandler != null)
			mResponseHandler.onResponse(wxUserInfoResponse);
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse)
	{
		WXUserInfoResponse wxUserInfoResponse = new WXUserInfoResponse();
		wxUserInfoResponse.parseFailureResponse(statusCode, errorResponse);
		
		if(mResponseHandler != null)
			mResponseHandler.onResponse(wxUserInfoResponse);
	}

}
