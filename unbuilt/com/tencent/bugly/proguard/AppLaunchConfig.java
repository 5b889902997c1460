/*
 * Holds the launch-monitoring settings on top of the shared BaseConfig fields: a protection
 * switch, a switch that stops pre-launch data from being reported, and a cap on warm-launch
 * reports. parseJson overlays values from a JSON object onto whatever the instance already holds.
 * copyFrom and the copy constructor carry all three fields across, so clone gives an independent
 * copy.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.common.logger.Logger;

import org.json.JSONObject;

/**
 * 冷/温启动策略解析类
 */
public class AppLaunchConfig extends BaseConfig {

    public static final int defaultMaxReportCount = 10;

    // 保护逻辑的开关项
    public boolean protectEnabled = false;

    // 是否禁止上报预启动数据
    public boolean disableReportPreLaunch = false;

    // 温启动上报限制
    public int warmLaunchMaxReportCount = defaultMaxReportCount;

    public AppLaunchConfig() {
        super("launch_metric", false, 100, 1.0f);
    }

    /**
     * super(other) and then copyFrom(other), which calls super.copyFrom again, so the base fields
     * are assigned twice before the launch fields are copied.
     */
    public AppLaunchConfig(AppLaunchConfig other) {
        super(other);
        copyFrom(other);
    }

    @Override
    public void copyFrom(BaseConfig other) {
        super.copyFrom(other);
        // When the source is a plain BaseConfig, only the base fields are copied and the three
        // launch fields keep their current values.
        if (other instanceof AppLaunchConfig) {
            AppLaunchConfig appLaunchConfig = (AppLaunchConfig) other;
            protectEnabled = appLaunchConfig.protectEnabled;
            disableReportPreLaunch = appLaunchConfig.disableReportPreLaunch;
            warmLaunchMaxReportCount = appLaunchConfig.warmLaunchMaxReportCount;
        }
    }

    @Override
    public AppLaunchConfig clone() {
        // Builds the copy through the copy constructor instead of Object.clone.
        return new AppLaunchConfig(this);
    }

    public int getWarmLaunchMaxReportCount() {
        return warmLaunchMaxReportCount;
    }

    public boolean isDisableReportPreLaunch() {
        return disableReportPreLaunch;
    }

    public boolean isProtectEnabled() {
        return protectEnabled;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.parseJson(jsonObject);
        try {
            // Each key is read only if present, so missing keys keep the current values instead of
            // going back to defaults; for example {"enable_protect":true} changes only
            // protectEnabled.
            if (jsonObject.has("enable_protect")) {
                protectEnabled = jsonObject.optBoolean("enable_protect", false);
            }
            if (jsonObject.has("disable_report_pre_launch")) {
                disableReportPreLaunch = jsonObject.optBoolean("disable_report_pre_launch", false);
            }
            if (jsonObject.has("warm_launch_max_report_count")) {
                // If the key is present but its value can't be read as a number, optInt gives
                // defaultMaxReportCount, which is 10.
                warmLaunchMaxReportCount = jsonObject.optInt("warm_launch_max_report_count", defaultMaxReportCount);
            }
        } catch (Throwable t) {
            Logger.INSTANCE.e("RMonitor_config",
                    StringConcat.concat("AppLaunchPluginConfig, parseLaunchConfigInfo, t: ", t));
        }
    }
}
