/*
 * Gets SharedPreferences and their editor from the shared provider using the held application
 * context.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

/**
 * SharedPreferences统一代理
 */
public final class SharedPrefsHelper {

    public static SharedPreferences.Editor getEditor() {
        SharedPreferences sp = getPreferences();
        // Null when the provider returns no preferences.
        return sp != null ? sp.edit() : null;
    }

    public static SharedPreferences getPreferences() {
        return SharedPrefsProvider.getInstance().getSharedPreferences(ContextHolder.getContext());
    }
}
