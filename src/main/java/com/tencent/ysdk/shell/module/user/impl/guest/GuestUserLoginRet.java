/*
 * Guest login record filled from a guest login reply; it holds a pay token alongside the inherited
 * fields.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginResponse;

/**
 * 游客登录记录
 */
public class GuestUserLoginRet extends UserLoginRet {
    public String pay_token = "";

    /**
     * 取服务器分配的游客openid、票据、pf和注册渠道
     */
    public void parseGuestLoginResponse(GuestUserLoginResponse response) {
        ret = response.ret;
        flag = response.flag;
        msg = response.msg;
        // Every guest record gets this fixed platform value, whatever the reply holds.
        platform = 7;
        open_id = response.openid;
        pay_token = response.payToken;
        pf = response.pf;
        pf_key = response.pfKey;
        // The registration channel comes only from the reply, as an empty string when the reply
        // has none.
        setRegChannel(response.regChannel);
        setUserType(response.first);
    }
}
