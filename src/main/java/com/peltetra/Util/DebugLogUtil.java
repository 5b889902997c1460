/*
 * Keeps the app key from init in a static field and puts it in front of each debug log entry,
 * which is printed through PTLog.
 */
package com.peltetra.Util;

import android.content.Context;

/**
 * The debug mode's call log: every call the game makes and every parameter check that fails,
 * written to the log under the app key init gave.
 */
public class DebugLogUtil {
    private static String sAppKey = "";

    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        sAppKey = appKey;
    }

    public static void logToServer(DebugLogV2 log) {
        // Entries logged before init carry the field's initial value instead of a key, so init
        // should run first.
        PTLog.tag("DEBUG-LOG").d(sAppKey + " " + log.toJson());
    }
}
