/*
 * Builds the GET request that fetches the assistant menu for a menu tag, and turns the HTTP result
 * into a GetMenuResponse for the caller. getUrl joins the base URL with a query string. The query
 * carries the command, the URL-encoded package name, access token and menu tag, the icon version
 * from IconApiImpl, the QQ app id and the platform value, followed by the common parameters from
 * getBaseParams. Both the success and failure paths build a GetMenuResponse with the matching
 * parse method and hand it to the same handler, so the caller gets a single callback type.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;

public class GetMenuRequest extends HttpRequest
{
	// GET操作，参数统一在URL上
	private static final String PATH = "/icon/myapp_game_assist_menu";
	private static final String PARAM_CMD = "cmd";
	private static final String PARAM_CMD_VALUE = "get_menu";
	// 游戏包名
	private static final String PARAM_PACKAGE_NAME = "pkg_name";
	private static final String PARAM_ACCESSTOKEN = "access_token";
	private static final String PARAM_ICON_VERSION = "icon_version";
	// 菜单tag，拉取哪份菜单
	private static final String PARAM_ICON_MENU_TAG = "menu_tag";
	private static final String PARAM_ICON_OPENAPPID = "openappid";
	private static final String PARAM_TEMP_PLATFORM = "pf";
	
	private String                                    mMenuTag;          //菜单tag
	private HttpResponseHandler<GetMenuResponse> mResponseHandler;  //返回值解析
	private String                                    mAccessToken;      //access_token
	private ePlatform                                 mPlatform = null;  //平台id
	private String                                    mOpenId;           //openid
	
	/**
	 * Only stores the values. Nothing is sent until the framework calls getUrl.
	 */
	public GetMenuRequest(ePlatform platform, String openId, String accessToken, String meunTag,
	                      HttpResponseHandler<GetMenuResponse> handler)
	{
		super(PATH);
		mPlatform = platform;
		mOpenId = openId;
		mAccessToken = accessToken;
		mMenuTag = meunTag;
		mResponseHandler = handler;
	}
	
	@Override
	protected String getUrl()
	{
		// 1.拼装业务参数
		StringBuilder params = new StringBuilder();
		params.append(PARAM_CMD).append('=').append(PARAM_CMD_VALUE);  // 请求命令字
		// The package name, access token and menu tag are URL-encoded, while the icon version, app
		// id and platform value are appended as they are.
		params.append('&').append(PARAM_PACKAGE_NAME).append('=').append(
				YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getApplicationContext().getPackageName()));  // 包名
		// 业务参数
		params.append('&').append(PARAM_ACCESSTOKEN).append('=').append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));//access token
		params.append('&').append(PARAM_ICON_VERSION).append('=').append(IconApiImpl.getInstance().getIconVersion());//icon版本
		params.append('&').append(PARAM_ICON_MENU_TAG).append('=').append(YSDKURLUtils.getUrlEncodeValue(mMenuTag));//菜单tag
		params.append('&').append(PARAM_ICON_OPENAPPID).append('=').append(YSDKSystem.getInstance().getQQAppId());//appid
		// mPlatform must be non-null, because it is dereferenced here outside the try below.
		params.append('&').append(PARAM_TEMP_PLATFORM).append('=').append(mPlatform.val());
		
		// 2.拼装通用参数
		try
		{
			// 通用参数
			String baseParams = getBaseParams(mPlatform, mOpenId);
			// The common parameters come from the base class, using the same platform and openid
			// passed to the constructor.
			params.append(baseParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// If the common parameters fail, an empty URL is returned instead of a partial one.
			return "";
		}
		
		return getBaseUrl() + "?" + params.toString();
	}
	
	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response)
	{
		// 解析请求返回信息
		GetMenuResponse getMenuResponse = new GetMenuResponse();
		// The status code and JSON body go to GetMenuResponse to parse.
		getMenuResponse.parseSuccessResponse(statusCode, response);
		if (mResponseHandler != null)
		{
			// 回调返回消息
			mResponseHandler.onResponse(getMenuResponse);
		}
	}
	
	@Override
	protected void onRequestFailure(int statusCode, String errorResponse)
	{
		GetMenuResponse getCfgRsp = new GetMenuResponse();
		getCfgRsp.parseFailureResponse(statusCode, errorResponse);
		// With a null handler the parsed failure is built and then dropped.
		if (mResponseHandler != null)
		{
			mResponseHandler.onResponse(getCfgRsp);
		}
	}
	
}
