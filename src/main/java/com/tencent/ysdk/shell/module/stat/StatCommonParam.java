/*
 * Fills string maps with the fields that go into statistics logs: user and device identifiers,
 * device and session details, event data, app and plugin versions, placeholder location values and
 * a per-process sequence number. Every add* method accepts a null map and creates a HashMap in its
 * place. Each writes its keys into that map and returns the same map, so the methods can be
 * composed, as normalParam and addExceptionParam do. Several catch Throwable and report it through
 * StatHelper, and any keys written before the failure stay in the map. Static state is shared
 * across calls: the cached application context, a sequence counter, and a UUID kept in
 * SharedPreferences so it survives restarts.
 */
package com.tencent.ysdk.shell.module.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class StatCommonParam {
    /**
     * Next value for the "sequence" key. addSequenceLogParams uses it and then increments it, and
     * resetSequenceId sets it back to 1.
     */
    private static int mParamSequence = 1;

    private static Context mApplicationContext;

    /**
     * Written for fields that are never collected: ip, wifi_bssid and every location field.
     */
    private static final String DEFAULT_VAL = "-1";

    /**
     * The SharedPreferences file and key that hold the persisted UUID. mUUID caches that value in
     * memory.
     */
    private static final String YSDK_STAT_CONFIG = "YSDK_STAT_CONFIG";
    private static final String YSDK_UUID = "uuid";
    private static String mUUID = "";

    /**
     * Returns params even when the inner step throws, keeping whatever keys were written before
     * the error.
     */
    protected static Map<String, String> addUserLogParams(Map<String, String> params, String openId, int platform) {
        if (params == null) {
            params = new HashMap<>();
        }


        try {

            addUserLogParamsInner(params, openId, platform);

        } catch (Throwable t) {
            StatHelper.reportStatError(params, t);
        }
        return params;
    }

    /**
     * When openId is null or "", both openId and platform come from the login record, and the
     * platform argument is ignored. Platform 1 maps to "qq", 2 to "wx" and 7 to "guest", while any
     * other number is written as its digits. For example, normalParam passes "" and 0, so a record
     * with platform 2 yields login_type "wx".
     */
    private static void addUserLogParamsInner(Map<String, String> params, String openId, int platform) {
        if (TextUtils.isEmpty(openId)) {
            UserLoginRet ret = (UserApi.getInstance().getLoginRecord());
            openId = ret.open_id;
            platform = ret.platform;
        }

        switch (platform) {
            case 1:
                params.put("login_id", openId);
                params.put("login_type", "qq");
                break;
            case 2:
                params.put("login_id", openId);
                params.put("login_type", "wx");
                break;
            case 7:
                params.put("login_type", "guest");
                params.put("login_id", openId);
                break;
            default:
                params.put("login_type", String.valueOf(platform));
                params.put("login_id", openId);
        }

        // user_id carries the same value as login_id.
        params.put("user_id", openId);
        params.put("qimei", StatApi.getQImei());
        params.put("qimei36", DeviceUtils.getQImei36());
        params.put("imei", StatApi.getInstance().getIMEI());
        String[] imei = DeviceUtils.getImeis(YSDKSystem.getInstance().getApplicationContext());
        // imei1 and imei2 are the first two entries from getImeis, or null when the array is
        // missing or too short. HashMap accepts the null values, and guid is always null.
        params.put("imei1", (imei != null && imei.length > 0) ? imei[0] : null);
        params.put("imei2", (imei != null && imei.length > 1) ? imei[1] : null);
        params.put("imsi1", DeviceUtils.getImsi(getApplicationContext()));
        params.put("mac", DeviceUtils.getMacAddress(getApplicationContext()));
        params.put("uuid", getUUID(getApplicationContext()));
        params.put("oaid", DeviceUtils.getOAID());
        params.put("guid", null);
        params.put("country", Locale.getDefault().getCountry());
        params.put("timezone", TimeZone.getDefault().getID());
        params.put("yyb_installed", StatApi.getYYBInstallState());
    }

    /**
     * sdk_version, sdk_o_version and ysdk_version all carry the same getVersion() value, while ip
     * and wifi_bssid are fixed at "-1".
     */
    protected static Map<String, String> addDeviceLogParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            params.put("sdk_version", YSDKSystem.getInstance().getVersion());
            params.put("sdk_o_version", YSDKSystem.getInstance().getVersion());
            params.put("android_id", DeviceUtils.getAndroidId(YSDKSystem.getInstance().getApplicationContext()));
            params.put("android_id_sdcard", DeviceUtils.getAndroidIdInSdCard(YSDKSystem.getInstance().getApplicationContext()));

            params.put("ip", DEFAULT_VAL);
            //当前地区信息 语言环境
            params.put("locale", Locale.getDefault().toString());
            params.put("network_type", APNUtil.getNetworkType(getApplicationContext()));

            params.put("wifi_bssid", DEFAULT_VAL);
            params.put("brand", DeviceUtils.getBrand());
            params.put("model", DeviceUtils.getModel());
            params.put("resolution", DeviceUtils.getAbsolutelyResolution(getApplicationContext()));
            params.put("dpi", String.valueOf(DeviceUtils.getDpi(getApplicationContext())));
            params.put("os_type", "android");
            params.put("os_version", DeviceUtils.getSystemVersion());
            params.put("ysdk_version", YSDKSystem.getInstance().getVersion());
            params.put("media_type", PackageUtils.getPackageName(getApplicationContext()));
            params.put("media_version", PackageUtils.getAppVersionName(getApplicationContext()));
            params.put("media_channel", YSDKSystem.getInstance().getChannelId());

            // These session fields come from YSDKLifeCycle and also appear in addExceptionParam.
            params.put("session_id", YSDKLifeCycle.getSessionId());
            params.put("session_start_time", YSDKLifeCycle.getSessionStartTime());
            params.put("last_session_id", YSDKLifeCycle.getLastSessionId());

            params.put("sn", StatApi.getSN());
        } catch (Throwable t) {
            StatHelper.reportStatError(params, t);
        }

        return params;
    }

    /**
     * Only event_code and event_time are written straight into params. The CPU details, result
     * code, message, app ids and app fields go into extraMap, which is then serialised into one
     * event_value string. A non-null extraMap from the caller is changed in place.
     */
    protected static Map<String, String> addEventLogParams(Map<String, String> params,
                                                           String eventCode,
                                                           long startTime,
                                                           int retCode,
                                                           String retMsg,
                                                           int platform,
                                                           Map<String, String> extraMap) {
        if (params == null) {
            params = new HashMap<>();
        }

        try {
            params.put("event_code", eventCode);
            params.put("event_time", String.valueOf(startTime));

            if (extraMap == null) {
                extraMap = new HashMap<>();
            }

            extraMap.put("architecture", DeviceUtils.getCPUArchitecture());
            extraMap.put("is_64ibt", String.valueOf(DeviceUtils.getIs64bit()));
            extraMap.put("cpu_model", DeviceUtils.getCpuName());
            extraMap.put("cpu_core_number", String.valueOf(DeviceUtils.getCpuCoreNumber()));


            extraMap.put("param_FailCode", retCode + "");
            extraMap.put("detail_msg", retMsg);

            // Platform 2 selects the WX app id, and 1 or any other value selects the QQ app id.
            // open_platform_id is always the QQ app id.
            String appId;
            if (2 == platform) {
                appId = YSDKSystem.getInstance().getWXAppId();
            } else if (1 == platform) {
                appId = YSDKSystem.getInstance().getQQAppId();
            } else {
                appId = YSDKSystem.getInstance().getQQAppId();
            }

            extraMap.put("appid", appId);
            extraMap.put("open_platform_id", YSDKSystem.getInstance().getQQAppId());

            // Applied to extraMap rather than params, so the app fields end up inside event_value.
            addAppLogParams(extraMap);

            params.put("event_value", generateParams(extraMap));
            params.put("event_value_format", "1");
        } catch (Throwable t) {
            StatHelper.reportStatError(params, t);
        }

        return params;
    }

    /**
     * Joins the entries as URL-encoded key=value pairs separated by "&",
     * then URL-encodes the whole string and appends ";".
     */
    private static String generateParams(@NonNull Map<String, String> map) {
        // The pairs follow the map's iteration order, which a HashMap does not fix, so the order
        // of fields inside event_value can vary.
        StringBuilder paramContent = new StringBuilder();
        boolean isFirstParam = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry != null) {
                if (isFirstParam) {
                    paramContent.append(YSDKURLUtils.getUrlEncodeValue(entry.getKey()));
                    paramContent.append("=");
                    paramContent.append(YSDKURLUtils.getUrlEncodeValue(entry.getValue()));
                    isFirstParam = false;
                } else {
                    paramContent.append("&");
                    paramContent.append(YSDKURLUtils.getUrlEncodeValue(entry.getKey()));
                    paramContent.append("=");
                    paramContent.append(YSDKURLUtils.getUrlEncodeValue(entry.getValue()));
                }
            }
        }

        // Each key and value has already been through getUrlEncodeValue once, so this second pass
        // runs them through it twice. The ";" is added after this pass, outside the encoding.
        paramContent = new StringBuilder(YSDKURLUtils.getUrlEncodeValue(paramContent.toString()));
        paramContent.append(";");

        return paramContent.toString();
    }

    /**
     * log_id is a random UUID with its dashes removed, which is 32 hex characters. The sequence is
     * read and then incremented, so the first call after a reset writes "1" and the next writes
     * "2".
     */
    protected static Map<String, String> addSequenceLogParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String logId = UUID.randomUUID().toString().replace("-", "");
        params.put("sequence", String.valueOf(mParamSequence++));
        params.put("report_type", "0");
        params.put("log_id", logId);
        params.put("log_version", YSDKSystem.getInstance().getVersion());
        return params;
    }

    /**
     * app_version comes from PackageUtils, while appVersionName and appVersionCode come from
     * YSDKSystem's game version values.
     */
    protected static Map<String, String> addAppLogParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("package_name", getApplicationContext().getPackageName());
        params.put("channel_id", YSDKSystem.getInstance().getChannelId());
        params.put("app_name", PackageUtils.getAppName(getApplicationContext()));
        params.put("app_version", PackageUtils.getAppVersionName(getApplicationContext()));
        params.put("appVersionName", YSDKSystem.getInstance().getGameVersionName());
        String gameCode = String.valueOf(YSDKSystem.getInstance().getGameVersionCode());
        params.put("appVersionCode", gameCode);
        return params;
    }

    protected static Map<String, String> addBizId(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("biz_id", "ysdk");
        params.put("open_platform_id", YSDKSystem.getInstance().getQQAppId());
        return params;
    }

    /**
     * No try/catch here. platform and ret are written as decimal strings, and "" + openId turns a
     * null openId into the text "null". The app id follows the same platform rule as
     * addEventLogParams, and timestamp is the current time in milliseconds.
     */
    protected static Map<String, String> addNormalParam(int ret, String msg, int platform, String openId, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }

        map.put("paltform", "" + platform);
        map.put("param_FailCode", "" + ret);
        map.put("detail_msg", msg);
        map.put("sdk_tag", YSDKSystem.getInstance().getTag());
        map.put("sdk_o_tag", YSDKSystem.getInstance().getTag());
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));

        String appId;
        if (2 == platform) {
            appId = YSDKSystem.getInstance().getWXAppId();
        } else if (1 == platform) {
            appId = YSDKSystem.getInstance().getQQAppId();
        } else {
            appId = YSDKSystem.getInstance().getQQAppId();
        }

        map.put("appid", appId);
        map.put("open_id", "" + openId);
        return map;
    }

    protected static Map<String, String> addLocationLogParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            params.put("longitude", DEFAULT_VAL);
            params.put("latitude", DEFAULT_VAL);
            params.put("province", DEFAULT_VAL);
            params.put("city", DEFAULT_VAL);
            params.put("district", DEFAULT_VAL);
        } catch (Throwable t) {
            StatHelper.reportStatError(params, t);
        }
        return params;
    }

    /**
     * plugin_version is whatever PluginManager reports as loaded, and plugin_host_version is fixed
     * at 1.
     */
    protected static Map<String, String> addPluginParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            params.put("plugin_version", String.valueOf(PluginManager.getInstance().getLoadedPluginVersion()));
            params.put("plugin_host_version", String.valueOf(1));
        } catch (Throwable t) {
            StatHelper.reportStatError(params, t);
        }

        return params;
    }

    /**
     * The context is taken from YSDKSystem on first use. If that returns null, the next call tries
     * again.
     */
    protected static Context getApplicationContext() {
        if (mApplicationContext == null) {
            mApplicationContext = YSDKSystem.getInstance().getApplicationContext();
        }
        return mApplicationContext;
    }

    /**
     * Writes device fields, then user fields with openId "" and platform 0 (so the login record
     * supplies both), then app fields.
     */
    public static HashMap<String, String> normalParam(HashMap<String, String> normalParam) {
        if (normalParam == null) {
            normalParam = new HashMap<>();
        }

        addDeviceLogParams(normalParam);
        addUserLogParams(normalParam, "", 0);
        addAppLogParams(normalParam);
        return normalParam;
    }

    /**
     * Adds biz_id, a new sequence number and log_id, and the app and session fields. Any Exception
     * is reported as a real-time "YSDK_Report_Error" event through StatApi with the params
     * gathered so far, rather than through StatHelper.
     */
    public static Map<String, String> addExceptionParam(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        try {
            addBizId(params);
            addSequenceLogParams(params);
            params.put("app_name", PackageUtils.getAppName(getApplicationContext()));
            params.put("media_type", PackageUtils.getPackageName(getApplicationContext()));
            params.put("media_version", PackageUtils.getAppVersionName(getApplicationContext()));
            params.put("media_channel", YSDKSystem.getInstance().getChannelId());
            params.put("session_id", YSDKLifeCycle.getSessionId());
            params.put("session_start_time", YSDKLifeCycle.getSessionStartTime());
            params.put("last_session_id", YSDKLifeCycle.getLastSessionId());
        } catch (Exception e) {
            StatApi.getInstance().reportEvent("YSDK_Report_Error", false, -1, -1, params, null, true);
        }

        return params;
    }

    public static void resetSequenceId() {
        mParamSequence = 1;
    }

    /**
     * The UUID is read from SharedPreferences once per process. If it is absent or empty, a new
     * 32-character value is made and saved with apply(), which writes in the background, and later
     * launches read that value back. On an exception the error is reported and the current mUUID
     * is returned, which is "" if nothing was loaded yet.
     */
    private static String getUUID(Context ctx) {
        try {
            if (TextUtils.isEmpty(mUUID)) {
                SharedPreferences sp = ctx.getSharedPreferences(YSDK_STAT_CONFIG, Context.MODE_PRIVATE);
                if (sp.contains(YSDK_UUID)) {
                    mUUID = sp.getString(YSDK_UUID, "");
                }

                if (TextUtils.isEmpty(mUUID)) {
                    mUUID = UUID.randomUUID().toString().replace("-", "");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(YSDK_UUID, mUUID);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
        }
        return mUUID;
    }
}
