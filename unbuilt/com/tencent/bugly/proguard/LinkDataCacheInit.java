/*
 * Sets the shared context and a database-backed cache manager for the given process, each only if
 * not already set, so repeated calls keep the first values.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.rmonitor.manager.LinkDataDBCacheMngImpl;

public class LinkDataCacheInit {

    public static void init(Context context, String processName) {
        if (ContextHolder.getContext() == null) {
            ContextHolder.setContext(context);
        }

        // 初始化CacheManager
        CacheManagerHolder holder = CacheManagerHolder.getInstance();
        if (holder.getCacheManager() == null) {
            holder.setCacheManager(new LinkDataDBCacheMngImpl(processName));
        }
    }
}
