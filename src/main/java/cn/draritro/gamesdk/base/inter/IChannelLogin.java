/*
 * Declares the single entry point a channel implements to start its login from a LoginInfo.
 */
package cn.draritro.gamesdk.base.inter;

import cn.draritro.gamesdk.base.entity.LoginInfo;

public interface IChannelLogin {
    void channelLogin(LoginInfo loginInfo);
}
