/*
 * K3Channel variant reporting channel name "wx3kgame" and no exit view.
 */
package cn.draritro.gamesdk.channel.impl;

public class Wx3KgameChannel extends K3Channel{
    @Override
    public String getChannelName() {
        return "wx3kgame";
    }

    @Override
    public boolean hasExitView() {
        return false;
    }

}
