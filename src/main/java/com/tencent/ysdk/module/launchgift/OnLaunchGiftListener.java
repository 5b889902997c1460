/*
 * Receives whether a launch gift is available, as a boolean.
 */
package com.tencent.ysdk.module.launchgift;

public interface OnLaunchGiftListener {
    void onLaunchGift(boolean hasGift);
}
