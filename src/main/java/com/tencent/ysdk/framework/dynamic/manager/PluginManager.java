package com.tencent.ysdk.framework.dynamic.manager;

/**
 * 插件管理：本包不加载插件，版本为0
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public int getLoadedPluginVersion() {
        return 0;
    }
}
