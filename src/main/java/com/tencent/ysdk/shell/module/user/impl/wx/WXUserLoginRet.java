/*
 * WeChat login record holding access and refresh tokens with absolute expiry times.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserLoginResponse;

/**
 * 微信登录记录，过期时间为秒
 */
public class WXUserLoginRet extends UserLoginRet {
    public String access_token = "";
    public long access_token_expire = 0;
    public String refresh_token = "";
    public long refresh_token_expire = 0;
    public String wx_code = "";
    public String nick_name = "";

    /**
     * 取服务器返回的openid、票据及其有效期、pf、昵称和注册渠道
     */
    public void parseWXLoginResponse(WXUserLoginResponse response) {
        // The reply's expiries are seconds relative to now; adding the current epoch second gives
        // absolute times. Example: now 1000 and accessTokenExpire 7200 store 8200.
        long now = System.currentTimeMillis() / 1000;
        msg = response.msg;
        open_id = response.openid;
        access_token = response.accessToken;
        access_token_expire = now + response.accessTokenExpire;
        refresh_token = response.refreshToken;
        refresh_token_expire = now + response.refreshTokenExpire;
        pf = response.pf;
        pf_key = response.pfKey;
        nick_name = response.nickName;
        setRegChannel(response.regChannel);
        setUserType(response.first);
        // update_timestamp is in milliseconds, unlike the expiry fields, which are in seconds.
        update_timestamp = System.currentTimeMillis();
    }
}
