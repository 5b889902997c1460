/*
 * Starts Tencent Bugly crash reporting once from a JSON config string and the app's manifest
 * meta-data. config reads seven string fields and passes them to initBugly. initBugly reads the
 * Bugly app id, key and debug flag from meta-data, builds a BuglyBuilder, calls Bugly.init and
 * attaches custom user data. The static initialized flag is set only after all of that succeeds.
 * Until then, config keeps trying and updateUserId does nothing; afterwards, config returns at
 * once.
 */
package cn.draritro.gamesdk.error;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.library.BuglyLogLevel;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.upload.UploadHandleListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BuglyHandler {

	/**
	 * Set only at the end of a successful initBugly, so a failed or skipped attempt lets a later
	 * config call try again.
	 */
	private static boolean initialized = false;

	private BuglyHandler() {
	}

	public static void init(Context context) {
	}
	
	public static void config(Context context, String json) {
		try {
			if(initialized) {
				return;
			}
			// Every field is read with getString, so a missing key or text that is not JSON throws
			// JSONException. The exception is printed and Bugly is left uninitialized.
			JSONObject jsonObject = new JSONObject(json);
			String channelName = jsonObject.getString("channelName");
			String fuseVersion = jsonObject.getString("fuseVersion");
			String platformVersion = jsonObject.getString("platformVersion");
			String gameId = jsonObject.getString("gameId");
			String packageId = jsonObject.getString("packageId");
			String deviceLabel = jsonObject.getString("deviceLabel");
			String userLabel = jsonObject.getString("userLabel");
			BuglyHandler.initBugly(context, channelName, fuseVersion, platformVersion, gameId, packageId, deviceLabel, userLabel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static void initBugly(Context context, String channelName, String fuseVersion, String platformVersion, 
			String gameId, String packageId, String deviceLabel, String userLabel) {
		try {
			// Both values come from manifest meta-data. If either is empty or absent, setup stops
			// here and initialized stays false.
			String buglyAppId = getBuglyAppId(context);
			String buglyAppKey = getBuglyKey(context);
			if(TextUtils.isEmpty(buglyAppId) || TextUtils.isEmpty(buglyAppKey)) {
				return;
			}
			K3Logger.d(K3LogMode.INIT, "初始化BuglyForAssets，appId: " + buglyAppId);
			BuglyBuilder buglyBuilder = new BuglyBuilder(buglyAppId, buglyAppKey);
			buglyBuilder.setServerHostType(
					"https://pro.bugly.qq.com"
					);
			
			// The device label is used as Bugly's unique id and is also stored below as UTMA user
			// data. The user id starts empty and is filled in later by updateUserId.
			buglyBuilder.uniqueId = deviceLabel;
			buglyBuilder.userId = "";
			//设备型号
			buglyBuilder.deviceModel = Build.MODEL;
			//版本号
			buglyBuilder.appVersion = K3FileHelper.getGameVersion(context);
			//版本类型,Debug/Release
			buglyBuilder.appVersionType = "Debug";
			//渠道号
			buglyBuilder.appChannel = channelName;
			//bugly的日志级别
			buglyBuilder.logLevel = BuglyLogLevel.LEVEL_DEBUG;
			//获取所有ANR信息
			buglyBuilder.enableAllThreadStackAnr = true;
			//获取所有NativeCrash信息
			buglyBuilder.enableAllThreadStackCrash = true;
			//开启崩溃捕获功能
			buglyBuilder.enableCrashProtect = true;
			//调试模式，由meta-data中的BUGLY_ENABLE_DEBUG决定
			buglyBuilder.debugMode = getBuglyEnableDebug(context);
			//设置错误日志的回调处理监听器
			buglyBuilder.setCrashHandleListener(new CrashHandleListener() {

				/**处理完成后调用的方法*/
				@Override
				public boolean onCrashHandleEnd(boolean nativeCrashed) {
					return false;
				}

				@Override
				public byte[] getCrashExtraData(boolean nativeCrashed, String stackTrace, String crashDetailMsg, String javaException, int crashID, long handleTime) {
					return new byte[0];
				}

				@Override
				public boolean onCrashSaving(boolean nativeCrashed, String stackTrace, String crashDetailMsg, String errorMsg, String stack, int id, long crashTime, String extra1, String extra2, String extra3, String extra4) {
					return false;
				}

				/**将崩溃信息写入日志，不附加自定义信息*/
				@Override
				public String getCrashExtraMessage(boolean isNativeCrashed, String errorStackTrace, String crashDetailMsg, String errorMessage, int crashID, long crashTime) {
					// The crash arguments are logged locally through K3Logger. The method returns
					// an empty string whether or not building the log text fails.
					StringBuilder builder = new StringBuilder();
					try {
						builder.append("isNativeCrashed:" + isNativeCrashed);
						builder.append("\n");
						builder.append("errorType:" + errorStackTrace);
						builder.append("\n");
						builder.append("crashAddress:" + crashDetailMsg);
						builder.append("\n");
						builder.append("errorStack:" + errorMessage);
						K3Logger.d("-------------全局异常捕获--------------");
						K3Logger.e(builder.toString());
					} catch (Exception e) {
						e.printStackTrace();
					} 
					return "";
				}

				@Override
				public void onCrashHandleStart(boolean nativeCrashed, String crashDetailMsg) {

				}
			});
			//设置上传结果监听器
			buglyBuilder.setUploadHandleListener(new UploadHandleListener() {

				@Override
				public void onUploadStart(int uploadType) {

				}

				@Override
				public void onUploadEnd(int uploadType, int i, long l, long l1, boolean flag, String s, String s1, long l2) {

				}
			});
			//设置是否开启上报录制的anr堆栈信息
			buglyBuilder.setEnableRecordAnrMainStack(false);
			// The calls after init configure the running instance. An exception at any step is
			// caught below, printed, and leaves initialized false.
			Bugly.init(context, buglyBuilder);
			//动态设置Crash捕获
			Bugly.setCrashMonitorAble(102, false);
			//自定义上报信息
			Bugly.putUserData(context, "ChannelVerison", platformVersion);
			// These user-data keys are sent with their spelling as written, including Verison.
			Bugly.putUserData(context, "FuseVerison", fuseVersion);
			Bugly.putUserData(context, "PackageId", packageId);
			Bugly.putUserData(context, "GameId", gameId);
			Bugly.putUserData(context, "UTMA", deviceLabel);
      		// Reached only when every step above returned without throwing.
      		initialized = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateUserId(Context context, String userId) {
		// Before a successful config, the id is dropped, not stored for later.
		if(!initialized) {
			return;
		}
		Bugly.updateUserId(context, userId);
	}

	/**
	 * Reads BUGLY_APPID from the application's meta-data. It returns an empty string when the key
	 * is missing, the package is not found, or the value is null; Bundle.getString also gives null
	 * for a value stored under another type.
	 */
	public static String getBuglyAppId(Context context) {
		PackageManager pm = context.getPackageManager();
		String appId = "";
		try {
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData.containsKey("BUGLY_APPID")) {
				String value = info.metaData.getString("BUGLY_APPID");
				if (value != null) {
					appId = value;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appId;
	}

	/**
	 * Does the same lookup as getBuglyAppId, under the key BUGLY_appKey with exactly that casing.
	 */
	public static String getBuglyKey(Context context) {
		PackageManager pm = context.getPackageManager();
		String appKey = "";
		try {
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData.containsKey("BUGLY_appKey")) {
				String value = info.metaData.getString("BUGLY_appKey");
				if (value != null) {
					appKey = value;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * Defaults to false when the key is absent or the package lookup fails; Bundle.getBoolean also
	 * returns false for a value that is not a boolean.
	 */
	public static boolean getBuglyEnableDebug(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean debug = false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData.containsKey("BUGLY_ENABLE_DEBUG")) {
				debug = info.metaData.getBoolean("BUGLY_ENABLE_DEBUG");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return debug;
	}
}
