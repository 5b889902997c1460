/*
 * Callback through which the user module passes login results internally.
 */
package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 模块内部监听登录结果
 */
public interface UserInnerLoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
