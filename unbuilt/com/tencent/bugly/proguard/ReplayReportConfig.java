/*
 * Holds the replay report settings (enabled flag, quality and frame rate) and fills them from a
 * JSON object, keeping the current value for any key that is absent. Quality codes 1 to 3 become
 * LOW, MEDIUM and HIGH through the static map.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.replay.BuglyReplayOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayReportConfig extends BaseReportItem {
    public static final int DEFAULT_FRAME_RATE = 1;
    public static final int MAX_QUALITY = 3;
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_QUALITY = "quality";
    public static final String KEY_FRAME_RATE = "frame_rate";
    public static final Map<Integer, BuglyReplayOptions.BuglyReplayQuality> QUALITY_MAP = new HashMap<>();
    public static final String MODULE_NAME = "replay_report";
    public int frameRate = DEFAULT_FRAME_RATE;
    public BuglyReplayOptions.BuglyReplayQuality quality = BuglyReplayOptions.BuglyReplayQuality.LOW;
    public Boolean enabled = false;

    @Override // com.tencent.bugly.proguard.BaseReportItem
    public String getType() {
        return MODULE_NAME;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public BuglyReplayOptions.BuglyReplayQuality getQuality() {
        return this.quality;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    @Override // com.tencent.bugly.proguard.BaseReportItem
    public void parseJson(JSONObject jSONObject) throws JSONException {
        if (jSONObject.has(KEY_ENABLED)) {
            // A value that cannot be read as a boolean gives false rather than an error.
            this.enabled = Boolean.valueOf(jSONObject.optBoolean(KEY_ENABLED, false));
        }
        if (jSONObject.has(KEY_QUALITY)) {
            // getInt throws JSONException on a non-numeric value, and enabled may already have
            // been updated by then.
            int qualityInt = jSONObject.getInt(KEY_QUALITY);
            // Out-of-range codes such as 0 or 4 are ignored, so the previous quality stays.
            if (qualityInt >= 1 && qualityInt <= MAX_QUALITY) {
                this.quality = QUALITY_MAP.get(Integer.valueOf(qualityInt));
            }
        }
        if (jSONObject.has(KEY_FRAME_RATE)) {
            // A non-numeric value falls back to 1, and numbers are stored without a range check.
            this.frameRate = jSONObject.optInt(KEY_FRAME_RATE, DEFAULT_FRAME_RATE);
        }
    }

    static {
        QUALITY_MAP.put(1, BuglyReplayOptions.BuglyReplayQuality.LOW);
        QUALITY_MAP.put(2, BuglyReplayOptions.BuglyReplayQuality.MEDIUM);
        QUALITY_MAP.put(3, BuglyReplayOptions.BuglyReplayQuality.HIGH);
    }
}
