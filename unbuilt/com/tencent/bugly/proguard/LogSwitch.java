/*
 * Static switches that turn Logger2 on or off through setEnabled.
 */
package com.tencent.bugly.proguard;

public class LogSwitch {
    public static void enable() {
        Logger2.setEnabled(true);
    }

    public static void disable() {
        Logger2.setEnabled(false);
    }
}
