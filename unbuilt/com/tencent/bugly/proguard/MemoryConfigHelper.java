/*
 * Looks up the hprof and activity leak plugin configs by name from ConfigProxy and casts their
 * config fields to the concrete types, so each lookup assumes that name is registered with that
 * type.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigProxy;
import com.tencent.rmonitor.base.config.DefaultPluginConfig;

/**
 * 内存 monitor 的 config 获取
 */
public class MemoryConfigHelper {

    public static final float PERCENT_DIVISOR = 100f;


    public static DefaultPluginConfig getHprofPluginConfig() {
        return ConfigProxy.INSTANCE.getConfig().getPluginConfig(
                "java_memory_ceiling_hprof");
    }


    public static float getCeilingRatio() {
        // The setting is a percentage: a ceilingRatio of 80 gives 0.8f.
        return (float) (getHprofConfig().ceilingRatio / PERCENT_DIVISOR);
    }

    public static HprofPluginConfig getHprofConfig() {
        return (HprofPluginConfig) getHprofPluginConfig().config;
    }

    public static DefaultPluginConfig getActivityLeakPluginConfig() {
        return ConfigProxy.INSTANCE.getConfig().getPluginConfig(
                "activity_leak");
    }

    public static ActivityLeakConfig getActivityLeakConfig() {
        return (ActivityLeakConfig) getActivityLeakPluginConfig().config;
    }
}
