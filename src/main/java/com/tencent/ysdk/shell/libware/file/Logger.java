/*
 * Gates Android log output by one process-wide level that init sets: d needs level 1, w needs 2 or
 * lower, e needs 3 or lower, and 0 or below silences everything. Every overload ends in the
 * tag-and-String form, which prints a null message as the text "null".
 */
package com.tencent.ysdk.shell.libware.file;

import android.content.Context;
import android.util.Log;

/**
 * YSDK日志：级别取自ysdkconf.ini的YSDK_LOG_LEVEL（0关闭，1全部，2警告和错误，3仅错误）
 */
public class Logger {
    private static final String DEFAULT_TAG = "YSDK";
    private static int sLevel = 1;

    public static void init(Context context, String qqAppId, String level) {
        try {
            // Any parse failure, including null or non-numeric text, falls back to level 1.
            sLevel = Integer.parseInt(level);
        } catch (Exception e) {
            sLevel = 1;
        }
        d(DEFAULT_TAG, "logger init, appid=" + qqAppId + " level=" + sLevel);
    }

    private static boolean enabled(int priority) {
        // Example: level 2 passes w (2) and e (3) but not d (1); a level above 3 passes nothing.
        return sLevel > 0 && priority >= sLevel;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled(1)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled(2)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled(3)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable t) {
        e(tag, Log.getStackTraceString(t));
    }
}
