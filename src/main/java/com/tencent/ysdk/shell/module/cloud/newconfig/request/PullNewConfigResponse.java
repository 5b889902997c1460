/*
 * Holds the get_conf reply. It keeps the whole JSON for reporting and, when ret is 0, extracts
 * data.sdk_conf as a JSONObject.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * 拉取新配置的响应
 */

public class PullNewConfigResponse extends HttpResponse {

    private static final String PARAM_DATA = "data";
    private static final String PARAM_SDK_CONF = "sdk_conf";

    /**
     * Stays null when ret is nonzero, when data is missing or not an object, or when sdk_conf is
     * missing or not an object; callers must check for null.
     */
    private JSONObject mSdkConfJson;
    private SafeJSONObject mResponseJson;

    @Override
    public void parseJson(SafeJSONObject json) {

        // Stored before parseBaseJson, so the raw reply is available even when ret is nonzero.
        mResponseJson = json;
        super.parseBaseJson(json);
        if (ret == 0) {
            parsePullConfigResponseJson(json);
        } else {
            Logger.w("YSDK_RSP", "PullNewConfigResponse failed: " + json.toString());
        }
    }

    private void parsePullConfigResponseJson(SafeJSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(PARAM_DATA)) {
            // optJSONObject gives null for a value that is not an object, which the next check
            // handles.
            JSONObject dataObject = jsonObject.optJSONObject(PARAM_DATA);
            if (dataObject != null && dataObject.has(PARAM_SDK_CONF)) {
                mSdkConfJson = dataObject.optJSONObject(PARAM_SDK_CONF);
            }
        }
    }

    public JSONObject getSdkConfJson() {
        return this.mSdkConfJson;
    }

    public SafeJSONObject getResponseJson() {
        return this.mResponseJson;
    }
}
