/*
 * Static config reader. init loads local properties once an application context is available.
 * Lookups check cloud values from ConfigManager first, then the local file, then the caller's
 * default.
 */
package com.tencent.ysdk.shell.framework.config;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * 读取assets/ysdkconf.ini，云端下发的配置覆盖同名的本地配置
 */
public class Config {
    private static final String TAG = "YSDK_CONFIG";
    private static final Properties sLocal = new Properties();

    public static synchronized void init() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        InputStream in = null;
        try {
            in = context.getAssets().open(YSDKSystem.YSDK_CONFIG_FILE);
            // The properties are cleared only after the file opens, so a failed open keeps the
            // previous values; a failure during load can leave a partial set.
            sLocal.clear();
            sLocal.load(in);
        } catch (Exception e) {
            Logger.e(TAG, "read " + YSDKSystem.YSDK_CONFIG_FILE + " fail: " + e.getMessage());
        } finally {
            Closer.closeStream(in);
        }
    }

    public static String readConfig(String key, String defaultValue) {
        String value = ConfigManager.getInstance().getCloudConfig(key);
        if (value == null) {
            value = sLocal.getProperty(key);
        }
        // A blank cloud value is not null, so it hides the local value and yields the default.
        // Results are trimmed.
        return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
    }

    public static int readConfig(String key, int defaultValue) {
        try {
            // Non-numeric text such as "abc" gives the default instead of throwing.
            return Integer.parseInt(readConfig(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        String value = readConfig(key, String.valueOf(defaultValue));
        // A missing key becomes "true" or "false" from the default. Otherwise only "true" in any
        // letter case or "1" counts as on, so "yes" is off.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static void printAllConfig() {
        for (Map.Entry<Object, Object> entry : sLocal.entrySet()) {
            Logger.d(TAG, entry.getKey() + "=" + entry.getValue());
        }
        ConfigManager.getInstance().printCloudConfig();
    }
}
