/*
 * Exposes the cloud-setting API as a lazily created singleton that forwards to the cloud settings
 * classes. Pull requests go through CloudSettingsManagerWrapper, which also runs its own steps
 * around each scene. getSoMd5 goes straight to CloudSettingsManager, and printAllConfig goes to
 * Config.
 */
package com.tencent.ysdk.shell.module.cloud;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManager;
import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManagerWrapper;

/**
 * Singleton facade that passes cloud-setting calls on to CloudSettingsManagerWrapper and
 * CloudSettingsManager.
 */
@YSDKSupportVersion("1.2.4")
public class CloudSettingApiImpl implements ICloudSettingApi {

    /**
     * 拉云设置的时机
     */
    public static final int PULL_CLOUD_SCENE_START = 0;//启动时
    /**
     * These scene codes pass unchanged to the wrapper and manager; any other value matches no case
     * there and sends nothing.
     */
    public static final int PULL_CLOUD_SCENE_LOGIN = 1;//登录时

    private static volatile CloudSettingApiImpl instance = null;

    public static CloudSettingApiImpl getInstance() {
        if (null == instance) {
            synchronized (BuglyApi.class) {
                if (null == instance) {
                    instance = new CloudSettingApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void pullCloudSettings(int scene) {
        Logger.d("pullCloudSettings");
        CloudSettingsManagerWrapper.getInstance().pullCloudSettings(scene);
    }

    @Override
    public String getSoMd5() {
        Logger.d("getSoMd5");
        // Skips the wrapper, which would return the same value because its getSoMd5 only delegates
        // to the manager.
        return CloudSettingsManager.getInstance().getSoMd5();
    }

    @Override
    public void printAllConfig() {
        Config.printAllConfig();
    }
}
