package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the RSDK framework core (not in the tree): the login server's answer, which a user
 * plugin reports as the login result (code 2) in its JSON form.
 */
public class LoginCallbackDataInfo {
    public String pid = "";
    public String pid_prefix = "";
    public String user_type = "";
    public String sid = "";
    public String custom_data = "";
    public String rsdk_sign = "";
    public String rsdk_login_time = "";
    public String ext_info = "";

    static LoginCallbackDataInfo fromJson(JSONObject data) {
        LoginCallbackDataInfo info = new LoginCallbackDataInfo();
        info.pid = data.optString("pid");
        info.pid_prefix = data.optString("pid_prefix");
        info.user_type = data.optString("user_type");
        info.sid = data.optString("sid");
        info.custom_data = data.optString("custom_data");
        info.rsdk_sign = data.optString("rsdk_sign");
        info.rsdk_login_time = data.optString("rsdk_login_time");
        info.ext_info = data.optString("ext_info");
        return info;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("pid", pid).put("pid_prefix", pid_prefix).put("user_type", user_type).put("sid", sid)
                    .put("custom_data", custom_data).put("rsdk_sign", rsdk_sign).put("rsdk_login_time", rsdk_login_time)
                    .put("ext_info", ext_info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
