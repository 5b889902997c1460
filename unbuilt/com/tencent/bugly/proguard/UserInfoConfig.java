/*
 * Holds the userinfo_report configuration: whether reporting is on, whether session tracking is
 * on, and a session threshold. parseFromJson overwrites these from a JSON object.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoConfig extends BaseReportItem {
    public static final String ENABLED_KEY = "enabled";
    public static final String SESSION_ENABLED_KEY = "session_enabled";
    public static final String SESSION_THRESHOLD_KEY = "session_threshold";
    public static final String USERINFO_REPORT = "userinfo_report";
    /**
     * These defaults stay in force until parseFromJson sees the matching key: enabled true,
     * sessions off, threshold 30000.
     */
    public boolean enabled = true;
    public boolean sessionEnabled = false;
    public long sessionThreshold = 30000;

    @Override // com.tencent.bugly.proguard.BaseReportItem
    public String getType() {
        return USERINFO_REPORT;
    }

    public long getSessionThreshold() {
        return this.sessionThreshold;
    }

    public boolean isSessionEnabled() {
        return this.sessionEnabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override // com.tencent.bugly.proguard.BaseReportItem
    public void parseFromJson(JSONObject json) throws JSONException {
        // Each key is applied only when present, so absent keys keep the current values rather
        // than resetting to defaults. A present value that optBoolean cannot read as a boolean
        // falls back to true.
        if (json.has("enabled")) {
            this.enabled = json.optBoolean("enabled", true);
        }
        if (json.has(SESSION_ENABLED_KEY)) {
            this.sessionEnabled = json.optBoolean(SESSION_ENABLED_KEY, false);
        }
        if (json.has(SESSION_THRESHOLD_KEY)) {
            // A value that optLong cannot read as a number falls back to 30000.
            this.sessionThreshold = json.optLong(SESSION_THRESHOLD_KEY, 30000L);
        }
    }
}
