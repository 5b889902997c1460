/*
 * A lazily created singleton whose getLoadedPluginVersion always returns 0.
 */
package com.tencent.ysdk.framework.dynamic.manager;

/**
 * 插件管理：本包不加载插件，版本为0
 */
public class PluginManager {
    private static PluginManager instance;

    /**
     * synchronized, so two threads making the first call cannot create two instances.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public int getLoadedPluginVersion() {
        return 0;
    }
}
