/*
 * Maps a plugin key to a config object. Several keys get a dedicated subclass, "big_bitmap" gets a
 * generic config, and any other key, including null, gets null.
 */
package com.tencent.bugly.proguard;

public class ItemFactory implements ItemProvider {

    @Override
    public PluginConfig createByKey(String key) {
        PluginConfig item = null;
        if ("java_memory_ceiling_hprof".equals(key)) {
            item = new HprofPluginConfig();
        } else if ("big_bitmap".equals(key)) {
            item = new PluginConfig(key ,false, 100, 0.0f);
            // The threshold is set after construction, so "big_bitmap" ends up with a threshold of
            // 150.
            item.threshold = 150;
        } else if ("activity_leak".equals(key)) {
            item = new ActivityLeakConfig();
        } else if ("fd_leak".equals(key)) {
            item = new FdLeakConfig();
        } else if ("native_memory".equals(key)) {
            item = new NativeMemoryConfig();
        } else if ("asan".equals(key)) {
            item = new AsanConfig();
        }
        return item;
    }

    @Override
    public BaseReportItem getOther(String key) {
        // No other report items are provided, so every key yields null.
        return null;
    }

}
