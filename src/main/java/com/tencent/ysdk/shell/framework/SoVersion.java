/*
 * Always returns an empty string as the native library version.
 */
package com.tencent.ysdk.shell.framework;

/**
 * 原生库版本：本包不带原生库
 */
public class SoVersion {
    public static String get() {
        return "";
    }
}
