/*
 * Parses a QQ user-info reply into person info, using the open id supplied at construction.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.user.impl.UserInfoParser;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;

/**
 * QQ用户信息应答，字段 nickname gender picture province city country
 */
public class QQQueryUserInfoResponse extends HttpResponse {
    private final String mOpenId;
    public UserInnerPersonInfo info;

    public QQQueryUserInfoResponse(String openId) {
        mOpenId = openId;
    }

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        // info stays null unless ret is zero and a nickname key is present, so callers must check
        // it for null before use.
        if (ret == 0 && json.has("nickname")) {
            info = UserInfoParser.parse(json, mOpenId, ePlatform.QQ);
        }
    }
}
