/*
 * Feature gate whose isEnabled check returns true on every call.
 */
package com.tencent.bugly.proguard;

public class FeatureGate {
    public static boolean isEnabled() {
        return true;
    }
}
