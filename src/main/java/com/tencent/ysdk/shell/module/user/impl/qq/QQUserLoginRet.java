/*
 * QQ login record holding access and pay tokens with their expiry times.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;

/**
 * QQ登录记录，过期时间为秒
 */
public class QQUserLoginRet extends UserLoginRet {
    public String access_token = "";
    public long access_token_expire = 0;
    public String pay_token = "";
    public long pay_token_expire = 0;
    public String nick_name = "";

    /**
     * 取服务器校验结果中的注册渠道、昵称和首次登录标记
     */
    public void parseQQLoginResponse(QQUserCheckResponse response) {
        // Only the message, nickname, registration channel and user type come from the check
        // reply. The tokens, expiries and open id keep whatever values they already held.
        msg = response.msg;
        nick_name = response.nickName;
        setRegChannel(response.regChannel);
        setUserType(response.first);
    }
}
