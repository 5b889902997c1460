// Stand-in for the Aliyun log producer: keeps each log it is sent in sentLogs instead of uploading it.
package com.aliyun.sls.android.producer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {

    /** Every log sent by any client, listed once its result has been reported to the callback. */
    public static final List<Log> sentLogs = new CopyOnWriteArrayList<Log>();

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "log-producer");
        thread.setDaemon(true);
        return thread;
    });

    public final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    /** Sends on the producer's own thread; the callback hears the result there. */
    public LogProducerResult addLog(final Log log, int flush) {
        sender.execute(() -> {
            if (callback != null) {
                // Nothing is compressed, so both sizes are the raw size.
                int bytes = rawSize(log);
                callback.onCall(LogProducerResult.LOG_PRODUCER_OK.ordinal(), UUID.randomUUID().toString(), "", bytes, bytes);
            }
            sentLogs.add(log);
        });
        // Always OK, whatever the endpoint or credentials; the real client reports failed sends
        // through the callback's result code.
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private static int rawSize(Log log) {
        int bytes = 0;
        for (Map.Entry<String, String> field : log.content.entrySet()) {
            bytes += field.getKey().getBytes(StandardCharsets.UTF_8).length
                    + field.getValue().getBytes(StandardCharsets.UTF_8).length;
        }
        return bytes;
    }
}
