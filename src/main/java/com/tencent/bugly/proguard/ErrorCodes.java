/*
 * Deprecated set of integer error code constants; two of them share 101.
 */
package com.tencent.bugly.proguard;

@Deprecated
public interface ErrorCodes {
    public static final int errorCodeA = 101;
    public static final int errorCodeB = 101;
    public static final int errorCodeC = 102;
    public static final int errorCodeD = 158;
}
