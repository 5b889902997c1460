/*
 * Static native entry points that return extra crash data, one as bytes and one as text.
 */
package com.tencent.ysdk.shell.module.bugly;

/**
 * 游戏原生层的崩溃附加信息，没有链接原生库时调用抛出UnsatisfiedLinkError
 */
public class BuglyNativeListener {
    public static native byte[] OnCrashExtDataNotify();

    public static native String OnCrashExtMessageNotify();
}
