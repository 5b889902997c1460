/*
 * Returns the registry's config for a plugin name, or a new config for that name when none is
 * registered.
 */
package com.tencent.bugly.proguard;

public class ItemCache {
    public static PluginConfig getOrCreate(String pluginName) {
        PluginConfig targetItem = PluginConfigRegistry.Companion.getInstance().getConfig(pluginName);
        return targetItem == null ? new PluginConfig(pluginName) : targetItem;
    }
}
