/*
 * Stores and reads values in one private preferences file through the framework's application
 * context. While that context is null, every method does nothing or returns the default.
 */
package com.tencent.ysdk.shell.libware.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * YSDK的SharedPreferences读写，值为String、Integer、Long、Boolean
 */
public class AppSharePreferenceMgr {
    private static final String FILE_NAME = "ysdk_share_data";

    private static SharedPreferences sp() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences sp = sp();
        if (sp == null || value == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Only Integer, Long and Boolean keep their type; anything else, such as a Float 1.5f, is
        // saved as the String "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk asynchronously, so no write result is
        // reported.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (sp == null || !sp.contains(key)) {
            return defaultValue;
        }
        // The stored object is returned as saved, not converted to the type of defaultValue.
        return sp.getAll().get(key);
    }

    public static void remove(String key) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
