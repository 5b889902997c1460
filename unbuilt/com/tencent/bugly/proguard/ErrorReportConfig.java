/*
 * Config item for the error_report module, filled from JSON: it is enabled by default and keeps
 * error merging on unless disable_error_merge is set.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportConfig extends BaseReportItem {

    public static final String ERROR_REPORT_MODULE = "error_report";

    public static final String ENABLED_KEY = "enabled";
    public static final String DISABLE_ERROR_MERGE_KEY = "disable_error_merge";

    public Boolean enabled = true;
    public boolean disableErrorMerge = false;

    @Override
    public String getType() {
        return ERROR_REPORT_MODULE;
    }

    public boolean isErrorMergeDisabled() {
        return disableErrorMerge;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public void parseFromJson(JSONObject json) throws JSONException {
        // A key that is absent leaves its field as it was, so a partial payload keeps earlier
        // values; a value that cannot be read as a boolean falls back to the default.
        if (json.has(ENABLED_KEY)) {
            enabled = json.optBoolean(ENABLED_KEY, true);
        }
        if (json.has(DISABLE_ERROR_MERGE_KEY)) {
            disableErrorMerge = json.optBoolean(DISABLE_ERROR_MERGE_KEY, false);
        }
    }

}
