/*
 * Builds the GET URL for WeChat scan-code login at /auth/wx_scan_code_login and hands the server's
 * reply to a handler as a WXUserScanForloginResponse. The constructor stores the signing inputs.
 * getUrl puts the open app id, scope and nonce into the query, then appends the shared base
 * parameters, built without an open id. Success and failure both produce the same response type
 * for the handler.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import java.net.URLEncoder;

public class WXUserScanForLoginCodeRequest extends HttpRequest
{
	private static final String PARAM_WX_APPID = "appid";
	private static final String PARAM_OPEN_APPID = "openappid";
	private static final String PARAM_SCOPE = "scope";
	private static final String PARAM_NONCESTR = "noncestr";
	private static final String PARAM_TIME_STAMP = "timestamp";

	private static final String PATH = "/auth/wx_scan_code_login";

	/**
	 * Package-private, so other classes in this package can read these values directly.
	 */
	String appid, openappid, scope, noncestr, timestamp;

	private HttpResponseHandler<WXUserScanForloginResponse> mResponseHandler;

	public WXUserScanForLoginCodeRequest(String appid, String openappid, String scope, String noncestr, String timestamp, HttpResponseHandler<WXUserScanForloginResponse> handler)
	{
		super(PATH);

		this.appid = appid;
		this.openappid = openappid;
		this.scope = scope;
		this.noncestr = noncestr;
		this.timestamp = timestamp;
		mResponseHandler = handler;
		reportIMEI = true;
	}

	@Override
	protected String getUrl()
	{
		// The whole build runs inside one try, so any exception, from URLEncoder or from
		// getBaseParams, leaves url empty, and the empty string is what is returned.
		String url = "";
		try
		{
			StringBuilder paramString = new StringBuilder();
			paramString.append("?").append(PARAM_OPEN_APPID).append("=").append(openappid);
			// Only the scope is encoded here, with UTF-8 form encoding; for example, a scope "a b"
			// becomes "a+b". A null scope makes encode throw, and the catch below turns that into
			// an empty URL.
			paramString.append("&").append(PARAM_SCOPE).append("=").append(URLEncoder.encode(scope, "UTF-8"));
			paramString.append("&").append(PARAM_NONCESTR).append("=").append(noncestr);
			// Logs the partial query, including the nonce, before the common parameters are added.
			Logger.d(paramString.toString());

			// An empty open id is passed, since scan login runs before the user is identified.
			String commonParams = getBaseParams(ePlatform.WX, "");

			StringBuilder builder = new StringBuilder();
			url = builder.append(getBaseUrl()).append(paramString).append(commonParams).toString();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			url = "";
		}
		return url;
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response)
	{
		WXUserScanForloginResponse wxUserScanForloginResponse = new WXUserScanForloginResponse();
		wxUserScanForloginResponse.parseSuccessResponse(statusCode, response);

		// Without a handler, the parsed response is built and then discarded.
		if (mResponseHandler != null)
			mResponseHandler.onResponse(wxUserScanForloginResponse);
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse)
	{
		WXUserScanForloginResponse wxUserScanForloginResponse = new WXUserScanForloginResponse();
		wxUserScanForloginResponse.parseFailureResponse(statusCode, errorResponse);

		if (mResponseHandler != null)
			mResponseHandler.onResponse(wxUserScanForloginResponse);
	}
}
