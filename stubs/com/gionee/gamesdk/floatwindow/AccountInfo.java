// Stand-in for the Gionee platform's account of a logged-in player.
package com.gionee.gamesdk.floatwindow;

public class AccountInfo {
    public String mPlayerId;
    public String mToken;
    public String mUserId;
    public String mNickName;
}
