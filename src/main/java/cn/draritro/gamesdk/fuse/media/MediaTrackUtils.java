/*
 * Keeps the setup data for media reporting. A device id and an init day are each saved as strings
 * in their own private SharedPreferences file. The report URL is chosen from Host.ipModel, and a
 * plugin id is read from the app manifest metadata. MediaTrackImpl's constructor calls
 * initMediaHost and then getPluginId, and MediaReportRequest.logPoint reads the chosen URL each
 * time it posts.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.gamesdk.base.util.Host;

import java.util.Map;

/**
 *  媒体接入工具类
 */
public class MediaTrackUtils {

	/**
	 * Stays null until initMediaHost assigns it; MediaReportRequest.logPoint posts to whatever
	 * value it holds at call time.
	 */
	public static String BASIC_URL_CLIENT_REPORT;
	private static boolean isDefaultInit = false;

	private static Map<String, Object> paramMap;

	/**
	 * 保存唯一设备号。
	 */
	public static boolean setUniqueDevice(Context context, String uniqueDevice) {
		// commit writes synchronously, so the returned boolean tells the caller whether the device
		// id was actually persisted.
		SharedPreferences.Editor edit = context.getSharedPreferences("fuse_media_info", Context.MODE_PRIVATE).edit();
		edit.putString("unique_device", uniqueDevice);
		return edit.commit();
	}

	public static String getUniqueDevice(Context context) {
		// Gives an empty string, not null, when no device id has been saved yet.
		return context.getSharedPreferences("fuse_media_info", Context.MODE_PRIVATE).getString("unique_device", "");
	}

	public static void setInitTimestamp(Context context, String initDay) {
		SharedPreferences.Editor editor = context.getSharedPreferences("fuse_init_info", Context.MODE_PRIVATE).edit();
		editor.putString("init_day", initDay);
		// The commit result is dropped here, so callers cannot tell whether the init day was
		// stored.
		editor.commit();
	}

	public static String getInitDay(Context context) {
		return context.getSharedPreferences("fuse_init_info", Context.MODE_PRIVATE).getString("init_day", "");
	}

	public static void initMediaHost(Context context) {
		int mode = Host.ipModel;
		// Only modes 1 to 4 assign a URL; any other mode leaves the previous value, which is null
		// if nothing set it before.
		switch (mode) {
			case 1:
				BASIC_URL_CLIENT_REPORT = "http://api.report.example/v2/client/report/log";
				break;
			case 2:
				BASIC_URL_CLIENT_REPORT = "https://tf-api.report.example/v2/client/report/log";
				break;
			case 3:
				BASIC_URL_CLIENT_REPORT = "https://tf-api.report.example/v2/client/report/log";
				break;
			case 4:
				BASIC_URL_CLIENT_REPORT = "http://api.report.example/v2/client/report/log";
				break;
		}
	}

	public static int getPluginId(Context context) {
		PackageManager pm = context.getPackageManager();
		int pluginId = -1;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// With no manifest metadata the bundle is null, and the resulting exception is caught,
			// so the result stays -1, as it does when the key is absent; MediaPluginManager
			// returns no plugin for -1.
			if (bundle.containsKey("FUSE_MEDIA_PLUGIN_ID")) {
				pluginId = bundle.getInt("FUSE_MEDIA_PLUGIN_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pluginId;
	}
}
