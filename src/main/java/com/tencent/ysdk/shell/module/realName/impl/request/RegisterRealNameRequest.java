/*
 * Submits a user's real name and certificate details to the real-name registration endpoint and
 * hands the outcome to a caller-supplied handler. The constructor stores the parameter object and
 * the handler, and getUrl builds the full query string from them when the request is sent. Both
 * the success and the failure callbacks wrap the result in a RegisterRealNameResponse, so the
 * handler receives the same type either way.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class RegisterRealNameRequest extends HttpRequest {
	private HttpResponseHandler<RegisterRealNameResponse> mResponseHandler;

	private static final String PARAM_ACCESS_TOKEN = "atk";
	private static final String PARAM_REAL_NAME = "real_name";
	private static final String PARAM_CERT_ID = "cert_id";
	private static final String PARAM_CERT_TYPE = "cert_type";
	private static final String PATH = "/auth/ysdk_set_realname";

	private RegisterRealNameRequestPara mRegisterRealNameRequestPara = null;

	/**
	 * 注册实名请求，创建时需要参数{@link RegisterRealNameRequestPara}
	 * <p>
	 * 回调参数 {@link RegisterRealNameResponse}
	 *
	 * @param monitor 回调
	 */
	public RegisterRealNameRequest(RegisterRealNameRequestPara tempPara, HttpResponseHandler<RegisterRealNameResponse> monitor) {
		super(PATH);
		mRegisterRealNameRequestPara = tempPara;
		mResponseHandler = monitor;
	}

	@Override
	protected String getUrl() {
		StringBuilder baseUrl = new StringBuilder();
		baseUrl.append("?");
		// The access token goes under the short key "atk". Each value is URL-encoded so that names
		// or IDs with spaces or non-ASCII characters stay inside one query parameter.
		baseUrl.append(PARAM_ACCESS_TOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.access_token));
		baseUrl.append("&").append(PARAM_REAL_NAME).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.real_name));
		baseUrl.append("&").append(PARAM_CERT_ID).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.cert_id));
		baseUrl.append("&").append(PARAM_CERT_TYPE).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.cert_type));

		String commonParams;
		try {

			// The common parameters come from the same parameter object (platform and open_id), so
			// that object must be fully filled in before the URL is built.
			commonParams = getBaseParams(mRegisterRealNameRequestPara.platform, mRegisterRealNameRequestPara.open_id);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// If the common parameters can't be built, an empty URL is returned instead of one
			// that lacks the shared fields.
			return "";
		}

		// The result has the form base URL + "?atk=…&real_name=…&cert_id=…&cert_type=…" followed
		// directly by commonParams. No separator is inserted before commonParams here.
		return getBaseUrl() + baseUrl.append(commonParams).toString();
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
		RegisterRealNameResponse registerRealNameResponse = new RegisterRealNameResponse();
		// The response is parsed even when no handler is set, and the handler is then skipped.
		registerRealNameResponse.parseSuccessResponse(statusCode, response);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(registerRealNameResponse);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse) {
		RegisterRealNameResponse registerRealNameResponse = new RegisterRealNameResponse();
		registerRealNameResponse.parseFailureResponse(statusCode, errorResponse);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(registerRealNameResponse);
		}
	}
}
