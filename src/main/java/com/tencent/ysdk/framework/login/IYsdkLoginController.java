/*
 * A single-method interface that the login panel implements and hands to the game on success.
 */
package com.tencent.ysdk.framework.login;

/**
 * 游戏完成自己的登录后调用，结束这次登录
 */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
