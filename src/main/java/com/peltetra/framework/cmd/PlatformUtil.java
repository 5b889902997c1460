/*
 * Bridges a game's string commands to the RSDKPlatform singleton and sends each asynchronous
 * result back as a (cmd, code, info) triple through cmdRespon to one PlatformListener. initSDK
 * must run first: it stores the context, listener and keys in static fields and starts init, whose
 * success callback also builds the single shared login listener that login, auth login and account
 * switching reuse. visitCmd is the game's entry point; it dispatches each command name to a
 * handler that mostly parses a JSON info string, fills an info bean and calls the platform. Most
 * handlers report "0" for success, "-1" for failure and "1" for cancel, and all state is static,
 * so one bridge serves the whole process.
 */
package com.peltetra.framework.cmd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;

import com.peltetra.Util.devicehelper.DeviceHelper;
import com.peltetra.Util.report.ReflectBugly;
import com.peltetra.Util.report.ReflectCrashSight;
import com.peltetra.Util.report.ReflectFirebase;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.FacebookRewardAdInitListener;
import com.peltetra.framework.controller.FacebookRewardAdListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every member is static. The stored Context is cast to Activity by the dialogs, the clipboard
 * copy and the cutout query, so initSDK has to receive an Activity for those commands to work.
 */
public class PlatformUtil {
	/**
	 * Used by the direct Log calls only; print and printError log under the separate tag
	 * "PlatformUtil".
	 */
	private static final String TAG = "RSDK-PlatformUtil";
	
	/**
	 * Set by initSDK and read by every handler that needs resources, preferences, the package
	 * manager or the UI thread; null until initSDK runs.
	 */
	private static Context _appInstance = null;
	private static ProductInfo _payData = null;
	private static AnalyticsInfo _payAnalyticsInfo = null;
	private static String _appKey;
	private static String _appSecret;
	private static String _privateKey;
	/**
	 * Init state read by platSdkInit: "waiting" until the init callback arrives, then "success" or
	 * "fail". "retry" is only ever set by platSdkInit, after it has reported a failure to the
	 * game.
	 */
	private static String _initStatus = "waiting";
	/**
	 * Message from the latest init callback, kept so platSdkInit can replay it when the game asks
	 * after init has already finished.
	 */
	private static String initMsg = "";
	/**
	 * These two literal defaults stay in place until setDownLoadNewPackageText overwrites them.
	 */
	private static String forceUpdateTitle = "title";
	private static String forceUpdateMessage = "message";
	/**
	 * An empty value means "not set": the quit and update dialogs fill it from a string resource
	 * the first time they need it, and setQuitText can overwrite all three.
	 */
	private static String quitText = "";
	private static String confirmText = "";
	private static String cancelText = "";
	/**
	 * Null until setTrace_id runs, which initSDK does before starting init.
	 */
	private static String traceID = null;
	/**
	 * Command name that the shared login listener reports success, failure and cancel under.
	 * platLogin and authLogin each set it just before calling the platform, so the most recent
	 * caller decides which cmd the game receives.
	 */
	private static String loginListenerCMD = "";
	/**
	 * Becomes true once the game has asked for the init result. The init callback only reports
	 * when it is true; otherwise platSdkInit replays the stored status later.
	 */
	private static boolean jsCalledInit = false;
	/**
	 * Sole receiver of all results; cmdRespon logs and drops every result while this is null.
	 */
	private static PlatformListener _listenner = null;
	/**
	 * Built once, in the first successful init callback. Before that it is null, and login calls
	 * pass that null straight to the platform.
	 */
	private static LoginListener loginListenerInstance = null;
	/**
	 * Last push token sent to the game. Because it starts empty, the first non-empty token is
	 * always reported, and repeats of the same token are suppressed.
	 */
	private static String _googlePushToken="";

