/*
 * Process-wide static holder for monitoring settings and the shared UserMeta. Setters check their
 * input, most of them skip unchanged values, write into the single UserMeta, log the change, and
 * report whether it was applied. The launch time is recorded once as both wall-clock and
 * elapsed-realtime values taken together, and elapsed time is measured from the latter. The config
 * fetcher is wired through ConfigRegistry, given this UserMeta and the monitor thread's looper,
 * with an optional change listener.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.config.ConfigRegistry;
import com.tencent.rmonitor.common.logger.Logger;

public class MonitorMeta {

  public static final String LOG_TAG = "RMonitor_meta";

  /**
   * The one shared instance: setters change it in place, so whatever holds the result of
   * getUserMeta sees later updates.
   */
  public static final UserMeta userMeta = new UserMeta();
  // 是否启用
  public static boolean enabled = false;

  // 子进程是否从服务端获取配置
  public static boolean subProcessFetchConfig = false;

  // 应用启动时间：wall time
  public static volatile long appLaunchWallTime = 0;
  // 应用启动时间：elapsed time
  public static volatile long appLaunchElapsedTime = 0;

  // 本地数据存储时间，默认30分钟
  public static long cacheDataInterval = 30 * 60 * 1000;

  /**
   * The four constants here are the only values setAppVersionMode accepts.
   */
  public static final String VERSION_MODE_UNKNOWN = "Unknown";

  public static final String VERSION_MODE_DEBUG = "Debug";

  public static final String VERSION_MODE_GRAY = "Gray";

  public static final String VERSION_MODE_RELEASE = "Release";

  public static void setEnabled(boolean enable) {
    enabled = enable;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Null becomes an empty string, so the user id can be cleared, unlike the other setters, which
   * reject empty input; returns false when the value is unchanged.
   */
  public static boolean setUserId(String userID) {
    if (userID == null) {
      userID = "";
    }
    if (TextUtils.equals(userID, userMeta.uin)) {
      return false;
    }
    userMeta.uin = userID;
    Logger.INSTANCE.d(LOG_TAG, "setUserID, userID: " + userID);
    return true;
  }

  /**
   * Rejects null or empty input and skips ids equal to the one the user already set.
   */
  public static boolean setDeviceId(String deviceID) {
    if (TextUtils.isEmpty(deviceID)) {
      return false;
    }
    if (TextUtils.equals(deviceID, userMeta.getUserSetUniqueID())) {
      return false;
    }
    userMeta.setUniqueID(deviceID);
    Logger.INSTANCE.d(LOG_TAG, "setDeviceID, deviceID: " + deviceID);
    return true;
  }

  /**
   * The model is written both to UserMeta and to MetaManager, so the two hold the same value.
   */
  public static boolean setDeviceModel(String deviceModel) {
    if (TextUtils.isEmpty(deviceModel)) {
      return false;
    }
    if (TextUtils.equals(deviceModel, userMeta.getModel())) {
      return false;
    }
    userMeta.setModel(deviceModel);
    MetaManager.getInstance().setDeviceModel(deviceModel);
    Logger.INSTANCE.d(LOG_TAG, "setDeviceModel, deviceModel: " + deviceModel);
    return true;
  }

  /**
   * Always overwrites and has no change check; null is stored as an empty string, but the log
   * shows the argument as passed.
   */
  public static void setProductVersion(String version) {
    userMeta.appVersion = version == null ? "" : version;
    Logger.INSTANCE.d(LOG_TAG, "setProductVersion, productVersion: " + version);
  }

  /**
   * Has no change check, so a repeat of the same id still returns true.
   */
  public static boolean setAppId(String appID) {
    if (TextUtils.isEmpty(appID)) {
      return false;
    }
    userMeta.appId = appID;
    Logger.INSTANCE.d(LOG_TAG, "setAppID, appID: " + appID);
    return true;
  }

  public static boolean setAppKey(String appKey) {
    if (TextUtils.isEmpty(appKey)) {
      return false;
    }
    userMeta.appKey = appKey;
    // The key value itself is masked in the log.
    Logger.INSTANCE.d(LOG_TAG, "setAppKey, appKey: ***");
    return true;
  }

  /**
   * Needs an exact, case-sensitive match, so "release" is rejected while "Release" is stored; the
   * attempt is logged either way.
   */
  public static boolean setAppVersionMode(String appVersionMode) {
    // 如果非预期字段则记日志及返回
    boolean success = false;
    String[] excepts = {
        VERSION_MODE_UNKNOWN,
        VERSION_MODE_DEBUG,
        VERSION_MODE_GRAY,
        VERSION_MODE_RELEASE
    };
    for (String except : excepts) {
      if (TextUtils.equals(except, appVersionMode)) {
        success = true;
        break;
      }
    }
    if (success) {
      userMeta.setAppVersionMode(appVersionMode);
    }
    Logger.INSTANCE.d(LOG_TAG, "setAppVersionMode, appVersionMode: " + appVersionMode);
    return success;
  }

  public static UserMeta getUserMeta() {
    return userMeta;
  }

  /**
   * Returns null until ContextHolder has a context.
   */
  public static SharedPreferences getCommonSharedPreferences() {
    Context appContext = ContextHolder.getContext();
    if (appContext == null) {
      return null;
    }
    return SharedPrefsProvider.getInstance().getSharedPreferences(appContext, "BUGLY_COMMON_VALUES",
        true);
  }

  /**
   * 初始化ConfigFetcher，不使用新旧配置变更监听器
   */
  public static void initConfigFetcher(String method) {
    // 初始化ConfigFetcher
    ConfigRegistry.Companion.getInstance().setUserMeta(userMeta);
    ConfigRegistry.Companion.getInstance().setLooper(ThreadManager.getMonitorThreadLooper());
    Logger.INSTANCE.d(
        LOG_TAG, "init ConfigFetcher, from: " + method + ", userMeta: " + userMeta);
  }

  /**
   * 初始化ConfigFetcher，使用新旧配置变更监听器
   */
  public static void initConfigFetcherWithListener(String method, com.tencent.rmonitor.base.config.ConfigChange.Listener listener) {
    // The registry is set up before the listener is added.
    initConfigFetcher(method);
    ConfigRegistry.Companion.getInstance().addListener(listener);
  }

  /**
   * 启动时间戳纪录
   */
  public static void markAppLaunch() {
    // Only the first call records times; later calls keep the original launch point.
    if (appLaunchWallTime == 0) {
      appLaunchWallTime = System.currentTimeMillis();
      appLaunchElapsedTime = SystemClock.elapsedRealtime();
      Logger.INSTANCE.w(LOG_TAG, "markAppLaunch");
    }
  }

  /**
   * 允许子进程从服务端获取配置信息
   */
  public static void setSubProcessFetchConfig(boolean allow) {
    subProcessFetchConfig = allow;
    Logger.INSTANCE.i(LOG_TAG, "enable sub process fetch config from server: " + subProcessFetchConfig);
  }

  /**
   * 返回应用启动的时间戳 (wall time)
   */
  public static long getAppLaunchTime() {
    // Records the launch if it has not been recorded yet, so this never returns 0.
    markAppLaunch();
    return appLaunchWallTime;
  }

  /**
   * 纪录本地数据存储时间，默认30分钟
   */
  public static void setCacheDataInterval(long dataInterval) {
    // Zero or negative values are ignored, keeping the previous interval (30 minutes by default).
    if (dataInterval <= 0) {
      return;
    }
    cacheDataInterval = dataInterval;
    Logger.INSTANCE.i(LOG_TAG, "setCacheDataInterval, interval: " + cacheDataInterval);
  }

  /**
   * 检查是否跳过配置获取
   * 子进程如果不需要从服务端获取配置，则不进行配置获取
   */
  public static boolean shouldSkipConfigFetch() {
    // The main process always fetches; other processes fetch only when subProcessFetchConfig is
    // set.
    return !ProcessUtil.isMainProcess(ContextHolder.getContext()) && !subProcessFetchConfig;
  }

  /**
   * 获取app启动以来流逝的时间 (elapsed time)
   */
  public static long getElapsedSinceLaunch() {
    // Stays 0 until markAppLaunch has recorded an elapsed start time.
    long elapsedSinceLaunch = 0;
    // 未初始化时返回0
    if (appLaunchElapsedTime != 0) {
      // 使用系统自启动时间，避免修改本地时间影响
      elapsedSinceLaunch = SystemClock.elapsedRealtime() - appLaunchElapsedTime;
      // 防止出现负值
      if (elapsedSinceLaunch < 0) {
        elapsedSinceLaunch = 0;
      }
    }

    return elapsedSinceLaunch;
  }

  /**
   * 返回本地数据存储时间设置
   */
  public static long getCacheDataInterval() {
    return cacheDataInterval;
  }
}
