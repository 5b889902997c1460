/*
 * Declares the no-argument entry point a channel implements to log in again.
 */
package cn.draritro.gamesdk.base.inter;

public interface IChannelRelogin {
    void channelRelogin();
}
