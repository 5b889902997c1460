/*
 * Sits between CloudSettingApiImpl and CloudSettingsManager and adds its own steps to each pull
 * scene. For the start scene it has the manager send the start request, then runs its own wake-up
 * step. For the login scene it only calls pullCloudSettingsAfterLogin, which logs and sends no
 * request. The constructor first gets the manager singleton, whose construction registers a login
 * listener, and then registers this class's own listener.
 */
package com.tencent.ysdk.shell.module.cloud.impl;

import android.content.pm.PackageInfo;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.LastWakeUpInfo;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpManager;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpTaskParameter;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

/**
 * 拉取云设置管理类
 */
public class CloudSettingsManagerWrapper {
    private final static String TAG = "YSDK Settings Wrapper";
    private static volatile CloudSettingsManagerWrapper instance = null;
    /**
     * Set once in the constructor to the manager singleton and never replaced.
     */
    private CloudSettingsManager cloudSettingsManager;


    public static CloudSettingsManagerWrapper getInstance() {
        if (null == instance) {
            synchronized (CloudSettingsManagerWrapper.class) {
                if (null == instance) {
                    instance = new CloudSettingsManagerWrapper();
                }
            }
        }
        return instance;
    }

    private CloudSettingsManagerWrapper() {

        // Getting the manager first means its constructor registers its login listener before this
        // class registers its own.
        cloudSettingsManager = CloudSettingsManager.getInstance();

        //登录成功后拉取云设置
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
    }


    public void pullCloudSettings(int sence) {
        Logger.d(TAG, "pullCloudSettings：" + sence);

        // Scene values other than the two constants fall through the switch and do nothing.
        switch (sence) {
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_START://启动时
                // The manager's start path also calls its own pullCloudSettingsAfterStart, so
                // WakeUpManager.wakeUp is reached from both classes on each start pull.
                cloudSettingsManager.pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
                //拉云设置之后的操作：
                pullCloudSettingsAfterStart();
                break;
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN://登录后
                //拉云设置之后的操作(登录时)
                pullCloudSettingsAfterLogin();
                break;
        }

    }

    /**
     * 启动并拉取云配置之后的操作
     */
    private void pullCloudSettingsAfterStart() {
        Logger.d(TAG, "pullCloudSettingsAfterStart");

        //启动唤醒
        boolean wakeSwitch = Config.readConfig("YSDK_WAKE_SWITCH", 0) == 1;
        int wakeTimes = Config.readConfig("YSDK_WAKE_TIMES", 3);
        int wakeRetryTimes = Config.readConfig("YSDK_WAKE_RETRY_TIMES", 3);
        final long yybMinVer = CommonUtils.parseLong(
                Config.readConfig("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE)),
                Long.MAX_VALUE);

        final long lastWakeTimeStamp = (long) AppSharePreferenceMgr.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        final int lastWakeCount = (int) AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0);

        // The installed-package info for com.tencent.android.qqdownloader is passed through to
        // WakeUpManager inside the task parameter.
        PackageInfo myAppPackageInfo = APKListUtils.checkAppInstalled(YSDKSystem.getInstance()
                        .getApplicationContext(),
                "com.tencent.android.qqdownloader");
        LastWakeUpInfo lastWakeUpInfo = new LastWakeUpInfo(lastWakeTimeStamp, lastWakeCount);
        WakeUpTaskParameter parameter = new WakeUpTaskParameter(wakeSwitch, wakeTimes,
                wakeRetryTimes,
                yybMinVer, myAppPackageInfo, lastWakeUpInfo);
        WakeUpManager.getInstance().wakeUp(parameter);
    }

    private void pullCloudSettingsAfterLogin() {
        Logger.d(TAG, "pullCloudSettingsAfterLogin");
    }

    /**
     * 暴露给外部的接口
     */
    public String getSoMd5() {
        // Delegates to the manager, so the search order and the "" result when nothing is found
        // are the same.
        return cloudSettingsManager.getSoMd5();
    }

    /**
     * 登录成功后拉取云设置
     */
    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // The same ret and flag check as the manager's listener, but here the login scene
            // leads only to the logging step.
            if (ret.ret == 0 && ret.flag == 0) {
                pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
            }
        }
    }
}
