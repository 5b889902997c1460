/*
 * Runs each RealTimeSendModel's runnable on a lazily created fixed thread pool, building a default
 * HTTP runnable from the model's url, bytes and response when none is given.
 */
package cn.ralnevan.datasdk;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealTimeSender {

    /**
     * Read only when the pool is first created; a change after the first send has no effect.
     */
    public int threadCount =1;
    public ExecutorService executor;

    public RealTimeSender() {

    }

    public void send(RealTimeSendModel model) {
        if (model == null) {
            return;
        }

        // A model with neither a runnable nor a url is dropped; the built runnable is stored on
        // the model, so resending the same model reuses it.
        if (model.realTimeSendRunnable == null) {
            SdkLog.logDebug("use DefaultRealTimeSendRunnable");
            if (TextUtils.isEmpty(model.url)) {
                SdkLog.logDebug("send fail, cause RealTimeSendModel.url is empty");
                return;
            }

            model.realTimeSendRunnable = new DefaultRealTimeSendRunnable(model.url, model.dataBytes, null, model.response);
        } else {
            SdkLog.logDebug("use custom RealTimeSendRunnable");
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
        executor.execute(model.realTimeSendRunnable);
    }

    public void release() {

    }
}
