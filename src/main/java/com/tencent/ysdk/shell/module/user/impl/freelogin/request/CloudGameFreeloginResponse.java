/*
 * Parses the free-login reply into public fields. Absent strings become empty and an absent first
 * becomes zero, so FreeLoginRet can copy them without null checks.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 免登录应答：openid accessToken pf pfKey first
 */
public class CloudGameFreeloginResponse extends HttpResponse {
    public String openid = "";
    public String accessToken = "";
    public String pf = "";
    public String pfKey = "";
    /**
     * Stays zero unless the server sends a first value.
     */
    public int first = 0;

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        openid = json.optString("openid", "");
        accessToken = json.optString("accessToken", "");
        pf = json.optString("pf", "");
        pfKey = json.optString("pfKey", "");
        first = json.optInt("first", 0);
    }
}
