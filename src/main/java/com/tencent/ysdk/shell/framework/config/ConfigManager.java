/*
 * Holds server-sent configuration for one user at a time as a flat string map. initSpecialConfig
 * must run for the current user before parseCloudConf, because a later change of platform or
 * openId wipes what was parsed. All reads and writes go through the synchronized singleton.
 */
package com.tencent.ysdk.shell.framework.config;

import com.tencent.ysdk.shell.libware.file.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 云端配置：sdk_conf为JSON对象，键与ysdkconf.ini相同
 */
public class ConfigManager {
    private static final String TAG = "YSDK_CONFIG";
    private static ConfigManager instance;
    private final Map<String, String> mCloudConfig = new HashMap<String, String>();
    private int mPlatform = 0;
    private String mOpenId = "";

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * 云端配置所属的用户，换用户时清掉上一个用户的配置
     */
    public synchronized void initSpecialConfig(int platform, String openId) {
        // A null openId counts as "", so (1, null) followed by (1, "") is the same user and keeps
        // the config.
        String id = openId == null ? "" : openId;
        if (platform != mPlatform || !id.equals(mOpenId)) {
            mCloudConfig.clear();
        }
        mPlatform = platform;
        mOpenId = id;
    }

    public synchronized void parseCloudConf(String conf) {
        try {
            JSONObject json = new JSONObject(conf);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Merges rather than replaces, so keys absent from this conf keep their older
                // values. optString turns non-string values into text, so {"a":5} stores "5".
                // Invalid JSON throws in the constructor before any put, which leaves the map
                // untouched.
                mCloudConfig.put(key, json.optString(key));
            }
        } catch (Exception e) {
            Logger.e(TAG, "parseCloudConf fail: " + e.getMessage());
        }
    }

    synchronized String getCloudConfig(String key) {
        // null when the key was never delivered for the current user.
        return mCloudConfig.get(key);
    }

    synchronized void printCloudConfig() {
        Logger.d(TAG, "cloud " + mPlatform + "/" + mOpenId + ": " + mCloudConfig);
    }
}
