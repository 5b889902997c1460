/*
 * Runs startup configuration checks on the host app and reports each problem through
 * printConfigErrorInfo instead of throwing. checkBasicInfo first compares the app's requested
 * permissions with a fixed list of five. It then inspects the launcher activity's manifest entry
 * and the YSDK_URL setting. Both steps take the package manager and package name from the
 * YSDKSystem application context, so that context must be ready before the check runs.
 */
package com.tencent.ysdk.shell.module;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 初始化校验
 * 主要监测内容：
 * 1、权限检测
 * 1.1 Manifest文件中是否添加Android的相关权限
 * • <uses-permission android:name="android.permission.INTERNET" />
 * • <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
 * • <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
 * • <uses-permission android:name="android.permission.READ_PHONE_STATE" />
 * • <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
 */

public class YSDKBasicSelfCheck extends BaseModuleSelfCheck {
	/**
	 * The permission check runs before the global config check, and both only produce log output.
	 */
	public static void checkBasicInfo() {
		checkPermission();
		checkGlobalConfig();

	}

	// 检查权限
	private static void checkPermission() {
		String[] needPermissions = { "android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE",
				"android.permission.ACCESS_WIFI_STATE" };

		PackageManager pm = YSDKSystem.getInstance().getApplicationContext()
				.getPackageManager();
		String packageName = YSDKSystem.getInstance().getApplicationContext()
				.getPackageName();

		try {
			PackageInfo pi = null;
			// GET_PERMISSIONS fills requestedPermissions with the names the manifest declares
			// through uses-permission. Wrapping the array with Arrays.asList lets contains test
			// each required name.
			pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			List<String> permissionsList = Arrays.asList(pi.requestedPermissions);
			for (int i = 0; i < needPermissions.length; i++) {
				// Each missing permission gets its own message, so an app lacking two of the five
				// logs two lines.
				if (!permissionsList.contains(needPermissions[i])) {
					printConfigErrorInfo("Missing Android Permission "
							+ needPermissions[i]);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The lookup is for the app's own package, so this path logs one generic message in
			// place of any per-permission reports.
			printConfigErrorInfo("Check Permission:PackageManager.NameNotFoundException");
		}
	}

	/**
	 * 检查全局配置
	 */
	private static void checkGlobalConfig() {
		PackageManager pm = YSDKSystem.getInstance().getApplicationContext()
				.getPackageManager();
		String packageName = YSDKSystem.getInstance().getApplicationContext()
				.getPackageName();
		// The launch intent names the activity behind the launcher entry. Its class name is then
		// used to fetch that activity's manifest data, including meta-data.
		Intent mainIntent = pm.getLaunchIntentForPackage(packageName);
		try {
			String mainClass = mainIntent.getComponent().getClassName();
			ActivityInfo activityInfo = YSDKSystem.getInstance()
					.getApplicationContext()
					.getPackageManager()
					.getActivityInfo(new ComponentName(packageName, mainClass),
							PackageManager.GET_META_DATA);
			// 检查Orientation
			if ( !checkConfigChanges(activityInfo, mainClass)) {
				printConfigErrorInfo("AndroidMainfest: the ScreenOrientation of "
						+ mainClass + " is bad");
			}
			// 检查启动模式
			if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
				printConfigErrorInfo("AndroidMainfest: the launchMode of "
						+ mainClass + " should be singleTop, now is:"
						+ activityInfo.launchMode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing activity only prints the stack trace, with no config error logged, and the
			// URL check below still runs.
			e.printStackTrace();

		}


		//检查YSDK服务器地址
		String domain = Config.readConfig("YSDK_URL", "");
		// The configured value must equal one of the two accepted addresses exactly, because
		// contains compares with equals, so a trailing slash or a different scheme is reported.
		ArrayList<String> domainList = new ArrayList<String>();
		domainList.add("https://ysdktest.qq.com");
		domainList.add("https://ysdk.qq.com");
		if (!domainList.contains(domain)) {
			printConfigErrorInfo("ysdkconf.ini: the YSDK_URL config is bad, u are usring:"
					+ domain);
		}
	}
}
