/*
 * Reads the meta-data bundle that the running app's own manifest declares, through PackageManager
 * with GET_META_DATA, and offers String, Boolean and Integer lookups on it. Each typed getter
 * fetches the bundle again through getMetaData and returns null when the context or bundle is
 * null, the key is empty, or the key is absent.
 */
package cn.draritro.component.tools.packagepm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 手机APP管理类
 */
public final class K3PackageManager {

    private K3PackageManager() {
        //no instance
    }

    /**
     * 获取MetaData
     *
     * @param context Context
     * @return Bundle
     */
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        Bundle metaData = null;
        // Any exception, such as an unknown package name, is printed and swallowed, so callers get
        // null instead of a thrown error.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metaData;
    }

    /**
     * 根据key，从AndroidManifest.xml配置的metaData中获取value
     *
     * @param context Context
     * @param key     key
     * @return meta-data的值
     */
    public static String getStringFromMetaData(Context context, String key) {
        // Nothing is cached, so each lookup queries PackageManager again.
        Bundle metaData = getMetaData(context);
        if (metaData == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // The containsKey check keeps an absent key as null rather than a default value.
        if (metaData.containsKey(key)) {
            return metaData.getString(key);
        }
        return null;
    }

    /**
     * 根据key，从AndroidManifest.xml配置的metaData中获取value
     *
     * @param context Context
     * @param key     key
     * @return meta-data的值
     */
    public static Boolean getBoolFromMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if (metaData.containsKey(key)) {
            // Bundle.getBoolean gives false if the value under the key is not a boolean.
            return metaData.getBoolean(key);
        }
        return null;
    }

    /**
     * 根据key，从AndroidManifest.xml配置的metaData中获取value
     *
     * @param context Context
     * @param key     key
     * @return meta-data的值
     */
    public static Integer getIntFromMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if (metaData.containsKey(key)) {
            // Bundle.getInt gives 0 if the value under the key is not an int.
            return metaData.getInt(key);
        }
        return null;
    }

}
