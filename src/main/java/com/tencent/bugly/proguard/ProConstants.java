/*
 * Fixed settings for the Pro components: service endpoints, build type, debug switch and package
 * name, all compile-time constants inlined into the code that reads them.
 */
package com.tencent.bugly.proguard;

/**
 * Pro系列配置
 */
public final class ProConstants {
    public static final String version = "4.4.7.8";
    public static final String proUrl = "https://pro.bugly.qq.com";
    public static final String traceUrl = "https://h.trace.qq.com/kv";
    public static final String buildType = "release";

    public static final boolean debugEnabled = false;

    public static final String packageName = "com.tencent.bugly.pro.common";
}
