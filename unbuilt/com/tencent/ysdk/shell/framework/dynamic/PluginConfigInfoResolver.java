/*
 * Picks one plugin package to download from a JSON array of cloud config entries and starts its
 * download. Each entry passes through a chain of checks: host-version range, disable flag, plugin
 * version against the entry already chosen, and presence of the download fields. The best entry so
 * far is kept in mDownloadInfo and handed to PluginDownloadManager after the loop. A disable flag
 * also clears stored preload and download plugin records that carry the disabled version. Each
 * entry and each accepted entry is reported through PluginStatHelper.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.cloud.newconfig.IConfigSettingsResolver;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigInfoResolver implements IConfigSettingsResolver {
    private static final String TAG = "YSDK_PLUGIN";

    private static final int DISABLED = 1;

    private static final String PLUGIN_MAX_HOST_VERSION = "plugin_max_host_version";
    private static final String PLUGIN_MIN_HOST_VERSION = "plugin_min_host_version";
    private static final String PLUGIN_VERSION = "plugin_version";
    private static final String PLUGIN_DOWNLOAD_URL = "plugin_download_url";
    private static final String PLUGIN_MD5 = "plugin_md5";
    private static final String PLUGIN_RANDOM_TIME = "plugin_random_time";

    private static final String PLUGIN_DISABLE = "plugin_disable";

    /**
     * Holds the entry chosen so far; resolve never clears it, so a value kept from an earlier call
     * is downloaded again even when the new array yields no match.
     */
    private PluginDownloadInfo mDownloadInfo;

    @Override
    public void resolve(@NonNull JSONArray arr) {
        try {
            // A JSONException from getJSONObject ends the loop early, but whatever was chosen
            // before that point is still downloaded below.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject config = arr.getJSONObject(i);
                Logger.d(TAG, "PluginConfigInfoResolver: " + config.toString());
                resolveConfig(config);
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("type", "origin");
                requestParams.put("config", config.toString());
                PluginStatHelper.reportConfigResolve(requestParams);
            }
        } catch (JSONException e) {
            // The exception is only printed, so resolve continues to the download step after a
            // parse failure.
            e.printStackTrace();
        }
        // Only one download starts per call, for the last accepted entry, not one per entry.
        if (mDownloadInfo != null) {
            Map<String, String> params = new HashMap<>();
            params.put("plugin_ver", String.valueOf(mDownloadInfo.getPluginVersion()));
            PluginStatHelper.reportDownloadEvent(true, "ResolveSuccess", params);
            PluginDownloadManager.getInstance().startDownload(YSDKSystem.getInstance().getApplicationContext(), mDownloadInfo);
        }
    }

    private void resolveConfig(JSONObject config) {
        // The checks short-circuit in this order, so isDisabled (which clears stored data) runs
        // only for entries whose host range fits, and the version check runs only for entries that
        // are not disabled.
        if (isFitHostVersion(config) && !isDisabled(config) && checkPluginVersion(config) && checkConfigInfo(config)) {

            // Fields are read with optInt/optString, which fall back to 0 or "" if a key is
            // absent; checkConfigInfo guarantees the url, md5 and random-time keys exist, and
            // isFitHostVersion the two host keys.
            mDownloadInfo = new PluginDownloadInfo.DownloadInfoBuilder()
                    .setMaxHostVersion(config.optInt(PLUGIN_MAX_HOST_VERSION))
                    .setMinHostVersion(config.optInt(PLUGIN_MIN_HOST_VERSION))
                    .setPluginVersion(config.optInt(PLUGIN_VERSION))
                    .setDownloadUrl(config.optString(PLUGIN_DOWNLOAD_URL))
                    .setPluginMd5(config.optString(PLUGIN_MD5))
                    .setRandomTime(config.optInt(PLUGIN_RANDOM_TIME))
                    .build();

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("type", "resolve");
            PluginStatHelper.reportConfigResolve(requestParams);
        }
    }

    private boolean isDisabled(JSONObject config) {
        boolean disable = false;
        // The entry counts as disabled only when the key is present and its value is exactly 1; 0,
        // 2 or a non-numeric value all leave it enabled.
        if (config.has(PLUGIN_DISABLE)) {
            int pluginDisable = config.optInt(PLUGIN_DISABLE);
            disable = pluginDisable == DISABLED;
        }
        if (disable) {
            disablePlugin(config);
        }

        return disable;
    }

    private void disablePlugin(JSONObject config) {
        // Without plugin_version nothing is cleared or reported, though the entry is still treated
        // as disabled.
        if (config.has(PLUGIN_VERSION)) {
            int disableVersion = config.optInt(PLUGIN_VERSION);
            reportDisablePluginEvent(disableVersion);
            Context context = YSDKSystem.getInstance().getApplicationContext();
            SharedPreferences preloadSp = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);
            PluginFileInfo preloadPluginFileInfo = new PluginFileInfo().readFromSp(preloadSp);
            // Each store is cleared only if its saved version equals the disabled one; for
            // example, disabling version 5 leaves a saved version 6 untouched. commit writes
            // synchronously before the next store is read.
            if (preloadPluginFileInfo != null && preloadPluginFileInfo.getVersionCode() == disableVersion) {
                preloadSp.edit().clear().commit();
            }
            SharedPreferences downloadSp = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
            PluginFileInfo downloadPluginFileInfo = new PluginFileInfo().readFromSp(downloadSp);
            if (downloadPluginFileInfo != null && downloadPluginFileInfo.getVersionCode() == disableVersion) {
                downloadSp.edit().clear().commit();
            }
        }

    }

    private void reportDisablePluginEvent(int disableVersion) {
        String disableVer = String.valueOf(disableVersion);
        // The ext value sent is always the fixed string "ext".
        String disableExt = "ext";
        Logger.d(TAG, "reportHotfixEvent disable ver = " + disableVer + " , ext = " + disableExt);
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("plugin_version", disableVer);
        eventMap.put("plugin_ext", disableExt);
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Plugin_Disable", 0, "report disable plugin", eventMap);
    }

    private boolean isFitHostVersion(JSONObject config) {
        boolean fit = false;
        // Both bounds must be present; if either is missing the entry is rejected.
        if (config.has(PLUGIN_MAX_HOST_VERSION)) {
            int maxVersion = config.optInt(PLUGIN_MAX_HOST_VERSION);
            if (config.has(PLUGIN_MIN_HOST_VERSION)) {
                int minVersion = config.optInt(PLUGIN_MIN_HOST_VERSION);
                fit = isFitHostVersion(maxVersion, minVersion);
            }
        }
        return fit;
    }

    /**
     * 检测宿主版本是否支持自己的格式
     *
     * @param maxSupportVer 最大支持版本
     * @param minSupportVer 最小支持版本
     * @return true 为宿主版本支持
     */
    public static boolean isFitHostVersion(int maxSupportVer, int minSupportVer) {
        // The host version is taken as 1, so max=3, min=1 fits, while min=2 or max=0 does not.
        return 1 <= maxSupportVer && 1 >= minSupportVer;
    }

    private boolean checkPluginVersion(JSONObject config) {
        boolean exist = true;
        // The first accepted entry passes unconditionally; later ones must have a plugin_version
        // at least equal to the chosen one, so equal versions replace it and the later entry wins.
        if (mDownloadInfo != null) {
            if (!config.has(PLUGIN_VERSION)) {
                exist = false;
            } else {
                int version = config.optInt(PLUGIN_VERSION);
                if (mDownloadInfo.getPluginVersion() > version) {
                    exist = false;
                }
            }
        }
        return exist;
    }

    private boolean checkConfigInfo(JSONObject config) {
        // Only presence is checked, so an empty url or md5 string still passes.
        return config.has(PLUGIN_DOWNLOAD_URL) && config.has(PLUGIN_MD5) && config.has(PLUGIN_RANDOM_TIME);
    }
}
