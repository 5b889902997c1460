/*
 * Builds the request URL for the message-push endpoint and turns the server's answer into a
 * GetMsgListResponse for a caller-supplied handler. The constructor captures the scene, platform,
 * open id, token, message list and the visitor state. getUrl adds channel and offer values read
 * from the global singletons, followed by the base parameters. Success and failure both create a
 * GetMsgListResponse and pass it to the same optional handler. setPayErrorCode only takes effect
 * if it is called before the URL is built.
 */
package com.tencent.ysdk.shell.module.msgbox.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 获取消息盒子消息列表
 */
public class GetMsgListRequest extends HttpRequest {
	/**
	 * The constant's name() is sent as the scene parameter exactly as written, so renaming a
	 * constant changes what the server receives; for example afterpayFailed is sent as
	 * "afterpayFailed".
	 */
	public static enum SCENE {
		login, afterpay, afterpayFailed
	}

	private final static String PATH = "/msg/msg_push";
	private final static String PARAM_ACCESSTOKEN = "access_token";
	private final static String PARAM_MSG_LIST = "msg_list";
	private final static String PARAM_APPID_QQ = "openappid";
	private static final String PARAM_REG_CHANNEL = "regChannel";
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_OFFERID = "offerid";
	private static final String PARAM_SCENE = "scene";
	private static final String PARAM_IS_VISITOR = "is_visitor";
	private static final String PARAM_PAY_ERRORCODE = "pay_errcode";

	private String mAccessToken;
	private String mMsgList;
	private HttpResponseHandler<GetMsgListResponse> mResponseHandler;
	private String mScene;
	private boolean mIsVisitor;
	private ePlatform mPlatform;
	private String mOpenId;
	private String mPayErrorCode;

	/**
	 * scene must not be null, because name() is called on it. The visitor flag is read once here,
	 * so it reflects the state when the request is constructed, not when it is sent.
	 */
	public GetMsgListRequest(SCENE scene, ePlatform platform, String openId, String token, String proMsgList,
			HttpResponseHandler<GetMsgListResponse> handler) {
		super(PATH);
		mMsgList = proMsgList;
		mPlatform = platform;
		mOpenId = openId;
		mAccessToken = token;
		mResponseHandler = handler;
		mScene = scene.name();
		mIsVisitor = AntiAddictionApi.getInstance().isVisitorState();
	}

	@Override
	protected String getUrl() {
		// 组装专属参数
		StringBuilder strBuilder = new StringBuilder();

		// Each value goes through YSDKURLUtils.getUrlEncodeValue before it is appended, except the
		// QQ app id on the openappid line, which is appended unencoded.
		strBuilder.append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
		strBuilder.append("&").append(PARAM_MSG_LIST).append("=").append(YSDKURLUtils.getUrlEncodeValue(mMsgList));

		strBuilder.append("&").append(PARAM_APPID_QQ).append("=").append(YSDKSystem.getInstance().getQQAppId());
		strBuilder.append("&").append(PARAM_REG_CHANNEL).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(UserApi.getInstance().getRegisterChannelId()));

		strBuilder.append("&").append(PARAM_CHANNEL).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getChannelId()));

		strBuilder.append("&").append(PARAM_OFFERID).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));

		strBuilder.append("&").append(PARAM_OFFERID).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));

		strBuilder.append("&").append(PARAM_SCENE).append("=").append(YSDKURLUtils.getUrlEncodeValue(mScene));
		// The boolean is sent as "1" for a visitor and "0" otherwise.
		strBuilder.append("&").append(PARAM_IS_VISITOR).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(mIsVisitor ? "1" : "0"));

		// Sends whatever setPayErrorCode last stored; it stays null if setPayErrorCode was never
		// called.
		strBuilder.append("&").append(PARAM_PAY_ERRORCODE).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(mPayErrorCode));

		Logger.d(strBuilder.toString());
		// 添加基础参数
		try {
			// If building the common parameters throws, the method returns an empty string rather
			// than a URL that lacks those parameters.
			String strBaseParams = this.getBaseParams(mPlatform, mOpenId);
			strBuilder.append(strBaseParams);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		// 返回url
		return getBaseUrl() + "?" + strBuilder.toString();
	}

	@Override
	protected void onRequestSuccess(int ret, SafeJSONObject jsonObject) {
		Logger.d("MSG_PUSH", jsonObject.toString());
		GetMsgListResponse getMsgResponses = new GetMsgListResponse();
		// The handler gets the parsed response even when ret is nonzero, so callers must check
		// response.ret themselves.
		getMsgResponses.parseSuccessResponse(ret, jsonObject);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(getMsgResponses);
		}
	}

	@Override
	protected void onRequestFailure(int ret, String errorMsg) {
		// Failures arrive through the same onResponse callback as successes, carrying the failure
		// ret and message.
		GetMsgListResponse getMenuResponses = new GetMsgListResponse();
		getMenuResponses.parseFailureResponse(ret, errorMsg);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(getMenuResponses);
		}
	}

	/**
	 * Must be called before the request is dispatched, because getUrl reads the value when the URL
	 * is assembled.
	 */
	public void setPayErrorCode(String code) {
		mPayErrorCode = code;
	}
}
