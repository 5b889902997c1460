/*
 * Forwards a state change to the icon implementation. It does nothing while IconApiImpl has no
 * iconInterface set.
 */
package com.tencent.ysdk.shell.module.icon;

/**
 * 悬浮球对内方法
 */
public class IconInnerAPI {
    public static void notifyStateChange(String innerTag, boolean hasNew) {
        if (IconApiImpl.getInstance().iconInterface != null) {
            IconApiImpl.getInstance().iconInterface.notifyStateChange(innerTag, hasNew);
        }
    }
}
