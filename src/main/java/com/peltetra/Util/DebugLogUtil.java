package com.peltetra.Util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The debug mode's call log: every call the game makes and every parameter check that fails,
 * written to the log under the app key init gave, and kept for the session.
 */
public class DebugLogUtil {
    private static String sAppKey = "";
    private static final List<String> sLogs = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        sAppKey = appKey;
    }

    public static void logToServer(DebugLogV2 log) {
        String line = log.toJson();
        sLogs.add(line);
        PTLog.tag("DEBUG-LOG").d(sAppKey + " " + line);
    }

    /** The lines logged so far. */
    public static List<String> logs() {
        return new ArrayList<String>(sLogs);
    }
}
