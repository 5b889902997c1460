/*
 * What the launch gift module exposes: checking and showing a pending gift, game and device ids,
 * listener registration, gift notification and intent handling.
 */
package com.tencent.ysdk.shell.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;

public interface LaunchGiftInterface {
    boolean checkLaunchGift();

    void setGameUID(String uid);

    void showLaunchGiftView();

    void regOnLaunchGiftListener(OnLaunchGiftListener listener);

    String getGameUID();

    String getYYB_GUID();

    void notifyLaunchGift(LaunchGiftDataEntity dataEntity);

    void handleIntent(Intent intent);
}
