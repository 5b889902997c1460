/*
 * Forwards a state change to the immersive icon implementation. It does nothing while
 * ImmersiveIconApiImpl has no interface set.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

/**
 * 沉浸式悬浮球对内方法
 */
public class ImmersiveIconInnerAPI {
    public static void notifyStateChange(String innerTag, boolean hasNew) {
        if (ImmersiveIconApiImpl.getInstance().immersiveIconInterface != null) {
            ImmersiveIconApiImpl.getInstance().immersiveIconInterface.notifyStateChange(innerTag, hasNew);
        }
    }
}
