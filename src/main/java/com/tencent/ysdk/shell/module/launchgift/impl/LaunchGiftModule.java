/*
 * Holds at most one pending gift, set by notifyLaunchGift, and tells the listener about it.
 * checkLaunchGift is true while a gift is held. showLaunchGiftView reports that state and then
 * always drops the gift, so a second show reports false. Only the latest listener is kept.
 */
package com.tencent.ysdk.shell.module.launchgift.impl;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInterface;
import com.tencent.ysdk.shell.module.stat.StatApi;

/**
 * 启动礼包：记住通知来的礼包，游戏查询或展示时交给监听者
 */
public class LaunchGiftModule extends Module implements LaunchGiftInterface {
    private static final String TAG = "YSDK_LaunchGift";
    private String mGameUID = "";
    private LaunchGiftDataEntity mPendingGift;
    private OnLaunchGiftListener mListener;

    public LaunchGiftModule() {
        name = "launchGift";
    }

    @Override
    public boolean checkLaunchGift() {
        return mPendingGift != null;
    }

    @Override
    public void setGameUID(String uid) {
        // Null becomes empty, so getGameUID never returns null.
        mGameUID = uid == null ? "" : uid;
    }

    @Override
    public String getGameUID() {
        return mGameUID;
    }

    @Override
    public String getYYB_GUID() {
        return StatApi.getQImei();
    }

    @Override
    public void showLaunchGiftView() {
        Logger.d(TAG, "showLaunchGiftView, pending: " + checkLaunchGift());
        if (mListener != null) {
            mListener.onLaunchGift(checkLaunchGift());
        }
        // The gift is cleared even without a listener, so a show with no listener registered still
        // consumes it.
        mPendingGift = null;
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyLaunchGift(LaunchGiftDataEntity dataEntity) {
        // A newer notification replaces any gift not yet shown, and the listener hears true at
        // once.
        mPendingGift = dataEntity;
        if (mListener != null) {
            mListener.onLaunchGift(true);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        Logger.d(TAG, "handleIntent " + intent);
    }
}
