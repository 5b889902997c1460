/*
 * Parses the guest login reply. Identity and ticket strings default to empty and first defaults to
 * zero. The judgeLogin and visitorLogin objects are kept as raw JSON and handed out through the
 * getters.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * 游客登录应答：openid payToken pf pfKey regChannel first judgeLogin visitorLogin
 */
public class GuestUserLoginResponse extends HttpResponse {
    public String openid = "";
    public String payToken = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    /**
     * Zero when the reply has no first field; GuestUserLoginRet passes it to setUserType.
     */
    public int first = 0;
    private JSONObject judgeLoginData;
    private JSONObject visitorLoginData;

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        openid = json.optString("openid", "");
        payToken = json.optString("payToken", "");
        pf = json.optString("pf", "");
        pfKey = json.optString("pfKey", "");
        regChannel = json.optString("regChannel", "");
        first = json.optInt("first", 0);
        // optJSONObject yields null when the key is missing or its value is not an object, so both
        // getters may return null.
        judgeLoginData = json.optJSONObject("judgeLogin");
        visitorLoginData = json.optJSONObject("visitorLogin");
    }

    public JSONObject getJudgeLoginData() {
        return judgeLoginData;
    }

    public JSONObject getVisitorLoginData() {
        return visitorLoginData;
    }
}
