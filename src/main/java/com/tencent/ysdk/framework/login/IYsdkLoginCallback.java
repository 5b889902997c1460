/*
 * Game-side callbacks from YsdkLoginPanel for login success, failure, kick-out, panel close and
 * the two anti-addiction limits.
 */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

public interface IYsdkLoginCallback {
    /**
     * The controller passed here is the panel itself. Calling its onGameLoginSuccess dismisses the
     * dialog.
     */
    void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller);

    /**
     * @return true 游戏自行处理失败；false 由登录面板提示并留在面板上
     */
    boolean onYsdkLoginFail(UserLoginRet ret);

    void onYsdkLoginKickOut(UserLoginRet ret);

    void onYsdkLoginUiClose(UserLoginRet ret);

    void onAntiAddictionLoginLimit(AntiAddictRet ret);

    void onAntiAddictionTimeLimit(AntiAddictRet ret);
}
