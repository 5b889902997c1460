/*
 * Keeps a process-wide list of upload listeners and passes each report's success or failure, with
 * module and content, to every registered listener.
 */
package com.tencent.bugly.common.reporter.upload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadListenerMng {

    public static List<IUploadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A copy-on-write list iterates over a snapshot, so a listener registered mid-loop misses this
     * event.
     */
    public static void notifyReportFailure(String module, String content) {
        for (IUploadListener listener : listeners) {
            listener.onReportFailure(module, content);
        }
    }

    public static void notifyReportSuccess(String module, String content) {
        for (IUploadListener listener : listeners) {
            listener.onReportSuccess(module, content);
        }
    }

    public static void registerListener(IUploadListener listener) {
        // Skips a listener that is already registered, so no listener is added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
