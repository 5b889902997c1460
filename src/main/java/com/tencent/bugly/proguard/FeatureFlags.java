/*
 * Holds one compile-time constant flag, enabled, fixed at false.
 */
package com.tencent.bugly.proguard;

public interface FeatureFlags {
    public static final boolean enabled = false;
}
