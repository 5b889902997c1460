/*
 * Builds the query string for the SDK's HTTP calls and handles their responses; subclasses supply
 * the URL and the success and failure callbacks. getBaseParams joins a plain block (timestamp,
 * appid, sig, app, channel and installer info) with a block of device fields. The device block is
 * joined into one string and encrypted with the same timestamp, then sent as sk=default&sf=....
 * The domain and origin host are cached in static fields, so every instance shares them once they
 * are found. mHttpResponseHandler parses the response JSON, routes it to onRequestSuccess or
 * onRequestFailure, and reports one stat event per response, timed from requestTime.
 */
package com.tencent.ysdk.shell.framework.request;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.encrypt.HttpRequestEncryptFactory;
import com.tencent.ysdk.shell.framework.request.encrypt.SigEncryptHelper;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.apk.YYBUtils;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class HttpRequest {

	private static final String LOG_TAG = "YSDK_REQUEST";

	// ======= 通用参数开始 ==========
	public static final String PARAM_OPENID = "openid";
	public static final String PARAM_APPID = "appid";
	public static final String PARAM_TIMESTAMP = "timestamp";
	public static final String PARAM_ANDROID = "pay_os";
	public static final String PARAM_PLATFORM_LOGIN = "loginplatform";
	public static final String PARAM_SIG = "sig";
	public static final String PARAM_YYB_INSTALL = "yyb_install";
	public static final String PARAM_YYB_VER = "yyb_vercode";
	public static final String PARAM_YYB_NAME = "yyb_vername";
	public static final String PARAM_YYB_APP = "yyb_app";
	public static final String PARAM_CHANNEL_ID = "channel_id";
	public static final String PARAM_QQ_APPID = "qq_appid";
	public static final String PARAM_WX_APPID = "wx_appid";
	public static final String PARAM_OFFERID = "offerid";
	public static final String PARAM_BRAND = "pay_brand";
	public static final String PARAM_MODEL = "pay_model";
	public static final String PARAM_IMEI = "imei";
	public static final String PARAM_IMEI2 = "imei2";
	public static final String PARAM_QIMEI= "qimei";
	public static final String PARAM_QIMEI36 = "qimei36";
	public static final String PARAM_APP_VERSION = "app_version";
	public static final String PARAM_APP_NAME = "app_name";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_OPERATOR = "operator";
	public static final String PARAM_APN = "apn";
	public static final String PARAM_ORIENTATION = "orientation";
	public static final String PARAM_RESOULUTION = "resolution";
	/**
	 * sf carries the encrypted device block; sk names the encryption type, which getEncryptParams
	 * always sets to "default".
	 */
	public static final String PARAM_ENCRYPT_VAL = "sf";
	public static final String PARAM_ENCRYPT_TYPE = "sk";
	public static final String PARAM_ANTIADDICT_SWITCH = "anti_hope_switch";

	public static final String ENCRYPT_TYPE_DEFAULT_VAL = "default";

	/**
	 * Both separators are used for the plain parameters and for the device block before it is
	 * encrypted.
	 */
	public static final String HTTP_REQ_ENTITY_MERGE = "=";
	public static final String HTTP_REQ_ENTITY_JOIN = "&";
	public static final String DURATION_TIME = "duration_time";
	// ======= 通用参数结束 ==========

	protected static String HTTP_DOMAIN = "";

	/**
	 * Host name without scheme, filled lazily by getOriginHostName and shared by all requests
	 * because it is static.
	 */
	protected static String HTTP_ORIGIN_HOST = "";

	/**
	 * Appended to the domain in getBaseUrl and reported as "path" in the stat event; the
	 * constructor never leaves it null.
	 */
	protected String path = "";
	/**
	 * Subtracted from the current time for duration_time and requestCost; at its default of 0 both
	 * values become the absolute current time in milliseconds.
	 */
	protected long requestTime = 0;
	public byte[] data = null;

	public HashMap<String, String> cookieInfo= new HashMap();

	/**
	 * When false, generateEncryptMap leaves out imei, qimei and imei2, but qimei36 is still sent.
	 */
	protected boolean reportIMEI = true;


	public String getOriginHostName(){
		if(YSDKTextUtils.ckIsEmpty(HTTP_ORIGIN_HOST)){
			HTTP_ORIGIN_HOST = YSDKSystem.getInstance().getDomain().replace("https://","").replace("http://","");
			if(!YSDKTextUtils.ckIsEmpty(HTTP_ORIGIN_HOST)){
				Logger.e(LOG_TAG, "OriginHostName=" + HTTP_ORIGIN_HOST);
				return HTTP_ORIGIN_HOST;
			}else{
				Logger.e(LOG_TAG,"OriginHostName is not found in config file");
				return "";
			}
		}else{
			return HTTP_ORIGIN_HOST ;
		}
	}

	// 自定义用于设置的connection的属性值，可以重写改方法
	public void setURLConnectionCustomParam(HttpURLConnection baseConnection) {
	}

	/**
	 * A null or empty cgi becomes "", so getBaseUrl then yields only the domain.
	 */
	protected HttpRequest(String cgi) {
		if (TextUtils.isEmpty(cgi)) {
			Logger.d(LOG_TAG, "path is null");
			path = "";
		} else {
			path = cgi;
		}
	}

	protected abstract String getUrl();

	protected abstract void onRequestSuccess(int ret, SafeJSONObject jsonData);

	protected abstract void onRequestFailure(int errorCode, String msg);

	/**
	 * The domain may already be resolved by HttpDNSManager; if no domain is configured, the result
	 * is just path.
	 */
	protected String getBaseUrl() {
		return getDomain() + path;
	}

	/**
	 * Passing null means only the device fields added by generateEncryptMap are encrypted.
	 */
	protected String getBaseParams(ePlatform loginPlatform, String openId) throws Exception {
		return getBaseParams(loginPlatform, openId, null);
	}

	protected String getBaseParams(ePlatform loginPlatform, String openId, Map<String, Object> needEncryptMap)
			throws Exception {
		// This must run before getEncryptParams, because the timestamp it stores is reused for
		// encryption. An invalid app id config makes it throw out of this method.
		Map<String, Object> baseParamsMap = generateBaseParams(loginPlatform, openId);
		Map<String, Object> encryptParamsMap = generateEncryptMap(needEncryptMap);
		String baseParams = getBaseParams(baseParamsMap);
		// The timestamp was stored as a String, so the cast holds.
		String encryptParams = getEncryptParams((String) baseParamsMap.get(PARAM_TIMESTAMP), encryptParamsMap);
		// Base params start with "&" and the encrypted block does not, so the result reads
		// "&timestamp=...&appid=...&sk=default&sf=...". When getEncryptParams returns "" the
		// string ends with a bare "&".
		return baseParams + HTTP_REQ_ENTITY_JOIN + encryptParams;
	}

	/**
	 * Prefixes every entry with "&", so {a=1} gives "&a=1" and an empty map gives "". HashMap
	 * order decides the order of the parameters, and values are appended through their string
	 * form.
	 */
	private String getBaseParams(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			sb.append(HTTP_REQ_ENTITY_JOIN).append(entry.getKey()).append(HTTP_REQ_ENTITY_MERGE).append(entry.getValue());
		}
		return sb.toString();
	}

	protected Map<String, Object> generateBaseParams(ePlatform loginPlatform, String openId) throws Exception {
		Map<String, Object> baseParamsMap = new HashMap<String, Object>();
		// Signing falls back to the QQ app id unless the login is QQ or WX; a guest login is
		// signed with the QQ id, and a WX login with the WX id.
		ePlatform getSignPlatform = ePlatform.QQ;
		if (ePlatform.QQ == loginPlatform || ePlatform.WX == loginPlatform) {
			getSignPlatform = loginPlatform;
		}
		String sig = "";
		//使用同一个timestamp，确保变量名为：sf的加密内容和反解后的字段timestamp一致
		String timestamp = String.valueOf(System.currentTimeMillis());
		baseParamsMap.put(PARAM_TIMESTAMP,timestamp);
		// This lookup is outside the try below, so a bad app id config propagates to the caller
		// instead of leaving sig empty.
		String appid = getAppIdByPlatform(getSignPlatform);
		baseParamsMap.put(PARAM_APPID, appid);
		try {
			// A signing failure is reported and logged, and the request then goes out with an
			// empty sig.
			sig = SigEncryptHelper.makeSig(timestamp, getAppIdByPlatform(getSignPlatform), openId, YSDKSystem.getInstance().getVersion());
		} catch (Exception e) {
			StatHelper.reportStatError(null, e);
			Logger.e(LOG_TAG, e);
		}
		baseParamsMap.put(PARAM_SIG, sig);
		// Most values are URL-encoded; timestamp, appid, sig, loginplatform and pay_os are put
		// raw.
		baseParamsMap.put(PARAM_VERSION, YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getVersion()));
		baseParamsMap.put(PARAM_OPENID, YSDKURLUtils.getUrlEncodeValue(openId));
		// A null loginPlatform passes the comparisons above but fails here with a
		// NullPointerException.
		baseParamsMap.put(PARAM_PLATFORM_LOGIN, loginPlatform.val());
		baseParamsMap.put(PARAM_ANDROID, Build.VERSION.SDK_INT);

		// Any exception in this block resets yyb_install to "0" but keeps any YYB name or version
		// already put.
		try {
			PackageInfo yybInfo = YYBUtils.getInstalledYYBInfo();
			if (yybInfo != null) {
				baseParamsMap.put(PARAM_YYB_INSTALL, YSDKURLUtils.getUrlEncodeValue(String.valueOf(1)));
				baseParamsMap.put(PARAM_YYB_NAME, YSDKURLUtils.getUrlEncodeValue(String.valueOf(yybInfo.versionName)));
				baseParamsMap.put(PARAM_YYB_VER, YSDKURLUtils.getUrlEncodeValue(String.valueOf(yybInfo.versionCode)));
				baseParamsMap.put(
						PARAM_YYB_APP,
						YSDKURLUtils.getUrlEncodeValue(String.valueOf(yybInfo.applicationInfo
								.loadLabel(YSDKSystem.getInstance().getApplicationContext().getPackageManager()))));
			} else {
				baseParamsMap.put(PARAM_YYB_INSTALL, YSDKURLUtils.getUrlEncodeValue(String.valueOf(0)));
			}
			baseParamsMap.put(PARAM_ANTIADDICT_SWITCH, YSDKSystem.getInstance().getAntiAddictionSwitch());
		} catch (Exception e) {
			baseParamsMap.put(PARAM_YYB_INSTALL, YSDKURLUtils.getUrlEncodeValue(String.valueOf(0)));
			Logger.e(LOG_TAG, "get YYBInstallInfo err");
		}

		baseParamsMap.put(PARAM_APP_NAME, YSDKURLUtils.getUrlEncodeValue(PackageUtils.getAppName(YSDKSystem.getInstance()
				.getApplicationContext())));

		baseParamsMap.put(PARAM_APP_VERSION, YSDKURLUtils.getUrlEncodeValue(PackageUtils
				.getAppVersionName(YSDKSystem.getInstance().getApplicationContext())));

		baseParamsMap.put(PARAM_QQ_APPID, YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getQQAppId()));
		baseParamsMap.put(PARAM_WX_APPID, YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getWXAppId()));
		baseParamsMap.put(PARAM_OFFERID, YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));
		baseParamsMap.put(PARAM_CHANNEL_ID, YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getChannelId()));
		baseParamsMap.put(PARAM_ORIENTATION, YSDKURLUtils.getUrlEncodeValue(String.valueOf(DeviceUtils.getOrientation(YSDKSystem.getInstance().getApplicationContext()))));
		baseParamsMap.put(PARAM_RESOULUTION, YSDKURLUtils.getUrlEncodeValue(DeviceUtils.getResolution(YSDKSystem.getInstance().getApplicationContext())));

		// Put again after the try so the switch is present even when the installer lookup throws
		// before reaching it.
		baseParamsMap.put(PARAM_ANTIADDICT_SWITCH, YSDKSystem.getInstance().getAntiAddictionSwitch());

		return baseParamsMap;
	}

	/**
	 * The caller's entries are copied first, so device keys such as pay_brand overwrite a caller
	 * value with the same key; the caller's map itself is not changed. Brand and model are added
	 * only when non-empty, while qimei36, operator and apn are always added, so the result is
	 * never empty.
	 */
	protected Map<String, Object> generateEncryptMap(Map<String, Object> needEncryptMap) {
		Map<String, Object> encryptParamsMap = new HashMap<String, Object>();
		if(needEncryptMap!=null&&!needEncryptMap.isEmpty()){
			encryptParamsMap.putAll(needEncryptMap);
		}
		if (!TextUtils.isEmpty(Build.BRAND)) {
			encryptParamsMap.put(PARAM_BRAND, YSDKURLUtils.getUrlEncodeValue(Build.BRAND));
		}
		if (!TextUtils.isEmpty(Build.MODEL)) {
			encryptParamsMap.put(PARAM_MODEL, YSDKURLUtils.getUrlEncodeValue(Build.MODEL));
		}
		if (reportIMEI) {
			encryptParamsMap.put(PARAM_IMEI,
					YSDKURLUtils.getUrlEncodeValue(DeviceUtils.getImei(YSDKSystem.getInstance().getApplicationContext())));
			encryptParamsMap.put(PARAM_QIMEI,
					YSDKURLUtils.getUrlEncodeValue(DeviceUtils.getQImei()));
			// imei2的内容会根据是否使用OAID来拼装
			encryptParamsMap.put(PARAM_IMEI2, YSDKURLUtils.getUrlEncodeValue(
					DeviceUtils.buildImei2WithOAID(YSDKSystem.getInstance().getApplicationContext())));
		}
		encryptParamsMap.put(PARAM_QIMEI36,
				YSDKURLUtils.getUrlEncodeValue(DeviceUtils.getQImei36()));

		encryptParamsMap.put(PARAM_OPERATOR, YSDKURLUtils.getUrlEncodeValue(APNUtil.getSimOperator(YSDKSystem
				.getInstance().getApplicationContext())));
		encryptParamsMap.put(PARAM_APN,
				YSDKURLUtils.getUrlEncodeValue(APNUtil.getNetworkType(YSDKSystem.getInstance().getApplicationContext())));
		return encryptParamsMap;
	}

	/**
	 * Returns "" for a null or empty map. Otherwise {imei=1, apn=wifi} is joined as
	 * "&imei=1&apn=wifi", encrypted, and returned as "sk=default&sf=<cipher>".
	 */
	protected String getEncryptParams(String timestamp,Map<String, Object> needEncryptMap) {
		StringBuilder sb = new StringBuilder();
		if(needEncryptMap==null||needEncryptMap.isEmpty()){
			return "";
		}
		for (Map.Entry<String, Object> entry : needEncryptMap.entrySet()) {
			sb.append(HTTP_REQ_ENTITY_JOIN).append(entry.getKey()).append(HTTP_REQ_ENTITY_MERGE).append(entry.getValue());
		}
		return PARAM_ENCRYPT_TYPE + HTTP_REQ_ENTITY_MERGE + ENCRYPT_TYPE_DEFAULT_VAL + HTTP_REQ_ENTITY_JOIN
				+ PARAM_ENCRYPT_VAL + HTTP_REQ_ENTITY_MERGE + encrypt(timestamp, sb.toString());
	}

	/**
	 * Strips one leading "&" and returns "" when the value is empty before or after that, as with
	 * "&". The timestamp is the one also sent in the plain parameters, which ties the two blocks
	 * together.
	 */
	private String encrypt(String timestamp, String val) {
		if (TextUtils.isEmpty(val)) {
			return "";
		}
		if (val.startsWith(HTTP_REQ_ENTITY_JOIN)) {
			val = val.substring(1);
		}
		if (TextUtils.isEmpty(val)) {
			return "";
		}
		return HttpRequestEncryptFactory.getHttpRequestEncrypt().encrypt(timestamp,val);
	}

	/**
	 * Platforms are compared by val(). A WX id must be non-empty and start with "wx"; a QQ id must
	 * parse as a positive long. A non-numeric QQ id throws NumberFormatException from parseLong
	 * instead of the config message.
	 */
	private String getAppIdByPlatform(ePlatform platform) throws Exception {
		String appId;
		if (platform.val() == ePlatform.WX.val()) {
			appId = YSDKSystem.getInstance().getWXAppId();
			if (TextUtils.isEmpty(appId) || !appId.startsWith("wx")) {
				RuntimeException exception = new RuntimeException("应用WXAppid配置错误，请检查YSDKConfig.ini");
				throw exception;
			}
		} else {
			appId = YSDKSystem.getInstance().getQQAppId();
			if (TextUtils.isEmpty(appId) || Long.parseLong(appId) <= 0) {
				RuntimeException exception = new RuntimeException("应用QQAppid配置错误，请检查YSDKConfig.ini");
				throw exception;
			}
		}
		return appId;
	}

	/**
	 * The configured domain is cached in HTTP_DOMAIN, but every call passes it through
	 * HttpDNSManager.getHttpDns. When no domain is configured, it logs, returns "" and reads the
	 * config again next time.
	 */
	private String getDomain() {
		if (YSDKTextUtils.ckIsEmpty(HTTP_DOMAIN)) {
			HTTP_DOMAIN = YSDKSystem.getInstance().getDomain();
			if (!YSDKTextUtils.ckIsEmpty(HTTP_DOMAIN)) {
				return HttpDNSManager.getInstance().getHttpDns(HTTP_DOMAIN);
			}
			Logger.e(LOG_TAG, "Domain is not found in config file");
			return "";
		}
		return HttpDNSManager.getInstance().getHttpDns(HTTP_DOMAIN);

	}

	/**
	 * Keys under which the HTTP status and the chosen error code go into the stat event.
	 */
	private static final String HTTP_CODE = "statusCode";
	private static final String HTTP_ERROR_CODE = "errorCode";

	/**
	 * 定义网络请求处理类
	 */
	public HTTPRequestHandler mHttpResponseHandler = new HTTPRequestHandler() {

		// Error codes: 100103 for an empty body, 100104 for a JSONException while parsing or
		// reading, otherwise errcode if present, else ret. Any ret value, including nonzero, goes
		// to onRequestSuccess. If a callback throws, the outer catch reports it and this
		// response's stat event is not sent.
		@Override
		public void onSuccess(int statusCode, String responseBody) {
			try {
				int flag;
				// An empty body is reported with code 100103 and passed to onRequestFailure.
				if (YSDKTextUtils.ckIsEmpty(responseBody)) {
					Logger.e(LOG_TAG, "responseBody is null");
					flag = 100103;
					onRequestFailure(flag, "responseBody is null");
					reportHttpRequestEvent(statusCode, 0, "responseBody is null", flag);
				} else {
					try {
						SafeJSONObject safeJSONObject = new SafeJSONObject(responseBody);
						int ret = safeJSONObject.getInt("ret");
						if (safeJSONObject.has("errcode")) {
							flag = safeJSONObject.getInt("errcode");
						} else {// 无errcode时以ret作为错误码
							flag = ret;
						}
						// Added before the callback so subclasses can read the elapsed time from
						// the JSON.
						safeJSONObject.put(DURATION_TIME, System.currentTimeMillis() - requestTime);
						onRequestSuccess(ret, safeJSONObject);
					} catch (JSONException e) {
						flag = 100104;
						onRequestFailure(flag, responseBody);
					}
					reportHttpRequestEvent(statusCode, 0, "http request success", flag);

				}
			} catch (Exception e) {
				StatHelper.reportStatError(null, e);
				Logger.e(LOG_TAG, e);
			}
		}

		@Override
		public void onFailure(int statusCode, String responseBody) {
			// Status 0 and statuses 1 through 300 map to 100000, and anything above 300 maps to
			// 100102; for example 404 gives 100102 and 300 gives 100000. The message appends the
			// status code to the body.
			int flag = 100000;
			if (statusCode == 0) {
				flag = 100000;
			} else if (statusCode > 300) {
				flag = 100102;
			}
			String msg = responseBody + " statusCode=" + statusCode;

			onRequestFailure(flag, msg);
			reportHttpRequestEvent(statusCode, -1, "http request failed", flag);

		}

		// Every stat event carries path, cost since requestTime, HTTP status and error code.
		// retFlag is 0 from onSuccess and -1 from onFailure, and requestTime is also passed along.
		public void reportHttpRequestEvent(int statusCode, int retFlag, String retDetail, int errorCode) {
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("path", path);
			eventParams.put("requestCost", String.valueOf(System.currentTimeMillis() - requestTime));
			eventParams.put(HTTP_CODE, String.valueOf(statusCode));
			eventParams.put(HTTP_ERROR_CODE, String.valueOf(errorCode));
			StatHelper.reportApiEventWithDeviceInfo("ysdkHttpRequest", retFlag, retDetail, eventParams, requestTime, true);
		}

	};

}
