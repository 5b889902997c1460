/*
 * Free-login record that copies the reply's result fields, open id, access token and pf values
 * into the inherited login fields.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginResponse;

/**
 * 云游戏免登录记录
 */
public class FreeLoginRet extends UserLoginRet {
    public String access_token = "";

    public void parseFreeLoginResponse(CloudGameFreeloginResponse response) {
        ret = response.ret;
        flag = response.flag;
        msg = response.msg;
        open_id = response.openid;
        access_token = response.accessToken;
        pf = response.pf;
        pf_key = response.pfKey;
        // The reply's first value, which defaults to zero, sets the user type.
        setUserType(response.first);
    }
}
