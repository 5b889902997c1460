package com.bytedance.sdk.open.aweme.adapter.image.picasso;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.sdk.open.aweme.adapter.image.picasso";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "chinaexternal";
    public static final String SDK_CHINA_NAME = "openpicasso-china-external";
    public static final String SDK_CHINA_VERSION = "0.2.0.9";
}
