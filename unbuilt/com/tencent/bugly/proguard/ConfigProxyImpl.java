/*
 * Adapts ConfigController to the plugin config held by ConfigProxy.INSTANCE: each call looks that
 * config up afresh and forwards enable, update, reset and add to it unchanged.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigProxy;

public class ConfigProxyImpl implements ConfigController {

    @Override
    public void setEnabled(boolean flag) {
        ConfigProxy.INSTANCE.getConfig().setEnabled(flag);
    }

    @Override
    public void updateConfig(ConfigItem pluginConfig) {
        ConfigProxy.INSTANCE.getConfig().updateConfig(pluginConfig);
    }

    @Override
    public void reset() {
        ConfigProxy.INSTANCE.getConfig().reset();
    }

    @Override
    public void addConfig(ConfigItem pluginConfig) {
        ConfigProxy.INSTANCE.getConfig().addConfig(pluginConfig);
    }
}
