/*
 * Build-time constants for the profile module. Being static final literals, they are inlined
 * wherever they are referenced, so callers must be recompiled to see a change.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public final class OpenProfileBuildInfo {
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.sdk.open.aweme.openprofile";
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "chinaexternal";
    public static final String SDK_NAME = "openprofile-china-external";
    public static final String SDK_VERSION = "0.2.0.9";
    public static final boolean DEBUG = false;
}
