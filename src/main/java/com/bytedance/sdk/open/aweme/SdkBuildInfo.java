/*
 * Build-time constants identifying this SDK module: package name, build type, flavor, SDK name and
 * version string, and a fixed false debug flag.
 */
package com.bytedance.sdk.open.aweme;

public final class SdkBuildInfo {
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.sdk.open.aweme";
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "chinaexternal";
    public static final String SDK_NAME = "opensdk-common";
    public static final String SDK_VERSION = "0.2.0.9";
    public static final boolean DEBUG = false;
}
