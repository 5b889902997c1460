/*
 * Holds compile-time constants that describe this ticket module's build: its package name, a
 * disabled debug flag, build type, channel, tag and version name.
 */
package com.bytedance.sdk.open.aweme.openticket;

public final class OpenTicketConfig {
  public static final String PACKAGE_NAME = "com.bytedance.sdk.open.aweme.openticket";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "chinaexternal";

  public static final String TAG_NAME = "openticket-china-external";
  public static final String VERSION_NAME = "0.2.0.9";
}
