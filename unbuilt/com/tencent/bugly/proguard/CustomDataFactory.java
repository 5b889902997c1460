/*
 * Builds CustomData parameter sets, either as one shared default instance or by copying values out
 * of a KeyValueStore. buildFrom walks every key in the store and hands each to putParam. putParam
 * picks one category per key and reads the matching value type. String-array and list keys go
 * through the two add helpers, which append each stored string in order.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.custom.CustomData;
import com.tencent.rmonitor.custom.ICustomDataEditor;

import java.util.List;
import java.util.Set;

public class CustomDataFactory {
    public static CustomData instance;

    /**
     * Creates the shared instance lazily with its default value taken from CustomDataSource. The
     * second null check inside the class lock stops a caller that waited on the lock from
     * replacing an instance another caller just set.
     */
    public static CustomData getInstance() {
        if (instance == null) {
            synchronized (CustomDataFactory.class) {
                if (instance == null) {
                    CustomData params = new CustomData();
                    params.defaultValue = CustomDataSource.Companion.getInstance().getDefaultValue();
                    instance = params;
                }
            }
        }
        return instance;
    }

    public static CustomData createNew() {
        return new CustomData();
    }

    /**
     * A missing or empty list adds nothing. Otherwise each string is appended under paramName in
     * list order.
     */
    public static void addStringArrayParams(KeyValueStore data, CustomData params, String paramName) {
        List<String> values = data.getStringList(paramName, (List<String>) null);
        if (values != null && !values.isEmpty()) {
            for (String value : values) {
                params.addStringToStringArrayParam(paramName, value);
            }
        }
    }

    public static void addListParams(KeyValueStore data, CustomData params, String paramName) {
        List<String> values = data.getStringList(paramName, (List<String>) null);
        if (values != null && !values.isEmpty()) {
            for (String value : values) {
                params.addStringToListParam(paramName, value);
            }
        }
    }

    /**
     * Returns null, not an empty CustomData, when the store is null or has no keys.
     */
    public static CustomData buildFrom(KeyValueStore data) {
        if (data == null) {
            return null;
        }

        Set<String> keys = data.getKeys();
        if (keys == null || keys.isEmpty()) {
            return null;
        }

        CustomData params = new CustomData();
        for (String key : keys) {
            putParam(data, params, key);
        }
        return params;
    }

    /**
     * The checks run in a fixed order, so a key listed in more than one key array lands only in
     * the first matching category. Missing values read as 0 for numbers and "" for strings.
     */
    public static void putParam(KeyValueStore data, CustomData params, String key) {
        if (ArrayHelper.contains(ICustomDataEditor.NUMBER_PARAM_KEYS, key)) {
            params.putNumberParam(key, data.getDouble(key, 0d));
            return;
        }

        if (ArrayHelper.contains(ICustomDataEditor.STRING_PARAM_KEYS, key)) {
            params.putStringParam(key, data.getString(key, ""));
            return;
        }

        if (ArrayHelper.contains(ICustomDataEditor.STRING_ARRAY_PARAM_KEYS, key)) {
            addStringArrayParams(data, params, key);
            return;
        }

        if (ArrayHelper.contains(CustomData.LIST_PARAM_KEYS, key)) {
            addListParams(data, params, key);
            return;
        }

        // A key that fits no category and lacks this prefix is silently dropped. For example,
        // "user_data_level" is stored as user data "level".
        final String USER_DATA_PREFIX = "user_data_";
        if (key.startsWith(USER_DATA_PREFIX)) {
            String userDataKey = key.substring(USER_DATA_PREFIX.length());
            params.putUserData(userDataKey, data.getString(key, ""));
        }
    }
}
