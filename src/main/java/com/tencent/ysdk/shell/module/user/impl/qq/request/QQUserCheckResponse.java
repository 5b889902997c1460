/*
 * Parses the QQ login check reply: the first-login flag, the nickname, the registration channel,
 * and two raw JSON objects.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * QQ登录校验应答：first 是否首次登录，nickname，regChannel，judgeLogin/visitorLogin 防沉迷数据
 */
public class QQUserCheckResponse extends HttpResponse {
    public int first = 0;
    public String nickName = "";
    public String regChannel = "";
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        // first defaults to zero, and the strings default to empty, when the reply omits them.
        first = json.optInt("first", 0);
        nickName = json.optString("nickname", "");
        regChannel = json.optString("regChannel", "");
        // Both objects are null when the reply lacks the key or holds a non-object value there.
        judgeLoginData = json.optJSONObject("judgeLogin");
        visitorLoginData = json.optJSONObject("visitorLogin");
    }
}
