/*
 * Holds the Context of one loaded plugin in a public mutable field, which is null until set.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

/**
 * 已加载插件的信息
 */
public class LoadedPluginInfo {
    public Context mPluginContext;
}
