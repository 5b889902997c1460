/*
 * Reads the fd_leak plugin settings through the config proxy and answers feature questions from
 * them. Four of the checks return fixed answers (enabled, or the limit of 400) when
 * DebugMode.isEnabled() is true; otherwise they read the stored FdLeakConfig, or a newly built one
 * when none is stored. It also resolves and caches the leak file directory under the root path.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigProxy;
import com.tencent.rmonitor.base.config.DefaultPluginConfig;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

public class FdLeakConfigHelper {
    public static final int DEFAULT_FD_LIMIT = 400;
    public static final String PLUGIN_NAME = "fd_leak";
    public static final String TAG = "RMonitor_FdLeak_ConfigHelper";
    public static File leakDir;

    public static boolean isEnabled() {
        if (DebugMode.isEnabled()) {
            return true;
        }
        return getConfig().enabled;
    }

    public static int getFdThreshold() {
        if (DebugMode.isEnabled()) {
            return DEFAULT_FD_LIMIT;
        }
        return getConfig().fdThreshold;
    }

    public static boolean isFeatureEnabled() {
        if (DebugMode.isEnabled()) {
            return true;
        }
        FdLeakConfig config = getConfig();
        // Needs both AndroidVersion.isOverO() and bit 0 of featureMask; for example a mask of 2
        // has bit 0 clear and gives false.
        if (!AndroidVersion.isOverO() || (config.featureMask & 1) == 0) {
            return false;
        }
        return true;
    }

    public static boolean shouldSample() {
        // Math.random() lies in [0, 1), so a ratio of 0 never samples, 1 or more always does, and
        // 0.25 passes about one call in four; unlike the checks above, DebugMode does not override
        // this.
        if (Math.random() < getConfig().sampleRatio) {
            return true;
        }
        return false;
    }

    public static boolean isOptionEnabled() {
        // Tests only bit 0: a mask of 3 gives true, a mask of 2 gives false.
        return (getConfig().optionMask & 1) != 0;
    }

    public static FdLeakConfig getConfig() {
        DefaultPluginConfig pluginConfig = getPluginConfig();
        BaseConfig baseConfig = pluginConfig != null ? pluginConfig.config : null;
        // Falls back to a new default config when the plugin entry is absent or holds a different
        // BaseConfig subtype.
        return baseConfig instanceof FdLeakConfig ? (FdLeakConfig) baseConfig : new FdLeakConfig();
    }

    public static DefaultPluginConfig getPluginConfig() {
        return ConfigProxy.INSTANCE.getConfig().c("fd_leak");
    }

    public static boolean isEnabledOnR() {
        if (DebugMode.isEnabled()) {
            return true;
        }
        FdLeakConfig config = getConfig();
        if (!AndroidVersion.isOverR() || !config.rEnabled) {
            return false;
        }
        return true;
    }

    public static File getLeakDir() {
        String rootPath = FileUtil.getRootPath();
        // The first non-empty root path is cached; later calls return that same file even if the
        // root changes, and null comes back while no root has been available.
        if (leakDir == null && !TextUtils.isEmpty(rootPath)) {
            leakDir = new File(rootPath, "fd_leak");
        }
        return leakDir;
    }
}
