/*
 * Static wrapper over android.util.Log with a configurable tag. Every method drops null or empty
 * messages, and debug output obeys a global switch.
 */
package cn.ralnevan.datasdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * @Description 日志封装类
 */

public final class SdkLog {

    public static boolean debugEnabled;
    public static String logTag = "DataSdk";

    public static void setConfig(boolean debug, String tag) {
        SdkLog.debugEnabled = debug;

        // A null tag keeps the previous tag, which starts as DataSdk.
        if(tag != null) {
            SdkLog.logTag = tag;
        }
    }

    public static void logDebug(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        logVerbose(msg, false);
    }

    public static void logInfo(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        Log.i(logTag, msg);
    }

    public static void logError(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        Log.e(logTag, msg);
    }

    /**
     * With necessary set to true, messages log at verbose level even when debug is off. logDebug
     * passes false, so it stays silent unless setConfig enabled debugging.
     */
    public static void logVerbose(String msg, boolean necessary) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        if(debugEnabled || necessary) {
            Log.v(logTag, msg);
        }
    }

}
