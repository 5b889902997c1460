/*
 * Gives other SDK code static access to launch-gift functions that are not on the public
 * interface, going through the module reference held by the LaunchGiftApiImpl singleton.
 */
package com.tencent.ysdk.shell.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;

/**
 * 启动礼包对外内部方法
 */
public class LaunchGiftInnerApi
{
    /**
     * 获取游戏UID
     */
    public static String getGameUID()
    {
        // Each method checks the module reference before using it. getGameUID and getYYB_GUID
        // return an empty string when no module was found, and the void methods do nothing.
        if (LaunchGiftApiImpl.getInstance().launchGiftInterface == null) {
            return "";
        }
        return LaunchGiftApiImpl.getInstance().launchGiftInterface.getGameUID();
    }

    public static String getYYB_GUID()
    {
        if (LaunchGiftApiImpl.getInstance().launchGiftInterface == null) {
            return "";
        }
        return LaunchGiftApiImpl.getInstance().launchGiftInterface.getYYB_GUID();
    }

    /**
     * 通知要领取启动礼包
     *
     * @param dataEntity LaunchGiftDataEntity 需要领取的启动礼包
     */
    public static void notifyLaunchGift(LaunchGiftDataEntity dataEntity)
    {
        // Both getInstance calls return the same object, since the singleton field is set only
        // once.
        if (LaunchGiftApiImpl.getInstance().launchGiftInterface != null) {
            LaunchGiftApiImpl.getInstance().launchGiftInterface.notifyLaunchGift(dataEntity);
        }
    }

    public static void handleIntent(Intent intent)
    {
        if (LaunchGiftApiImpl.getInstance().launchGiftInterface != null) {
            LaunchGiftApiImpl.getInstance().launchGiftInterface.handleIntent(intent);
        }
    }

}
