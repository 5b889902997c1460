/*
 * Sends HTTP requests through the shared queue from K3VolleyManager and reports each outcome,
 * success or failure, to a K3RequestCallback as a K3ResultInfo. The encrypted paths encrypt the
 * JSON parameters with AES under a random 16-character key. They encrypt that key with RSA, send
 * both as p and ts, and decrypt a nested data object in the reply the reverse way. getEncrypted
 * builds a query string, hands it to getWithHeaders and parses the raw body that comes back.
 * Failures on every path are shaped by buildErrorInfo, and a static flag, once set, stops later
 * 401 replies from opening another dialog.
 */
package cn.draritro.component.tools.network.volley;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.component.tools.category.K3JSONObjectCategory;
import cn.draritro.component.tools.category.K3StringCategory;
import cn.draritro.component.tools.encryption.AesCipher;
import cn.draritro.component.tools.encryption.RsaCipher;
import cn.draritro.component.tools.file.AppInfoHelper;
import cn.draritro.component.tools.file.K3FileUtils;
import cn.draritro.component.tools.file.K3SDCardUtils;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.check.K3NetworkCheckUtils;
import cn.draritro.component.tools.view.dialog.K3TipsDialog;
import cn.draritro.tools.volley.source.AuthFailureError;
import cn.draritro.tools.volley.source.DefaultRetryPolicy;
import cn.draritro.tools.volley.source.Request;
import cn.draritro.tools.volley.source.Response;
import cn.draritro.tools.volley.source.VolleyError;
import cn.draritro.tools.volley.source.toolbox.ImageRequest;
import cn.draritro.tools.volley.source.toolbox.JsonObjectRequest;
import cn.draritro.tools.volley.source.toolbox.JsonRequest;
import cn.draritro.tools.volley.source.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class VolleyRequests {

	/**
	 * 请求参数加密
	 */
	public static void postEncrypted(final Context context,
									 final String url,
									 final HashMap<String, String> headers,
									 JSONObject params,
									 final K3RequestCallback callback, final K3LogMode mode, final boolean supportLog) {
		// Missing context, url or params makes the method return without ever calling the
		// callback.
		if (context == null || TextUtils.isEmpty(url) || params == null) {
			return;
		}
		try {
			K3Logger.d(mode, "请求url：" + url, url, supportLog);
			K3Logger.d(mode, "请求参数：" + params, url , supportLog);
			// encryptParams returns the URL-encoded cipher text and encrypted key; if encryption
			// fails, both are empty strings and the request is still sent with empty p and ts.
			String[] nameValuePairs = VolleyRequests.encryptParams(params);
			final String encryptedParams = nameValuePairs[0];
			String encryptedKey = nameValuePairs[1];
			K3Logger.d(mode, "带参数的url：" + url + new StringBuffer().append("?").append("p=").append(encryptedParams).append("&").append("ts=").append(encryptedKey).toString(), url, false);
			// The same two values are supplied as the POST form body through getParams below, so p
			// and ts travel in the body rather than the URL.
			final HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("p", encryptedParams);
			hashMap.put("ts", encryptedKey);
			// 请求发起
			StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					K3ResultInfo resultInfo = new K3ResultInfo();

					// 解析返回的json数据
					if (!TextUtils.isEmpty(response)) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							String msg;
							// An empty msg is kept empty; no period is appended to it.
							boolean shouldAppendPeriod = AppInfoHelper.shouldAppendPeriod(context);
							if (shouldAppendPeriod) {
								msg = jsonObject.getString("msg");
								String lastChar = msg.isEmpty() ? "" : msg.substring(msg.length() - 1);
								if (!msg.isEmpty() && !"。".equals(lastChar)) {
									msg = msg + "。";
								}
							} else {
								msg = jsonObject.getString("msg");
							}
							resultInfo.msg = msg;
							// A missing msg or code key throws into the catch below, which
							// overwrites msg with a parse-error text and leaves code at
							// K3ResultInfo's default.
							resultInfo.code = jsonObject.getInt("code");
							// A 401 seen with an Activity context shows a dialog and returns
							// without calling the callback; the flag is set before showing so
							// overlapping responses cannot each open a dialog.
							if (!authDialogShown && resultInfo.code == 401 &&   context instanceof Activity) {
								authDialogShown = true;//先占坑，以免后续多次回调连续弹窗
								//若为401（认证失败），弹窗提示，退出
								final Activity activity = (Activity)context;
								final K3TipsDialog dialog = new K3TipsDialog(activity);
								dialog.setContent(resultInfo.msg);
								dialog.setButtonText("确认");
								dialog.setButtonListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										activity.finish();
										// Confirming closes the dialog, finishes the activity and
										// then terminates the process.
										System.exit(0);
									}
								});
								dialog.show();
								return;
							}
							// data is optional, and when present it must hold d and ts;
							// decryptData turns any failure into an empty string instead of
							// throwing.
							if (K3JSONObjectCategory.hasJsonKey(jsonObject, "data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								resultInfo.data = decryptData(dataJsonObject);
							}
						} catch (Exception e) {
							e.printStackTrace();
							resultInfo.msg = "解析数据出错。";
						}
					} else {
						resultInfo.msg = "请求返回数据为空。";
					}
					K3Logger.d(mode, "请求返回：" + resultInfo, url, supportLog);
					if (callback != null) {
						callback.onResponse(resultInfo);
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the callback gets the buildErrorInfo result first, and only
					// afterwards is the network check run for this url.
					K3ResultInfo resultInfo = buildErrorInfo(error);
					K3Logger.d(mode, url + " 请求返回： " + resultInfo, url);
					if (callback != null) {
						callback.onResponse(resultInfo);
					}

					// 判断网络是否连接异常
					K3NetworkCheckUtils.networkCheck(context, url);
				}
			}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return hashMap;
				}
				
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Caller headers replace the defaults entirely rather than being merged with
					// them.
					if (headers == null) {
						return super.getHeaders();
					} else {
						return headers;
					}
				}
			};
			// A 6-second timeout, zero retries and a multiplier of 1 mean a failed attempt is
			// reported once, without a second try.
			request.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1f));
			K3VolleyManager.get().addToRequestQueue(context.getApplicationContext(), request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends params unencrypted as a JSON body, and params may be null here, unlike on the
	 * encrypted paths; on success code is 0 and data holds the whole reply as text, with no code
	 * or msg parsing.
	 */
	public static void postJson(final Context context,
								final String url,
								JSONObject params,
								final K3RequestCallback callback) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		K3Logger.d("请求url：" + url);
		K3Logger.d("请求参数：" + params);

		JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				K3ResultInfo resultInfo = new K3ResultInfo();
				// 解析返回的json数据
				if (jsonObject == null) {
					resultInfo.msg = "请求返回数据为空";
				} else {
					resultInfo.code = 0;
					resultInfo.data = jsonObject.toString();
				}
				K3Logger.d("请求返回： " + resultInfo);
				if (callback != null) {
					callback.onResponse(resultInfo);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				K3ResultInfo resultInfo = buildErrorInfo(error);
				K3Logger.d("请求返回： " + resultInfo);
				if (callback != null) {
					callback.onResponse(resultInfo);
				}
			}
		}) {

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				// These two headers are fixed, and no caller headers can be passed on this path.
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1f));
		K3VolleyManager.get().addToRequestQueue(context.getApplicationContext(), request);
	}

	/**
	 * Get 请求，参数加密
	 */
	public static void getEncrypted(final Context context,
									final String url,
									JSONObject params,
									final K3RequestCallback callback, final K3LogMode mode) {
		if (context == null || TextUtils.isEmpty(url) || params == null) {
			return;
		}
		try {
			K3Logger.d(mode, "请求参数：" + params, url);
			// The query string is appended as-is, so a url that already contains "?" would end up
			// with a second one.
			String[] nameValuePairs = VolleyRequests.encryptParams(params);
			final String encryptedParams = nameValuePairs[0];
			String encryptedKey = nameValuePairs[1];
			StringBuffer buffer = new StringBuffer();
			buffer.append("?").append("p=").append(encryptedParams).append("&").append("ts=").append(encryptedKey);
			final String requestUrl = url + buffer.toString();
			// A null headers map leaves getWithHeaders on its default headers; the inner callback
			// receives either the raw body in data or a buildErrorInfo result.
			VolleyRequests.getWithHeaders(context, requestUrl, null, new K3RequestCallback() {

				@Override
				public void onResponse(K3ResultInfo resultInfo) {
					K3ResultInfo info = new K3ResultInfo();

					// 解析返回的json数据
					if (resultInfo != null && !TextUtils.isEmpty(resultInfo.data)) {
						try {
							JSONObject jsonObject = new JSONObject(resultInfo.data);
							// Unlike postEncrypted, no period is added to msg and a 401 code gets
							// no dialog here.
							info.code = jsonObject.getInt("code");
							info.msg = jsonObject.getString("msg");
							if (K3JSONObjectCategory.hasJsonKey(jsonObject, "data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								info.data = decryptData(dataJsonObject);
							}
						} catch (Exception e) {
							e.printStackTrace();
							info.msg = "解析数据出错";
						}
					} else {
						info.msg = "请求返回数据为空";
					}
					if (callback != null) {
						callback.onResponse(info);
					}
				}
			}, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求加header
	 */
	public static void getWithHeaders(Context context,
										   final String url,
										   final Map<String, String> headers, // 增加headers支持
										   final K3RequestCallback callback, final K3LogMode mode) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		K3Logger.d(mode, "请求url：" + url, url);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				K3ResultInfo resultInfo = new K3ResultInfo();
				// 解析返回的json数据
				if (response == null) {
					resultInfo.msg = "请求返回数据为空";
				} else {
					resultInfo.code = 0;
					resultInfo.data = response;
				}
				K3Logger.d(mode,"请求返回：" + resultInfo , url);
				if (callback != null) {
					callback.onResponse(resultInfo);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				K3ResultInfo resultInfo = buildErrorInfo(error);
				K3Logger.d(mode,
						"请求返回：" + resultInfo, url);
				if (callback != null) {
					callback.onResponse(resultInfo);
				}
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (headers == null) {
					return super.getHeaders();
				} else {
					return headers;
				}
			}
		};
		// Responses are never cached, and the 3-second timeout with zero retries reports a failure
		// after a single attempt.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1f));
		K3VolleyManager.get().addToRequestQueue(context.getApplicationContext(), request);
	}

	/**
	 ** 参数加密
	 */
	private static String[] encryptParams(JSONObject params) {
		try {
			// Each call makes a fresh random 16-character AES key, and only its RSA-encrypted form
			// is sent.
			String aeskey = K3StringCategory.getRandomString(16);
			final String encryptedParams = AesCipher.encryptAesBase64(params.toString(), aeskey, null);
			String encryptedKey = RsaCipher.encryptByPublicKey(aeskey, RsaCipher.selectHostPublicKey());
			// Both Base64 results are URL-encoded because Base64 output can contain "+", "/" and
			// "=", which would otherwise be misread in a query string.
			return new String[]{URLEncoder.encode(encryptedParams, "UTF-8"), URLEncoder.encode(encryptedKey, "UTF-8")};

		} catch (Exception e) {
			e.printStackTrace();
			// On failure two empty strings are returned rather than null, so callers can index [0]
			// and [1] without a check.
			return new String[]{"", ""};
		}
	}

	/**
	 * 返回数据解密
	 */
	private static String decryptData(JSONObject dataObject) {

		try {
			// The reply's d holds the AES cipher text and ts the RSA-encrypted key; the key is
			// recovered with the host public key and then used to decrypt d.
			String d = dataObject.getString("d");
			String ts = dataObject.getString("ts");
			String key = RsaCipher.decryptStringByPublicKey(ts, RsaCipher.selectHostPublicKey());
			String decryptedData = AesCipher.decryptAesBase64String(d, key, null);
			// A null decryption result and any exception both yield an empty string, so callers
			// always receive non-null data.
			return decryptedData == null ? "" : decryptedData;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * A single static flag is shared by every request; it is set only in postEncrypted and is
	 * never cleared in this class.
	 */
	private static boolean authDialogShown = false;//认证是否失败登录方案弹窗已经显示，避免多次回调多次弹窗

	/**
	 * 构造异常信息
     */
	private static K3ResultInfo buildErrorInfo(VolleyError error){
		// Only msg is filled, and it holds a JSON string; code and data keep K3ResultInfo's
		// defaults.
		K3ResultInfo info = new K3ResultInfo();
		JSONObject msgObject = new JSONObject();
		try {
			if (error.networkResponse != null) {
				msgObject.put("status_code", error.networkResponse.statusCode);
				// If getMessage() returns null, org.json's put drops the msg key rather than
				// storing a null.
				msgObject.put("msg", error.getMessage());
				msgObject.put("data", "");
			} else {
				// Without a network response, status_code is the string "400" rather than a number
				// like the branch above uses.
				msgObject.put("status_code", "400");
				msgObject.put("msg", "网络异常。");
				msgObject.put("data", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.msg = msgObject.toString();
		return info;
	}

	public static void downloadImage(final Context context, final String url, final K3RequestCallback callback){
		if(TextUtils.isEmpty(url) || context == null){
			return;
		}
		// Images are kept under a private image-cache directory, which is created first when
		// absent.
		final String dir = K3SDCardUtils.getPrivatePath(context, "image-cache");
		File dirFile = new File(dir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				K3ResultInfo resultInfo = new K3ResultInfo();
				if(bitmap == null) {
					resultInfo.msg = "请求返回数据为空";
				} else{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The bitmap is re-encoded as PNG whatever its source format; PNG is lossless,
					// so the quality value has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);//参数100表示不压缩
					byte[] bytes =baos.toByteArray();
					String urlFileName = K3StringCategory.getUrlFileName(url);
					String filePath = dir + urlFileName;
					try{
						K3FileUtils.saveFile(filePath, bytes);
						resultInfo.code = 0;
						resultInfo.msg = "down success";
						// data holds the file path after both a successful and a failed write, so
						// code 0 or -1 is what tells them apart.
						resultInfo.data = filePath;
					}catch (IOException e){
						resultInfo.code = -1;
						resultInfo.msg = "down fail";
						resultInfo.data = filePath;
					}
				}
				if(callback != null){
					callback.onResponse(resultInfo);
				}
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				K3ResultInfo resultInfo = buildErrorInfo(error);
				if(callback != null){
					callback.onResponse(resultInfo);
				}
			}
		});
		// No retry policy is set here, so the request keeps its own default timeout and retries.
		K3VolleyManager.get().addToRequestQueue(context.getApplicationContext(), request);
	}
}
