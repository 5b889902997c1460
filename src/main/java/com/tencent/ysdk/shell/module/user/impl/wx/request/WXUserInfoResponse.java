/*
 * Parses a WeChat user-info reply, taking the open id from the reply itself rather than from the
 * caller.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.user.impl.UserInfoParser;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;

/**
 * 微信用户信息应答，字段同QQ用户信息，另有openid
 */
public class WXUserInfoResponse extends HttpResponse {
    public UserInnerPersonInfo userInfo;

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        // userInfo stays null unless ret is zero and a nickname key is present, so callers must
        // check it before use.
        if (ret == 0 && json.has("nickname")) {
            userInfo = UserInfoParser.parse(json, json.optString("openid", ""), ePlatform.WX);
        }
    }
}
