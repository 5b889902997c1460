/*
 * A static front over one LogPrint, built once when the class loads. Every call delegates to that
 * single printer, so all callers share its tag and trace-id state. getTraceId is the only method
 * that changes a result, turning an empty id into null.
 */
package com.peltetra.Util;

import com.peltetra.Util.log.LogAdapterFactory;
import com.peltetra.Util.log.LogPrint;

/**
 * The layer's log: one LogPrint behind static calls.
 */
public final class PTLog {
    private static final LogAdapterFactory sLog = new LogPrint().init("");

    private PTLog() {
    }

    public static LogAdapterFactory init(String tag) {
        return sLog.init(tag);
    }

    /** The printer with a tag for the next line only. */
    public static LogAdapterFactory tag(String tag) {
        return sLog.tag(tag);
    }

    public static void d(String msg) {
        sLog.d(msg);
    }

    public static void e(String msg) {
        sLog.e(msg);
    }

    public static void createTraceId(String tag) {
        sLog.createTraceId(tag);
    }

    /** The trace id under the tag; null before any trace id was made. */
    public static String getTraceId(String tag) {
        String id = sLog.getTraceId(tag);
        // Turning empty into null lets callers test for a missing trace id with a null check
        // alone.
        return id.isEmpty() ? null : id;
    }

    public static void cleanTraceId() {
        sLog.cleanTraceId();
    }
}