	/**
	 * Shows the game's own exit confirmation on the UI thread. Confirm terminates the process,
	 * cancel only dismisses. Reached from exitGame when the platform leaves exit handling to the
	 * game.
	 */
	private static void ShowQuitDialog() {
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// API 22 and above use the device-default alert theme; older systems fall back
					// to the plain dialog theme.
					int style_get = android.R.style.Theme_Dialog;

					if (Build.VERSION.SDK_INT >= 22) {
						style_get = android.R.style.Theme_DeviceDefault_Dialog_Alert;
					}
					// Each empty text is loaded from its resource once and then kept in the static
					// field, so later dialogs reuse it. Texts set through setQuitText are left
					// alone because they are not empty.
					if (quitText.equals("")) {
						quitText = getStringResourceByName(_appInstance, "RSDK_EXIT_MESSAGE");
					}
					if (confirmText.equals("")) {
						confirmText = getStringResourceByName(_appInstance, "RSDK_TEXT_SURE");
					}
					if (cancelText.equals("")) {
						cancelText = getStringResourceByName(_appInstance, "RSDK_EXIT_CANCEL");
					}
					new AlertDialog.Builder(_appInstance, style_get)
							.setTitle(quitText)
							.setPositiveButton(confirmText,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int whichButton) {
											dialog.dismiss();
											// Confirm ends the app by killing its own process,
											// with System.exit following it; no result is reported
											// to the game on either button.
											android.os.Process.killProcess(android.os.Process.myPid());
											System.exit(0);
										}
									})

							.setNegativeButton(cancelText,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
				}
			};
			// _appInstance must be an Activity. Any other Context raises ClassCastException here,
			// which the catch prints, and no dialog appears.
			Activity activity = (Activity) _appInstance;
			activity.runOnUiThread(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an account switch. The outcome arrives later through the shared login listener's
	 * onAccountSwitch callbacks, not through a listener passed here.
	 */
	public static void accountSwitch() {
		RSDKPlatform.getInstance().accountSwitch();
	}

	//防沉迷实名状态查询
	public static void antiAddictionQuery() {
		// The platform reports the result through the shared login listener's anti-addiction
		// callbacks, which answer under sdkcmd_login with codes -4, -5 or -6.
		RSDKPlatform.getInstance().antiAddictionQuery();
	}

	public static void authLogin(String jsonData) throws JSONException{
		// Must be set before the call, so the shared login listener reports this attempt under
		// sdkcmd_authlogin instead of the previous login command.
		loginListenerCMD = "sdkcmd_authlogin";
		RSDKPlatform.getInstance().authLogin(jsonData, loginListenerInstance);
	}

	//绑定第三方账号
	public static void bindAccount() {
		// All three outcomes are reported under sdkcmd_bindaccount: success "0" and failure "-1"
		// carry the platform's message, cancel "1" carries an empty string.
		RSDKPlatform.getInstance().bindAccount(new BindAccountListener() {
			@Override
			public void onBindSuccess(String msg) {
				print("bindAccount onBindSuccess===[" + msg + "]");
				cmdRespon("sdkcmd_bindaccount", "0",msg);
			}

			@Override
			public void onBindFail(String msg) {
				print("bindAccount onBindFail===[" + msg + "]");
				cmdRespon("sdkcmd_bindaccount", "-1",msg);
			}

			@Override
			public void onBindcancel(){
				print("bindAccount onBindcancel");
				cmdRespon("sdkcmd_bindaccount", "1","");
			}
		});
	}

	/**
	 * Runs a named platform function and relays its result under the caller's own cmd. The
	 * callback string must be a JSON object; its "code" and "params" become the response. Example:
	 * {"code":"0","params":"ok"} gives cmdRespon(cmd, "0", "ok"), and a missing key becomes ""
	 * through optString.
	 */
	public static void callFunctionWithCallbackByCmd(final String cmd, String functionType, String functionName, String params) {
		print("functionType=" + functionType + ", functionName=" + functionName + ", params=" + params);
		RSDKPlatform.getInstance().callStringFunction(functionType, functionName, params, new RSDKCustomFunctionListener() {
			@Override
			public void onCallBack(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					String resultParams = jsonObject.optString("params");
					cmdRespon(cmd, code, resultParams);

				} catch (JSONException e) {
					e.printStackTrace();
					// A result that is not a JSON object is still answered, as code "-1" with info
					// "fail", so the game is not left waiting.
					cmdRespon(cmd, "-1", "fail");
				}
			}
		});
	}

	private static void closeBannerAd(){
		RSDKPlatform.getInstance().closeBannerAd();
	}

	/**
	 * Single exit point for every result, used by all handlers and callbacks in this class. It
	 * works only after initSDK has stored a listener.
	 */
	public static void cmdRespon(String cmd, String code, String info)
	{	
		// Before initSDK there is no receiver, so the result is lost and only an error is logged.
		if(_listenner == null){
			printError("PlatformListener not inited");
			return;
		}
		print("cmdRespon cmd=["+cmd+"], code=["+code+"], info=["+info+"]");
		_listenner.callback(cmd, code, info);		
	}

	/**
	 * Needs a JSON object with a "msg" key. getString throws JSONException for a missing key
	 * before anything touches the UI. The clipboard is written on the UI thread, and no response
	 * is sent to the game.
	 */
	public static void copyToClipboard(String is) throws JSONException {
		JSONObject jsonObject = new JSONObject(is);
		final String strText = jsonObject.getString("msg");
		final Context context = _appInstance;
		Runnable r = new Runnable() {
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("Copied Text", strText);
					clipboard.setPrimaryClip(clipData);
				}
		};
		Activity activity = (Activity) _appInstance;
		activity.runOnUiThread(r);
	}

	/**
	 * Fire-and-forget: the platform call returns nothing here and no response reaches the game.
	 */
	public static void customCallFunction(String functionType, String functionName, String functionParam) {
		print("functionType=" + functionType + ", functionName=" + functionName + ", functionParam=" + functionParam);
		RSDKPlatform.getInstance().callFunction(functionType, functionName, functionParam);
	}

	/**
	 * Calls the platform function synchronously and wraps its string result. Example: name "f" and
	 * result "abc" return {"functionName":"f","params":"abc"}. If a put fails, whatever was added
	 * before is still returned.
	 */
	public static String customCallFunctionSynchronous(String stringFunctionType, String stringFunctionName, String stringFParam) {
		print("stringFunctionType=" + stringFunctionType + ", stringFunctionName=" + stringFunctionName + ", stringFParam=" + stringFParam);
		String msg = RSDKPlatform.getInstance().callStringFunction(stringFunctionType, stringFunctionName, stringFParam);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("functionName", stringFunctionName);
			jsonObject.put("params", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Asynchronous form of a custom call. The callback result is wrapped with the function name
	 * and always reported under sdkcmd_call_custom_func_callback with code "0", so the game tells
	 * calls apart by functionName.
	 */
	public static void customCallFunctionWithCallback(final String functionType, final String functionName, String functionParam) {
		print("stringFunctionType=" + functionType + ", stringFunctionName=" + functionName + ", stringFParam=" + functionParam);
		RSDKPlatform.getInstance().callStringFunction(functionType, functionName, functionParam, new RSDKCustomFunctionListener() {
			@Override
			public void onCallBack(String msg) {
				JSONObject jsonObject = new JSONObject();
				try {
					// Tokenizing runs before either put. If it throws, for example on an empty
					// msg, neither key is added and "{}" is still sent with code "0".
					Object json = new JSONTokener(msg).nextValue();
					jsonObject.put("functionName", functionName);
					jsonObject.put("params", msg);
					// Replacing the string form with the parsed value lets the game receive nested
					// JSON instead of an escaped string. Example: msg {"a":1} yields
					// "params":{"a":1}, while plain text such as ok stays a string.
					if(json instanceof JSONObject){
						jsonObject.put("params", new JSONObject(msg));
					}else if(json instanceof JSONArray){
						jsonObject.put("params", new JSONArray(msg));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e(TAG, "自定义回调给游戏: " + jsonObject.toString());
				cmdRespon("sdkcmd_call_custom_func_callback", "0", jsonObject.toString());
			}
		});
	}

	/**
	 * Same wrapping as customCallFunctionSynchronous, but the result is pushed to the game under
	 * sdkcmd_call_string_custom_func instead of being returned.
	 */
	public static void customCallStringFunction(String stringFunctionType, String stringFunctionName, String stringFParam) {
		print("stringFunctionType=" + stringFunctionType + ", stringFunctionName=" + stringFunctionName + ", stringFParam=" + stringFParam);
		String msg = RSDKPlatform.getInstance().callStringFunction(stringFunctionType, stringFunctionName, stringFParam);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("functionName", stringFunctionName);
			jsonObject.put("params", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cmdRespon("sdkcmd_call_string_custom_func", "0", jsonObject.toString());
	}

	/**
	 * 设置自定义事件监控
	 */
	public static void customEventAnalytics(String jsonStr) throws JSONException{
		// All three keys are optional, and a missing one becomes "". The name is read from the key
		// "customeEventName" exactly as spelled, so callers must send that key.
		JSONObject jsonObj = new JSONObject(jsonStr);
		print("customEvent jsonObj.toString()===["+jsonObj.toString()+"]");
		final String customEventName = jsonObj.optString("customeEventName");
		final String customEventToken = jsonObj.optString("customEventToken");
		final String other = jsonObj.optString("other");
		AnalyticsInfo info = new AnalyticsInfo();
		info.setCustomEventName(customEventName);
		info.setCustomEventToken(customEventToken);
		info.setOther(other);
		RSDKPlatform.getInstance().customAnalytics(info);
	}

	public static void cutoutHeight() {
		((Activity) _appInstance).getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				cmdRespon("sdkcmd_cutout_height", "0", String.valueOf(getCutoutHeight()));
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so the only way out is the button that opens the download
	 * URL; an empty confirmText is filled from the string resource, as in the quit dialog.
	 */
	public static void downloadNewPackage(final String downLoadUrl1) {
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					// Uses the default dialog theme, unlike the quit dialog, and reads the title
					// and message set by setDownLoadNewPackageText or their literal defaults.
					AlertDialog.Builder dialog = new AlertDialog.Builder(_appInstance);
					dialog.setMessage(forceUpdateMessage);
					dialog.setTitle(forceUpdateTitle);
					if (confirmText.equals("")) {
						confirmText = getStringResourceByName(_appInstance, "RSDK_TEXT_SURE");
					}
					dialog.setPositiveButton(confirmText,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// openURL fires an ACTION_VIEW intent for the given address.
									// No response is sent to the game.
									openURL(downLoadUrl1);
								}
							});
					dialog.setCancelable(false);
					dialog.show();

				}
			};
			Activity activity = (Activity) _appInstance;
			activity.runOnUiThread(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The platform decides who handles exit: onGameExit hands it to this class's quit dialog,
	 * onSdkExit ends the process at once. Both paths hide the floating toolbar first.
	 */
	public static void exitGame(){
		try{
			RSDKPlatform.getInstance().exit(new ExitListener() {
				@Override
				public void onGameExit() {
					RSDKPlatform.getInstance().hideToolBar();
					ShowQuitDialog();
				}

				@Override
				public void onSdkExit() {
					RSDKPlatform.getInstance().hideToolBar();
					System.exit(0);
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The config string goes to the platform unchanged. Success and failure are both reported
	 * under sdkcmd_facebook_reward_ad_init with the platform's message.
	 */
	public static void facebookRewardAdInit(String config){
		RSDKPlatform.getInstance().facebookRewardAdInit(config, new FacebookRewardAdInitListener() {
			@Override
			public void onFacebookRewardAdInitSuccess(String s) {
				Log.d(TAG, " onFacebookRewardAdInitSuccess: "+s);
				cmdRespon("sdkcmd_facebook_reward_ad_init", "0", s);
			}

			@Override
			public void onFacebookRewardAdInitFail(String s) {
				Log.d(TAG, " onFacebookRewardAdInitFail: "+s);
				cmdRespon("sdkcmd_facebook_reward_ad_init", "-1", s);
			}
		});
	}

	//获取本地保存的adjust相关信息
	public static void getAdjustInfo() {
		// The preferences file is named after the package. onPayAnalytics reads the same file, and
		// saveABTestSubAppId writes to it. Any key never stored comes back as "", so the response
		// always has all ten fields.
		SharedPreferences localConfig = _appInstance.getSharedPreferences(_appInstance.getPackageName(), Context.MODE_PRIVATE);
		JSONObject info = new JSONObject();
		try {
			info.put("adjustAdgroup", localConfig.getString("AdjustAdgroup", ""));
			info.put("adjustAdId", localConfig.getString("AdjustAdId", ""));
			info.put("adjustCampaign", localConfig.getString("AdjustCampaign", ""));
			info.put("adjustClickLabel", localConfig.getString("AdjustClickLabel", ""));
			info.put("adjustCreative", localConfig.getString("AdjustCreative", ""));
			info.put("adjustNetwork", localConfig.getString("AdjustNetwork", ""));
			info.put("adjustTrackerName", localConfig.getString("AdjustTrackerName", ""));
			info.put("adjustTrackerToken", localConfig.getString("AdjustTrackerToken", ""));
			info.put("googleAdId", localConfig.getString("GoogleAdId", ""));
			info.put("deepLinkData",localConfig.getString("DeepLinkData",""));
			cmdRespon("sdk_cmd_get_adjust_info", "0", info.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the id and also emits it as sdkcmd_get_baseappid, so a synchronous caller through
	 * visitCmd gets it twice.
	 */
	public static String getBaseAppId(){
		String appId = RSDKPlatform.getInstance().getChannelAppId();
		cmdRespon("sdkcmd_get_baseappid", "0", appId);
		return appId;
	}

	/**
	 * Returns "-1" if the package lookup fails, and in that case no response is sent; on success
	 * the name is both returned and emitted.
	 */
	private static String getBigVersion(){
		String versionName = "-1";
		try {
			PackageInfo packageInfo = _appInstance.getPackageManager().getPackageInfo(_appInstance.getPackageName(), 0);
			versionName = packageInfo.versionName;
			cmdRespon("sdkcmd_get_versionname", "0", versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns a pixel height, or 0 when nothing is found. API 28 and above read the system display
	 * cutout; older systems use one hard-coded device case.
	 */
	public static int getCutoutHeight() {
		if (Build.VERSION.SDK_INT >= 28) {
			DisplayCutout displayCutout = ((Activity) _appInstance).getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null) {
				// The bottom edge of the first bounding rectangle is taken as the height. For
				// example, a rect spanning y=0 to y=80 gives 80.
				Rect cutoutRect = displayCutout.getBoundingRects().get(0);
				return cutoutRect.bottom;
			}
		} else if(Build.MANUFACTURER.toLowerCase().equals("xiaomi") && Build.MODEL.toLowerCase().matches("poco.*f1")){
			//小米 PocoPhone F1
			return 89;
		}
		return 0;
	}

	public static void getDeviceInfo(String paramStr) throws JSONException{
		// Collects device fields from DeviceHelper. device_serial and manufacturer are always sent
		// as "". A JSONException is caught, and the fields added up to that point are still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("language", DeviceHelper.getLanguage());
			jsonObject.put("os", "android");
			jsonObject.put("os_version", DeviceHelper.getSystemVersion());
			jsonObject.put("device_id", DeviceHelper.getAndroidId(_appInstance));
			jsonObject.put("ip", DeviceHelper.getLocalIpAddress(_appInstance));
			jsonObject.put("connection_type", DeviceHelper.getNetworkState(_appInstance));
			jsonObject.put("device_serial","");
			jsonObject.put("brand",DeviceHelper.getDeviceBrand());
			jsonObject.put("model",DeviceHelper.getSystemModel());
			jsonObject.put("manufacturer","");
			jsonObject.put("mobile_operator",DeviceHelper.getOperatorName(_appInstance));
			jsonObject.put("screen_resolution",DeviceHelper.getMobilePhoneSize(_appInstance));
			jsonObject.put("dpi",DeviceHelper.getMobilePhoneDpi(_appInstance));
			jsonObject.put("total_ram",DeviceHelper.getTotalRAMSize(_appInstance));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cmdRespon("sdkcmd_getdeviceinfo", "0", jsonObject.toString());
	}

	/**
	 * The argument is passed to the platform as the package id. Both outcomes are reported under
	 * sdkcmd_facebook_reward_ad.
	 */
	public static void getFacebookRewardAd(String packageId){
		RSDKPlatform.getInstance().getFacebookRewardAd(packageId, new FacebookRewardAdListener() {
			@Override
			public void onFacebookRewardAdSuccess(String s) {
				Log.d(TAG, " onFacebookRewardAdSuccess: "+s);
				cmdRespon("sdkcmd_facebook_reward_ad", "0", s);
			}

			@Override
			public void onFacebookRewardAdFail(String s) {
				Log.d(TAG, " onFacebookRewardAdFail: "+s);
				cmdRespon("sdkcmd_facebook_reward_ad", "-1", s);
			}
		});
	}

	public static void getFriendInfo(){
		// The platform's message is relayed unchanged as info, under sdk_getfriendinfo with "0" or
		// "-1".
		RSDKPlatform.getInstance().getFriendsInfo(new GetFriendsInfoListener() {
			@Override
			public void onGetFriendsInfoSuccess(String msg) {
				print("getFriendInfo onGetFriendsInfoSuccess===["+msg+"]");
				cmdRespon("sdk_getfriendinfo", "0", msg);
			}
			@Override
			public void onGetFriendsInfoFail(String msg) {
				print("getFriendInfo onGetFriendsInfoFail===["+msg+"]");
				cmdRespon("sdk_getfriendinfo", "-1", msg);
			}
		});
	}

	public static void getMyInfo(){
		// Same relay pattern as getFriendInfo, under sdk_getmyinfo.
		RSDKPlatform.getInstance().getMyInfo(new GetMyInfoListener() {
			@Override
			public void onGetMyInfoSuccess(String msg) {
				print("getMyInfo onGetMyInfoSuccess===["+msg+"]");
				cmdRespon("sdk_getmyinfo", "0", msg);
			}
			@Override
			public void onGetMyInfoFail(String msg) {
				print("getMyInfo onGetMyInfoFail===["+msg+"]");
				cmdRespon("sdk_getmyinfo", "-1", msg);
			}
		});
	}

	/**
	 * Looks the string up by resource name in the app's own package. A name with no match gives id
	 * 0, and getString then throws Resources.NotFoundException.
	 */
	public static String getStringResourceByName(Context context, String aString) {
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(aString, "string", packageName);
		return context.getString(resId);
	}

	/**
	 * Returns the id and emits sdkcmd_get_subappid as a side effect. The login success callback
	 * calls it, so each successful login also produces that extra response.
	 */
	public static String getSubAppId() {
		String subAppId = RSDKPlatform.getInstance().getSubAppId();
		cmdRespon("sdkcmd_get_subappid", "0", subAppId);
		return subAppId;
	}
	/**
	 * Returns the id generated by the latest setTrace_id call, or null before initSDK.
	 */
	public static String getTrace_id(){
		return traceID;
	}

	/**
	 * Returns "0" if the package lookup fails. Unlike getBigVersion, the response is sent in both
	 * cases.
	 */
	private static String getVersionCode(){
		String versionCode = "0";
		try {
			PackageInfo packageInfo = _appInstance.getPackageManager().getPackageInfo(_appInstance.getPackageName(), 0);
			if (Build.VERSION.SDK_INT >= 28) {
				versionCode   = packageInfo.versionCode + "";
			} else {
				versionCode = packageInfo.versionCode+"";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cmdRespon("sdkcmd_get_versioncode", "0", versionCode);
		return versionCode;
	}

	/**
	 * Turns a seven-digit all-numeric value into that number times 1000; anything else passes
	 * through unchanged. Example: "1234567" becomes "1234567000", while "12345678" and "" stay as
	 * given.
	 */
	private static String handleRegisterTime(String registerTime) {
		if (registerTime.matches("^[0-9]*$") && registerTime.length() == 7){
			return Integer.parseInt(registerTime)*1000 + "";
		}
		return registerTime;
	}

	public static void hideToolBar(){
		RSDKPlatform.getInstance().hideToolBar();
	}

	/**
	 * Starts platform init with the credentials stored by initSDK. The callback records the status
	 * and message for platSdkInit and, on success, builds the shared login listener.
	 */
	private static void init(){
		RSDKPlatform.getInstance().init(_appInstance, _appKey, _appSecret,_privateKey, new InitListener() {

			@Override
			public void onInitSuccess(String msg) {
				_initStatus = "success";
				initMsg = msg;
				// The result goes out only if the game has already asked; otherwise platSdkInit
				// replays the stored status when the game asks later.
				if(jsCalledInit){
					cmdRespon("sdkcmd_init", "0", msg);
				}
				// Guarding on null keeps one listener for the process, even when init succeeds
				// again after a retry.
				if(loginListenerInstance == null){
					Object systemInfo = null;
					// Loaded by name through reflection so the component is optional. Any failure,
					// such as the class being absent, is caught and leaves systemInfo null.
					String className = "com.pttracker.engine.controller.SystemInfo";
					try {
						Class<?> clas = Class.forName(className);
						Object obj = clas.newInstance();
						Method method;
						method = clas.getMethod("getTotalSystemInfo");
						systemInfo = method.invoke(obj, new Object[]{});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 未接入系统信息组件时使用空表，登录结果照常回调
					final HashMap finalSystemInfo = systemInfo != null ? (HashMap) systemInfo : new HashMap();
					loginListenerInstance = new LoginListener() {
						@Override
						public void onLoginSuccess(UserInfo userInfo) {
							String userID = userInfo.getUserId();
							String token = userInfo.getSid();
							String prefix = userInfo.getPrefix();
							String userSign = userInfo.getRsdkSign();
							String RsdkLoginTime = userInfo.getRsdkLoginTime();
							String customData = userInfo.getCustomData();
							JSONArray bindList = userInfo.bindList;
							String userType = userInfo.getUserType();
							userInfo.getExtInfo();
							String userId = userInfo.getFbUserId();
							int currentLoginType = userInfo.getCurrentLoginType();
							try {
								JSONObject data = new JSONObject();
								data.put("userId", userID);
								data.put("sid", token);
								data.put("user_type", userType);
								data.put("rsdk_sign", userSign);
								data.put("rsdk_login_time", RsdkLoginTime);
								data.put("prefix", prefix);
								data.put("customData", customData);
								data.put("bind_list", bindList);
								// getSubAppId also emits its own sdkcmd_get_subappid response, so
								// that response reaches the game before the login result.
								data.put("sub_app_id", getSubAppId());
								// A key missing from the map yields null, and org.json's put with
								// a null value leaves the key out, so absent system fields are
								// omitted, not sent as null.
								data.put("os_name",finalSystemInfo.get("os_name"));
								data.put("os_version",finalSystemInfo.get("os_version"));
								data.put("mac",finalSystemInfo.get("mac"));
								data.put("imei",finalSystemInfo.get("imei"));
								data.put("android_id",finalSystemInfo.get("android_id"));
								data.put("device_serial",finalSystemInfo.get("device_serial"));
								data.put("model",finalSystemInfo.get("model"));
								data.put("brand",finalSystemInfo.get("brand"));
								data.put("fbUserId",userId);
								data.put("currentLoginType",currentLoginType);

								// Reported under whichever command started the login, platLogin or
								// authLogin. If anything in the try throws, the exception is only
								// printed and no login response is sent.
								cmdRespon(loginListenerCMD, "0", data.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoginFail(String s) {
							// A null failure message is replaced by "" so the game always receives
							// a string.
							cmdRespon(loginListenerCMD, "-1", s==null?"":s);
						}

						@Override
						public void onLoginCancel(String s) {
							cmdRespon(loginListenerCMD, "1", "login cancel");
						}

						// Account-switch success and failure are reported under sdkcmd_logout,
						// while a cancelled switch is reported as a cancelled sdkcmd_login,
						// whatever loginListenerCMD holds.
						@Override
						public void onAccountSwitchSuccess(String s) {
							cmdRespon("sdkcmd_logout", "0", "");
						}

						@Override
						public void onAccountSwitchFail(String s) {
							cmdRespon("sdkcmd_logout", "-1", "");
						}

						@Override
						public void onAccountSwitchCancel(String s) {
							cmdRespon("sdkcmd_login", "1", "");
						}

						@Override
						public void onAntiAddictionQueryNoCertification(String s) {
							// Anti-addiction results use the fixed cmd sdkcmd_login with distinct
							// negative codes: -4 here, -5 and -6 below.
							cmdRespon("sdkcmd_login", "-4", "");
						}

						@Override
						public void onAntiAddictionQueryNoAdult(String s) {
							//未成年
							cmdRespon("sdkcmd_login", "-5", "");
						}

						@Override
						public void onAntiAddictionQueryAdult(String s) {
							//成年人
							cmdRespon("sdkcmd_login", "-6", "");
						}

						@Override
						public void onCustomFunctionCallbak(String functionName, String stringValue) {
							print("onCustomFunctionCallbak [code : "+functionName+" msg : "+stringValue+"]");
							try{
								if(functionName.equals("1003")){
									cmdRespon("lookSeverAfterResult", stringValue, "");
								}else if(functionName.equals("1004")){
									cmdRespon("bindResult", stringValue, "");
								}else if(functionName.equals("1006")){
									// The value must be a JSON object with a googlePushToken key.
									// Bad JSON or a missing key throws JSONException, which is
									// caught below, and nothing is sent.
									JSONObject obj = new JSONObject(stringValue);
									String newToken = obj.getString("googlePushToken");
									if(!_googlePushToken.equals(newToken)){
										_googlePushToken = newToken;
										cmdRespon("pushTokenResult", "0", obj.toString());
									}
								}else if(functionName.equals("1009")){
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("functionName", "movgaBindEmail");
										jsonObject.put("params", stringValue);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Only the values "0", "1" and "-1" are forwarded, each as
									// both code and params; any other value is dropped silently.
									// The 1010 branch below follows the same rule.
									if(stringValue.equals("0")){
										cmdRespon("sdkcmd_call_custom_func", "0", jsonObject.toString());
									}else if(stringValue.equals("1")){
										cmdRespon("sdkcmd_call_custom_func", "1", jsonObject.toString());
									}else if (stringValue.equals("-1")){
										cmdRespon("sdkcmd_call_custom_func", "-1", jsonObject.toString());
									}
								}else if(functionName.equals("1010")){
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("functionName", "bindAccount");
										jsonObject.put("params", stringValue);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(stringValue.equals("0")){
										cmdRespon("sdkcmd_call_custom_func", "0", jsonObject.toString());
									}else if(stringValue.equals("1")){
										cmdRespon("sdkcmd_call_custom_func", "1", jsonObject.toString());
									}else if (stringValue.equals("-1")){
										cmdRespon("sdkcmd_call_custom_func", "-1", jsonObject.toString());
									}
								}else if(functionName.equals("1011")){
									JSONObject datajObject = new JSONObject(stringValue);
									String errcode = datajObject.optString("code");
									String info = datajObject.optString("info");
									// An update is reported only when the payload carries a
									// non-empty code; info defaults to "" when absent.
									if(!"".equals(errcode)){
										cmdRespon("sdkcmd_bind_update",errcode,info);
									}
								}
							}catch (JSONException e){
								e.printStackTrace();
							}
						}
					};
				}
			}

			@Override
			public void onInitFail(String msg) {
				// Status stays "fail" until platSdkInit reports it and moves it to "retry".
				_initStatus = "fail";
				initMsg = msg;
				if(jsCalledInit){
					cmdRespon("sdkcmd_init", "-1", msg);
				}
			}
		});
	}

	/**
	 * Stores context, listener and credentials before starting init, so the init callback can
	 * respond through cmdRespon. The context must be an Activity. Each call generates a new trace
	 * id.
	 */
	public static void initSDK(Context context, String app_Key, String app_Secret, String privateKey, PlatformListener listener) {
		_appInstance = context;
		_listenner = listener;
		_appKey = app_Key;
		_appSecret = app_Secret;
		_privateKey = privateKey;
		setTrace_id();
		init();
	}

	public static void invite(String jsonStr) throws JSONException {
		// The message key is optional and defaults to "". Invalid JSON throws before the platform
		// is called.
		JSONObject jsonObject = new JSONObject(jsonStr);
		print("invite jsonObj.toString()===["+jsonObject.toString()+"]");
		String message = new JSONObject(jsonStr).optString("message");
		RSDKPlatform.getInstance().invite(message, new InviteListener() {
				@Override
				public void onInviteSuccess(String msg) {
					print("invite onInviteSuccess===["+msg+"]");
					cmdRespon("sdk_invite", "0", msg);
				}

				@Override
				public void onInviteFail(String msg) {
					print("invite onInviteFail===["+msg+"]");
					cmdRespon("sdk_invite", "-1", msg);
				}
		});
	}

	private static void isAdCapped(String pubId){
		// The publisher id is passed through. Failure reports only the message; the failure code
		// from the listener is dropped.
		RSDKPlatform.getInstance().isAdCapped(pubId, new RSDKPlatformInterface.AdListener() {
			@Override
			public void onSuccess(String info) {
				cmdRespon("sdk_cmd_is_ad_capped", "0", info);
			}

			@Override
			public void onFail(String code, String msg) {
				cmdRespon("sdk_cmd_is_ad_capped", "-1", msg);
			}
		});
	}

	private static void isInterstitialAdCapped(){
		RSDKPlatform.getInstance().isInterstitialAdCapped(new RSDKPlatformInterface.AdListener() {
			@Override
			public void onSuccess(String info) {
				cmdRespon("sdkcmd_is_interstitial_ad_capped", "0", info);
			}

			@Override
			public void onFail(String code, String msg) {
				cmdRespon("sdkcmd_is_interstitial_ad_capped", "-1", msg);
			}
		});
	}

	/**
	 * Behaves exactly like accountSwitch; the game's logout answer comes from the shared
	 * listener's onAccountSwitch callbacks.
	 */
	public static void logout() {
		RSDKPlatform.getInstance().accountSwitch();
	}

	/**
	 * 新手引导监控
	 */
	public static void onGuideAnalytics(String str) throws JSONException {
		Log.e("RSDK-PlatformUtil", "onGuideAnalytics---》 "+str);
		JSONObject jsonObj = new JSONObject(str);
		print("onGuideAnalytics jsonObj.toString()===["+jsonObj.toString()+"]");
		// gameUserId, serverId and step are required, and getString throws JSONException when one
		// is missing. subStep and other default to "".
		final String userId = jsonObj.getString("gameUserId");
		final String serverId = jsonObj.getString("serverId");
		final String step = jsonObj.getString("step");
		final String subStep = jsonObj.optString("subStep");
		String other = jsonObj.optString("other");
		AnalyticsInfo info = new AnalyticsInfo();
		info.setGameUserID(userId);
		info.setZoneID(serverId);
		info.setStep(step);
		info.setSubStep(subStep);
		info.setOther(other);
		RSDKPlatform.getInstance().tutorialStepAnalytics(info);
	}
	
	/**
	 * 记录整个新手引导结束
	 */
	public static void onGuideFinishAnalytics(String str) throws JSONException {
		JSONObject jsonObj = new JSONObject(str);
		print("onGuideFinishAnalytics jsonObj.toString()===["+jsonObj.toString()+"]");
		// Both ids are required; "other" is optional.
		final String guideGameUserID = jsonObj.getString("gameUserId");
		final String guideZoneID = jsonObj.getString("serverId");
		String other = jsonObj.optString("other");
		AnalyticsInfo info = new AnalyticsInfo();
		info.setGameUserID(guideGameUserID);
		info.setZoneID(guideZoneID);
		info.setOther(other);
		RSDKPlatform.getInstance().tutorialAnalytics(info);
	}
	
	/**
	 * 登录监控
	 */
	public static void onLoginAnalytics(String str) throws JSONException{
		JSONObject jsonObj = new JSONObject(str);
		print("onLoginAnalytics jsonObj.toString()===["+jsonObj.toString()+"]");
		// The first seven keys are required and throw when missing; castleLevel, subAppId, other
		// and abChannelId default to "".
		final String userId = jsonObj.getString("gameUserId");
		final String serverId = jsonObj.getString("serverId");
		final String registerTime = jsonObj.getString("registerTime");
		final String roleVipLevel = jsonObj.getString("roleVipLevel");
		final String roleLevel = jsonObj.getString("roleLevel");
		final String gameUserName = jsonObj.getString("gameUserName");
		final String serverName = jsonObj.getString("serverName");
		final String castleLevel = jsonObj.optString("castleLevel");
		final String subAppId = jsonObj.optString("subAppId");
		String other = jsonObj.optString("other");
		String abChannelId = jsonObj.optString("abChannelId");
		// Normalizes the registration time through handleRegisterTime before it is stored in the
		// analytics info.
		String registTimestamp = handleRegisterTime(registerTime);
		// A non-empty subAppId is persisted to preferences so it outlives this call.
		if(!subAppId.isEmpty()){
			saveABTestSubAppId(subAppId);
		}

		AnalyticsInfo info = new AnalyticsInfo();
		info.setGameUserID(userId);
		info.setGameUserName(gameUserName);
		info.setRoleLevel(roleLevel);
		info.setRoleVipLevel(roleVipLevel);
		info.setZoneID(serverId);
		info.setZoneName(serverName);
		info.setRegistTimestamp(registTimestamp);
		info.setCastleLevel(castleLevel);
		info.setSubAppId(subAppId);
		info.setOther(other);
		info.setAbChannelId(abChannelId);
		RSDKPlatform.getInstance().loginAnalytics(info);
	}

	/**
	 * 在线时长
	 */
	public static void onOnlineTimeAnalytics(String str) throws JSONException{
		JSONObject jsonObj = new JSONObject(str);
		print("onGuideAnalytics jsonObj.toString()===["+jsonObj.toString()+"]");
		// Both ids are required; "other" is optional.
		final String userId = jsonObj.getString("gameUserId");
		final String serverId = jsonObj.getString("serverId");
		String other = jsonObj.optString("other");
		AnalyticsInfo info = new AnalyticsInfo();
		info.setGameUserID(userId);
		info.setZoneID(serverId);
		info.setOther(other);
		RSDKPlatform.getInstance().onlineAnalytics(info);
	}

	//充值
	public static void onPay(String jsonStr) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		print("onPay jsonObj.toString()===["+jsonObj.toString()+"]");
		// Every field except "other" is required. A missing one throws JSONException before any
		// bean is built, so _payData keeps its previous order and the payment never starts.
		final String productId = jsonObj.getString("productId");
		final String productCount = jsonObj.getString("productCount");
		final String price = jsonObj.getString("price");
		final String productName = jsonObj.getString("productName");
		final String coinNum = jsonObj.getString("coinNum");
		final String serverId = jsonObj.getString("serverId");
		final String gameUserId  = jsonObj.getString("gameUserId");
		final String productType = jsonObj.getString("productType");
		final String gameUserName = jsonObj.getString("gameUserName");
		final String roleLevel = jsonObj.getString("roleLevel");
		final String roleVipLevel = jsonObj.getString("roleVipLevel");
		final String currency = jsonObj.getString("currency");
		final String privateData = jsonObj.getString("privateData");
		final String other = jsonObj.optString("other");
		ProductInfo bean = new ProductInfo();
		bean.setPrice(price);
		bean.setProductId(productId);
		bean.setProductName(productName);
		bean.setCoinNum(coinNum+"");
		bean.setProductCount(productCount);
		bean.setProductType(productType);
		bean.setZoneId(serverId);
		bean.setGameUserId(gameUserId);
		bean.setRoleUserName(gameUserName);
		bean.setRoleLevel(roleLevel);
		bean.setRoleVipLevel(roleVipLevel);
		bean.setCurrency(currency);
		bean.setPrivateData(privateData);
		bean.setOther(other);
		// Keeps the most recent order in a static field, overwritten on each call.
		_payData = bean;

		// All outcomes are reported under sdkcmd_pay: "0" success, "-1" failure, "1" cancel, each
		// carrying the platform's message.
		RSDKPlatform.getInstance().pay(bean, new PayListener() {
			@Override
			public void onPaySuccess(String msg) {
				print("onPay 支付成功回调");
				cmdRespon("sdkcmd_pay", "0", msg);
			}

			@Override
			public void onPayFail(String msg) {
				print("onPay 支付失败回调");
				cmdRespon("sdkcmd_pay", "-1", msg);
			}

			@Override
			public void onPayCancel(String msg) {
				print("onPay 取消支付回调");
				cmdRespon("sdkcmd_pay", "1", msg);
			}
		});
	}
	
	/**
	 * 充值监控
	 */
	public static void onPayAnalytics(String jsonStr) throws JSONException {
		// visitCmd skips this handler when RSDKPlatform.payAnalyticsByRsdk is set. All keys except
		// "other" are required.
		print("payAnalytics jsonObj.toString()===["+new JSONObject(jsonStr).toString()+"]");
		JSONObject jsonObj = new JSONObject(jsonStr);
		String gameUserID = jsonObj.getString("gameUserId");
		String zoneID = jsonObj.getString("serverId");
		String roleVipLevel = jsonObj.getString("roleVipLevel");
		String roleLevel = jsonObj.getString("roleLevel");
		String gameUserName = jsonObj.getString("gameUserName");
		String serverName = jsonObj.getString("serverName");
		String orderID = jsonObj.getString("orderID");
		String price = jsonObj.getString("price");
		String coinNum = jsonObj.getString("coinNum");
		String productCount = jsonObj.getString("productCount");
		String productType = jsonObj.getString("productType");
		String currency = jsonObj.getString("currency");
		String other = jsonObj.optString("other");

		// An empty orderID falls back to the id stored under "RSDKOrderId" in the package-named
		// preferences, or "" if none was stored.
		if(orderID.isEmpty()){
			orderID = _appInstance.getSharedPreferences(_appInstance.getPackageName(), Context.MODE_PRIVATE).getString("RSDKOrderId", "");
		}

		AnalyticsInfo info = new AnalyticsInfo();
		info.setGameUserID(gameUserID);
		info.setGameUserName(gameUserName);
		info.setRoleLevel(roleLevel);
		info.setRoleVipLevel(roleVipLevel);
		info.setZoneID(zoneID);
		info.setZoneName(serverName);
		info.setOrderID(orderID);
		info.setPrice(price);
		info.setCoinNum(coinNum);
		info.setProductCount(productCount);
		info.setProductType(productType);
		info.setCurrency(currency);
		info.setOther(other);
		RSDKPlatform.getInstance().payAnalytics(info);
	}
	
	/**
	 * 注册监控
	 */
	public static void onRegisterAnalytics(String str) throws JSONException {
		JSONObject jsonObj = new JSONObject(str);
		print("onRegisterAnalytics jsonObj.toString()===["+jsonObj.toString()+"]");
		// Same required keys as login analytics except castleLevel and abChannelId, which are not
		// read here. A non-empty subAppId is persisted the same way.
		final String gameUserID = jsonObj.getString("gameUserId");
		final String serverID = jsonObj.getString("serverId");
		final String registerTimestamp = jsonObj.getString("registerTime");
		final String roleVipLevel = jsonObj.getString("roleVipLevel");
		final String roleLevel = jsonObj.getString("roleLevel");
		final String gameUserName = jsonObj.getString("gameUserName");
		final String serverName = jsonObj.getString("serverName");
		final String subAppId = jsonObj.optString("subAppId");
		String other = jsonObj.optString("other");
		String registTimestamp = handleRegisterTime(registerTimestamp);
		if(!subAppId.isEmpty()){
			saveABTestSubAppId(subAppId);
		}
		AnalyticsInfo info = new AnalyticsInfo();
		info.setGameUserID(gameUserID+"");
		info.setGameUserName(gameUserName);
		info.setRoleLevel(roleLevel+"");
		info.setRoleVipLevel(roleVipLevel);
		info.setZoneID(serverID+"");
		info.setZoneName(serverName);
		info.setRegistTimestamp(registTimestamp+"");
		info.setSubAppId(subAppId);
		info.setOther(other);
		RSDKPlatform.getInstance().registAnalytics(info);
	}

	public static void onUpLevelAnalytics(String jsonStr) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		print("onUpLevelAnalytics jsonObj.toString()===["+jsonObj.toString()+"]");
		// Same required keys as register analytics. subAppId is neither read nor persisted here.
		final String userId = jsonObj.getString("gameUserId");
		final String serverId = jsonObj.getString("serverId");
		final String registerTime = jsonObj.getString("registerTime");
		final String roleVipLevel = jsonObj.getString("roleVipLevel");
		final String roleLevel = jsonObj.getString("roleLevel");
		final String gameUserName = jsonObj.getString("gameUserName");
		final String serverName = jsonObj.getString("serverName");
		String other = jsonObj.optString("other");
		String registTimestamp = handleRegisterTime(registerTime);
		AnalyticsInfo info = new AnalyticsInfo();
		info.setGameUserID(userId);
		info.setGameUserName(gameUserName);
		info.setRoleLevel(roleLevel);
		info.setRoleVipLevel(roleVipLevel);
		info.setZoneID(serverId);
		info.setZoneName(serverName);
		info.setRegistTimestamp(registTimestamp);
		info.setOther(other);
		RSDKPlatform.getInstance().updateAnalytics(info);
	}

	public static void openURL(String url){
		// Opens the address through an ACTION_VIEW intent started from the stored context.
		Uri uri = Uri.parse(url);
		_appInstance.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void orderId(){
		// The platform's current order id is emitted as sdkcmd_order_id with code "0", and nothing
		// is returned.
		String orderId = RSDKPlatform.getInstance().getOrderId();
		cmdRespon("sdkcmd_order_id", "0", orderId);
	}

	public static void platLogin() throws JSONException {
		print("platLogin");
		// Set before the call so the shared listener answers under sdkcmd_login. The listener is
		// null until init has succeeded once.
		loginListenerCMD = "sdkcmd_login";
		RSDKPlatform.getInstance().login("",loginListenerInstance);
	}

	/**
	 * Answers the game's init request from the state machine. Example: init fails before the game
	 * asks, so the first call replays "-1" and moves the status to "retry"; the second call
	 * restarts init, and its callback reports because jsCalledInit is now true.
	 */
	public static void platSdkInit() {

		if("success".equals(_initStatus)){
			cmdRespon("sdkcmd_init", "0", initMsg);
		}
		else if("fail".equals(_initStatus)){
			cmdRespon("sdkcmd_init", "-1", initMsg);
			// Moving to "retry" means the next request re-runs init instead of replaying the same
			// failure.
			_initStatus = "retry";
		}
		else if("retry".equals(_initStatus)){
			// Resetting to "waiting" first means a further request during the new attempt only
			// sets the flag and does not start init twice.
			_initStatus = "waiting";
			jsCalledInit = true;
			init();
		}
		else{
			// Init is still pending, so marking the request lets the init callback deliver the
			// result when it arrives.
			jsCalledInit = true;
		}
	}

	public static void print(String msg)
	{
		Log.i("PlatformUtil",msg);
	}

	public static void printError(String msg)
	{
		Log.e("PlatformUtil",msg);
	}

	/**
	 * Each reporter gets its own new Exception, whose stack trace points here, not at the game's
	 * failure site.
	 */
	public static void reportCrash(String message){
		ReflectBugly.reportCrashToBugly(new Exception(message));
		ReflectCrashSight.reportCrashToCrashSight(new Exception(message));
		ReflectFirebase.reportCrashToFirebaseCrashlytics(new Exception(message));
	}

	/**
	 * Writes to the same package-named preferences file used elsewhere in this class. apply()
	 * saves asynchronously, so the call does not block.
	 */
	private static void saveABTestSubAppId(String ABTestSubAppId) {
		SharedPreferences localConfig = _appInstance.getSharedPreferences(_appInstance.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localConfig.edit();

		editor.putString("ABTestSubAppId", ABTestSubAppId);
		editor.apply();
	}

	public static void setDownLoadNewPackageText(String config) throws JSONException {
		// Requires a titleText key; getString throws JSONException before either field changes
		// when it is missing.
		JSONObject jsonObj = new JSONObject(config);
		print("setDownLoadNewPackageText jsonObj.toString()===["+jsonObj.toString()+"]");

		forceUpdateTitle = jsonObj.getString("titleText");
		forceUpdateMessage = jsonObj.getString("titleText");

	}

	public static void setQuitText(String jsonStr) throws JSONException {
		// All three texts are read before any field is assigned, so input missing one key throws
		// and leaves every previous text in place.
		JSONObject jsonObj = new JSONObject(jsonStr);
		print("setQuitText jsonObj.toString()===["+jsonObj.toString()+"]");
		String quitText_temp = jsonObj.getString("quitText");
		String confirmText_temp = jsonObj.getString("confirmText");
		String cancelText_temp = jsonObj.getString("cancelText");
		quitText = quitText_temp;
		confirmText = confirmText_temp;
		cancelText = cancelText_temp;
	}
	public static void setTrace_id() {
		// A random UUID replaces any earlier id each time this runs.
		UUID uuid = UUID.randomUUID();
		traceID = uuid.toString();
		Log.d(TAG,"设置traceID: " + traceID);
	}

	//分享
	public static void share(String str) throws JSONException {
		// Every key is optional: missing text fields become "", and useMessenger defaults to "0".
		JSONObject jsonObj = new JSONObject(str);
		print("share jsonObj.toString()===["+jsonObj.toString()+"]");
		final String title = jsonObj.optString("title");
		final String imageUrl = jsonObj.optString("imageUrl");
		final String link = jsonObj.optString("link");
		final String content = jsonObj.optString("content");
		final String useMessenger =jsonObj.optString("useMessenger","0");
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setCaption(title);
		shareInfo.setDescription(content);
		shareInfo.setLink(link);
		shareInfo.setPictureUrl(imageUrl);
		shareInfo.setUseMessenger(useMessenger);
		RSDKPlatform.getInstance().share(shareInfo, new ShareListener() {
			@Override
			public void onShareSuccess(String msg) {
				print("分享成功");
				// Both outcomes send empty info, whatever message the platform gave.
				cmdRespon("sdkcmd_share", "0", "");
			}

			@Override
			public void onShareFail(String msg) {
				print("分享失败");
				cmdRespon("sdkcmd_share", "-1", "");
			}
		});	
	}

	private static void showAD(String info){
		// Success and failure are both reported under sdkcmd_show_ad; the failure code from the
		// listener is dropped.
		RSDKPlatform.getInstance().showAd(info, new RSDKPlatformInterface.AdListener() {
			@Override
			public void onSuccess(String info) {
				cmdRespon("sdkcmd_show_ad", "0", info);
			}

			@Override
			public void onFail(String code, String msg) {
				cmdRespon("sdkcmd_show_ad", "-1", msg);
			}
		});
	}

	private static void showBannerAd(){
		// Failure reports only the message, as with the other ad listeners.
		RSDKPlatform.getInstance().showBannerAd(new RSDKPlatformInterface.AdListener() {
			@Override
			public void onSuccess(String msg) {
				cmdRespon("sdkcmd_show_banner_ad", "0", msg);
			}

			@Override
			public void onFail(String code, String msg) {
				cmdRespon("sdkcmd_show_banner_ad", "-1", msg);
			}
		});
	}


	private static void showChatService(String jsonStr){
		// roleLevel is read with optInt, so a missing or non-numeric value becomes 0. Invalid JSON
		// is only printed, nothing opens and no response is sent.
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			CustomerServiceInfo chatServiceInfo = new CustomerServiceInfo();
			chatServiceInfo.setGameUserId(jsonObject.optString("gameUserId"));
			chatServiceInfo.setGameUserName(jsonObject.optString("gameUserName"));
			chatServiceInfo.setZoneId(jsonObject.optString("serverId"));
			chatServiceInfo.setLevel(jsonObject.optInt("roleLevel"));
			chatServiceInfo.setRegisterTime(jsonObject.optString("registerTime"));
			chatServiceInfo.setTotalPaid(jsonObject.optString("totalPaid"));
			chatServiceInfo.setThirtyDaysPA(jsonObject.optString("thirtyDaysPA"));
			RSDKPlatform.getInstance().showChatService(chatServiceInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private static void showFAQ(String jsonStr){
		// Same field mapping and failure behaviour as showChatService, but opens the FAQ view.
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			CustomerServiceInfo faqInfo = new CustomerServiceInfo();
			faqInfo.setGameUserId(jsonObject.optString("gameUserId"));
			faqInfo.setGameUserName(jsonObject.optString("gameUserName"));
			faqInfo.setZoneId(jsonObject.optString("serverId"));
			faqInfo.setLevel(jsonObject.optInt("roleLevel"));
			faqInfo.setRegisterTime(jsonObject.optString("registerTime"));
			faqInfo.setTotalPaid(jsonObject.optString("totalPaid"));
			faqInfo.setThirtyDaysPA(jsonObject.optString("thirtyDaysPA"));
			RSDKPlatform.getInstance().showFAQs(faqInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void showInterstitialAd(){
		// Reported under sdkcmd_show_interstitial_ad with "0" or "-1".
		RSDKPlatform.getInstance().showInterstitialAd(new RSDKPlatformInterface.AdListener() {
			@Override
			public void onSuccess(String msg) {
				cmdRespon("sdkcmd_show_interstitial_ad", "0", msg);
			}

			@Override
			public void onFail(String code, String msg) {
				cmdRespon("sdkcmd_show_interstitial_ad", "-1", msg);
			}
		});
	}

	/**
	 * Maps a location name to a position number from 1 to 6. An empty or unknown name keeps 1; for
	 * example, "right_center" gives 6 and "middle" gives 1.
	 */
	public static void showToolBar(String str) throws JSONException{
		print("showToolBar jsonObj.toString()===["+new JSONObject(str).toString()+"]");
		JSONObject obj = new JSONObject(str);
		String location = obj.optString("location");
		if(location.isEmpty()){
			RSDKPlatform.getInstance().showToolBar(1);
			return;
		}
		int position = 1;
		switch (location){
			case "left_top":
				position = 1;
				break;
			case "right_top":
				position = 2;
				break;
			case "left_bottom":
				position = 3;
				break;
			case "right_bottom":
				position = 4;
				break;
			case "left_center":
				position = 5;
				break;
			case "right_center":
				position = 6;
				break;
		}
		RSDKPlatform.getInstance().showToolBar(position);
	}

	public static void startPush(){
		// Push start results are reported under sdkcmd_startpush with the platform's result
		// string.
		RSDKPlatform.getInstance().startPush(new PushListener() {
			@Override
			public void onPushInitSuccess(String result) {
				cmdRespon("sdkcmd_startpush", "0", result);
			}

			@Override
			public void onPushInitFail(String result) {
				cmdRespon("sdkcmd_startpush", "-1", result);
			}
		});
	}

	/**
	 * Game-facing dispatcher. Most commands answer asynchronously through cmdRespon and return "".
	 * A few return their value directly as well, and JSONException from malformed info propagates
	 * to the caller.
	 */
	public static String visitCmd(String cmd, String info) throws JSONException
	{
		print("visitCmd cmd=["+cmd+"], info=["+info+"]");
		switch(cmd){
			case "sdkcmd_init": {
				platSdkInit();
				break;
			}
			case "sdkcmd_login": {
				platLogin();
				break;
			}
			case "sdkcmd_logout": {
				logout();
				break;
			}
			case "sdkcmd_exitgame": {
				exitGame();
				break;
			}
			case "sdkcmd_switch_new_user":{
				callFunctionWithCallbackByCmd("sdkcmd_switch_new_user", "user", "switchNewUser", "");
				break;
			}
			case "sdkcmd_login_analytics": {
				onLoginAnalytics(info);
				break;
			}
			case "sdkcmd_register_analytics": {
				onRegisterAnalytics(info);
				break;
			}
			case "sdkcmd_uplevel_analytics": {
				onUpLevelAnalytics(info);
				break;
			}
			case "sdkcmd_get_subappid": {
				// Commands that return directly also emit the same value through cmdRespon, so the
				// game may see it twice.
				return getSubAppId();
			}
			case "sdkcmd_guid_analytics": {
				onGuideAnalytics(info);
				break;
			}
			case "sdkcmd_guidfinish_analytics": {
				onGuideFinishAnalytics(info);
				break;
			}
			case "sdkcmd_pay": {
				onPay(info);
				break;
			}
			case "sdkcmd_pay_analytics": {
				// Skipped when the platform already records payment analytics itself.
				if (!RSDKPlatform.payAnalyticsByRsdk){
					onPayAnalytics(info);
				}
				break;
			}
			case "sdkcmd_onlinetime_analytics": {
				onOnlineTimeAnalytics(info);
				break;
			}
			case "sdkcmd_customevent_analytics":{
				customEventAnalytics(info);
				break;
			}
			case "sdkcmd_set_exittext": {
				setQuitText(info);
				break;
			}
			case "sdkcmd_downloadnewpackage": {
				downloadNewPackage(info);
				break;
			}
			case "sdkcmd_set_downloadnewpackagetext":{
				setDownLoadNewPackageText(info);
				break;
			}
			case "sdkcmd_share": {
				share(info);
				break;
			}
			case "sdkcmd_opensuspension": {
				showToolBar(info);
				break;
			}
			case "sdkcmd_closesuspension": {
				hideToolBar();
				break;
			}
			case "sdkcmd_order_id": {
				orderId();
				break;
			}
			case "sdkcmd_getdeviceinfo": {
				getDeviceInfo(info);
				break;
			}
			case "sdkcmd_accountswitch": {
				accountSwitch();
				break;
			}
			case "sdkcmd_show_faq": {
				showFAQ(info);
				break;
			}
			case "sdkcmd_show_banner_ad":{
				showBannerAd();
				break;
			}
			case "sdkcmd_close_banner_ad":{
				closeBannerAd();
				break;
			}
			case "sdkcmd_show_interstitial_ad":{
				showInterstitialAd();
				break;
			}
			case "sdkcmd_chat_service": {
				showChatService(info);
				break;
			}
			case "sdk_realnamestatus": {
				antiAddictionQuery();
				break;
			}
			case "sdkcmd_get_baseappid": {
				return getBaseAppId();
			}
			case "sdkcmd_get_versionname": {
				return getBigVersion();
			}
			case "sdkcmd_cutout_height": {
				cutoutHeight();
				break;
			}
			case "sdkcmd_get_versioncode": {
				return getVersionCode();
			}
			case "sdk_cmd_report_crash_to_bugly": {
				// These two send the raw string to a single reporter, while sdk_cmd_report_crash
				// below sends to all three.
				ReflectBugly.reportCrashToBugly(info);
				break;
			}
			case "sdk_cmd_report_crash_to_crashsight": {
				ReflectCrashSight.reportCrashToCrashSight(info);
				break;
			}
			case "sdk_cmd_report_crash": {
				reportCrash(info);
				break;
			}
			case "sdkcmd_startpush": {
				startPush();
				break;
			}
			case "sdkcmd_is_interstitial_ad_capped": {
				isInterstitialAdCapped();
				break;
			}
			case "sdkcmd_show_ad": {
				showAD(info);
				break;
			}
			case "sdkcmd_bindaccount": {
				bindAccount();
				break;
			}
			case "sdkcmd_authlogin": {
				authLogin(info);
				break;
			}
			case "sdkcmd_request_notifications": {
				callFunctionWithCallbackByCmd("sdkcmd_request_notifications", "push", "pushNotifications", "");
				break;
			}
			case "sdkcmd_bindgoogle": {
				callFunctionWithCallbackByCmd("sdkcmd_bindgoogle", "user", "bindSocialAccount", "googlegame");
				break;
			}
			case "sdkcmd_bindpgs": {
				callFunctionWithCallbackByCmd("sdkcmd_bindpgs", "user", "bindSocialAccount", "googlepgs");
				break;
			}
			case "sdkcmd_bindfacebook": {
				callFunctionWithCallbackByCmd("sdkcmd_bindfacebook", "user", "bindSocialAccount", "facebook");
				break;
			}
			case "sdkcmd_bindhms": {
				callFunctionWithCallbackByCmd("sdkcmd_bindhms", "user", "bindSocialAccount", "hms");
				break;
			}
			case "sdkcmd_switchgoogle": {
				callFunctionWithCallbackByCmd("sdkcmd_switchgoogle", "user", "switchSocialAccount", "googlegame");
				break;
			}
			case "sdkcmd_switchfacebook": {
				callFunctionWithCallbackByCmd("sdkcmd_switchfacebook", "user", "switchSocialAccount", "facebook");
				break;
			}
			case "sdkcmd_switchhms": {
				callFunctionWithCallbackByCmd("sdkcmd_switchhms", "user", "switchSocialAccount", "hms");
				break;
			}
			case "sdkcmd_unbindgoogle": {
				callFunctionWithCallbackByCmd("sdkcmd_unbindgoogle", "user", "unbindSocialAccount", "googlegame");
				break;
			}
			case "sdkcmd_unbindpgs": {
				callFunctionWithCallbackByCmd("sdkcmd_unbindpgs", "user", "unbindSocialAccount", "googlepgs");
				break;
			}
			case "sdkcmd_unbindfacebook": {
				callFunctionWithCallbackByCmd("sdkcmd_unbindfacebook", "user", "unbindSocialAccount", "facebook");
				break;
			}
			case "sdkcmd_unbindhms": {
				callFunctionWithCallbackByCmd("sdkcmd_unbindhms", "user", "unbindSocialAccount", "hms");
				break;
			}
			case "sdkcmd_call_custom_func_synchronous":{
				JSONObject stringJsonObject = new JSONObject(info);
				// isNull is true for an absent key or a JSON null. In that case the caller gets ""
				// and no response is sent.
				if(stringJsonObject.isNull("funcName")){
					printError("custom funcName cannot be empty!!!");
					return "";
				}
				String funcName_syn = stringJsonObject.optString("funcName");
				String funcParams_syn = "";
				String funcType_syn = "";
				if(!stringJsonObject.isNull("funcParams")){
					funcParams_syn = stringJsonObject.optString("funcParams");
				}
				if(!stringJsonObject.isNull("funcType")){
					funcType_syn = stringJsonObject.optString("funcType");
				}
				String synchronousMSG = "";
				// An empty or missing funcType defaults to the "user" function type.
				if(!"".equals(funcType_syn)){
					synchronousMSG = customCallFunctionSynchronous(funcType_syn, funcName_syn, funcParams_syn);
				}else{
					synchronousMSG = customCallFunctionSynchronous("user", funcName_syn, funcParams_syn);
				}
				// Marks the call as failed only when the wrapped result is empty.
				String code = "0";
				if("".equals(synchronousMSG)){
					code = "-1";
				}
				JSONObject reJsonObject = new JSONObject();
				// The reply nests the wrapped result as a JSON-escaped string under info, next to
				// the command name and code.
				reJsonObject.put("cmd", cmd);
				reJsonObject.put("code", code);
				reJsonObject.put("info", synchronousMSG);
				return reJsonObject.toString();
			}
			case "sdkcmd_call_string_custom_func":{
				JSONObject stringJsonObject = new JSONObject(info);
				if(stringJsonObject.isNull("funcName")){
					printError("custom funcName cannot be empty!!!");
					return "";
				}
				String funName = stringJsonObject.optString("funcName");
				String params = "";
				if(!stringJsonObject.isNull("funcParams")){
					params = stringJsonObject.optString("funcParams");
				}
				// This variant always uses the "user" function type and ignores any funcType in
				// the input.
				customCallStringFunction("user", funName, params);
				break;
			}
			case "sdkcmd_call_custom_func": {
				JSONObject jsonObject = new JSONObject(info);
				if(jsonObject.isNull("funcName")){
					printError("custom funcName cannot be empty!!!");
					return "";
				}
				String funcName = jsonObject.optString("funcName");
				String funcParams = "";
				String funcType = "";
				if(!jsonObject.isNull("funcParams")){
					funcParams = jsonObject.optString("funcParams");
				}
				if(!jsonObject.isNull("funcType")){
					funcType = jsonObject.optString("funcType");
				}
				if(!"".equals(funcType)){
					customCallFunction(funcType, funcName, funcParams);
				}else{
					customCallFunction("user", funcName, funcParams);
				}
				break;
			}
			case "sdkcmd_call_custom_func_callback": {
				Log.e(TAG, "visitCmd: 游戏传入的---》" + info);
				JSONObject jsonObject = new JSONObject(info);
				if(jsonObject.isNull("funcName")){
					printError("custom funcName cannot be empty!!!");
					return "";
				}
				String funcName = jsonObject.optString("funcName");
				String funcParams = "";
				String funcType = "";
				if(!jsonObject.isNull("funcParams")){
					funcParams = jsonObject.optString("funcParams");
				}
				if(!jsonObject.isNull("funcType")){
					funcType = jsonObject.optString("funcType");
				}
				if(!"".equals(funcType)){
					customCallFunctionWithCallback(funcType, funcName, funcParams);
				}else{
					// The default payment plugin id is set only when none is set, and only when no
					// funcType was given; an explicit funcType skips this routing.
					if("reqProducts".equals(funcName)){//查询商品时，若未设置支付Rid则使用默认Rid
						String currPayRid = RSDKPlatform.getInstance().getCurrentPayPluginId();
						if(currPayRid == null || currPayRid.isEmpty()){
							RSDKPlatform.getInstance().setCurrentPayPluginId("600001");
						}
						customCallFunctionWithCallback("iap", funcName, funcParams);
					}else{
						customCallFunctionWithCallback("user", funcName, funcParams);
					}
				}
				break;
			}
			case "sdk_cmd_get_adjust_info": {
				getAdjustInfo();
				break;
			}

			case "sdk_getfriendinfo": {
				getFriendInfo();
				break;
			}
			case "sdk_invite": {
				invite(info);
				break;
			}

			case "sdkcmd_facebook_reward_ad_init": {
				facebookRewardAdInit(info);
				break;
			}
			case "sdkcmd_facebook_reward_ad": {
				getFacebookRewardAd(info);
				break;
			}
			case "sdk_cmd_is_ad_capped": {
				isAdCapped(info);
				break;
			}
			case "sdk_getmyinfo": {
				getMyInfo();
				break;
			}

			// Unknown commands are ignored silently and return "".
			default:
				break;
		}
		// Asynchronous handlers fall through to here, so their real result arrives only through
		// the listener.
		return "";
	} 
}
