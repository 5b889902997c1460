/*
 * Declares checking for and showing a launch gift, setting the game's user id, and registering a
 * result listener.
 */
package com.tencent.ysdk.module.launchgift;

public interface ILaunchGiftApi {
    boolean checkLaunchGift();

    void setGameUID(String uid);

    void showLaunchGiftView();

    void regOnLaunchGiftListener(OnLaunchGiftListener listener);
}
