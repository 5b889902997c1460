/*
 * Parses the WeChat login reply into public fields that WXUserLoginRet copies. Strings default to
 * empty and numbers to zero, while the judgeLogin and visitorLogin objects are kept as raw JSON.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * 微信登录应答：openid accessToken accessTokenExpire refreshToken refreshTokenExpire pf pfKey nickname regChannel
 * first judgeLogin visitorLogin，有效期为秒数
 */
public class WXUserLoginResponse extends HttpResponse {
    public String openid = "";
    public String accessToken = "";
    public long accessTokenExpire = 0;
    public String refreshToken = "";
    public long refreshTokenExpire = 0;
    public String pf = "";
    public String pfKey = "";
    public String nickName = "";
    public String regChannel = "";
    public int first = 0;
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        openid = json.optString("openid", "");
        accessToken = json.optString("accessToken", "");
        // Expiry values are seconds relative to the reply. When absent they are zero, and
        // WXUserLoginRet then stores the current time as the absolute expiry.
        accessTokenExpire = json.optLong("accessTokenExpire", 0);
        refreshToken = json.optString("refreshToken", "");
        refreshTokenExpire = json.optLong("refreshTokenExpire", 0);
        pf = json.optString("pf", "");
        pfKey = json.optString("pfKey", "");
        nickName = json.optString("nickname", "");
        regChannel = json.optString("regChannel", "");
        first = json.optInt("first", 0);
        // Null when the key is absent or its value is not an object.
        judgeLoginData = json.optJSONObject("judgeLogin");
        visitorLoginData = json.optJSONObject("visitorLogin");
    }

    @Override
    public String toString() {
        // Appends only openid to the base description; no other field is added.
        return super.toString() + ", openid=" + openid;
    }
}
