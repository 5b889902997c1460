/*
 * An immutable debug-log record that DebugLogUtil turns into text. toJson builds a fresh JSON
 * object on every call, and never throws.
 */
package com.peltetra.Util;

import org.json.JSONException;
import org.json.JSONObject;

/** One line of the debug log: the call, what it means, and its parameters. */
public class DebugLogV2 {
    private final String funcName;
    private final String msg;
    private final JSONObject params;

    public DebugLogV2(String funcName, String msg, JSONObject params) {
        this.funcName = funcName;
        this.msg = msg;
        this.params = params;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("funcName", funcName);
            json.put("msg", msg);
            // JSONObject.NULL keeps the params key in the output, because putting a plain null
            // would remove the key.
            json.put("params", params == null ? JSONObject.NULL : params);
            // The time is taken when toJson runs, not when the record is built, so two calls on
            // one record give different sendTime values.
            json.put("sendTime", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
