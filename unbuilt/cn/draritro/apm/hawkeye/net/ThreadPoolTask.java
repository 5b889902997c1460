/*
 * Shared executor for network runnables, plus a main-thread Handler for delayed work. execute
 * feeds a fixed-size pool with a bounded queue. executeDelayed and executeDelayedToUI post to the
 * main looper after a delay. destory shuts the pool down and clears the singleton so getInstance
 * builds a new one.
 */
package cn.draritro.apm.hawkeye.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.draritro.apm.jarvis.log.JLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTask {
    private static ThreadPoolTask instance;

    private static final ThreadFactory threadFactory = new TaskThreadFactory();

    private MainHandler handler;

    /**
     * Bound to the main looper; it ignores messages, so it serves only posted runnables.
     */
    private static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    private ThreadPoolTask() {
        cpuCount = Runtime.getRuntime().availableProcessors();
        maxPoolSize = cpuCount + 3;
        fixedThreads = 3;
        // Core and maximum sizes are equal, so 4 processors give 7 threads. When the 10000-slot
        // queue is full, the oldest waiting task is discarded and the new one is queued.
        executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 3L,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10000),
                threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private void postDelayedOnUi(Runnable run, long delayMillis) {
        getHandler().postDelayed(run, delayMillis);
    }

    private void postDelayedWrapped(Runnable run, long delayMillis) {
        // The runnable is wrapped in a DelayedTask that holds this pool before it is posted to the
        // main looper.
        getHandler().postDelayed(new DelayedTask(this, run), delayMillis);
    }

    public static ThreadPoolTask getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolTask.class) {
                if (instance == null) {
                    instance = new ThreadPoolTask();
                }
            }
        }
        return instance;
    }

    private final int cpuCount;
    private final int maxPoolSize;
    private final int fixedThreads;
    ThreadPoolExecutor executor;

    public void destory() {
        try {
            if (executor != null) {
                // shutdown lets tasks already queued finish but rejects new ones. Afterwards this
                // object has no executor, so callers must fetch a new instance.
                executor.shutdown();
                executor = null;
                ThreadPoolTask.instance = null;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            try {
                if (executor != null) {
                    // Fallback used when a security check refuses the orderly shutdown.
                    executor.shutdownNow();
                    executor = null;
                    ThreadPoolTask.instance = null;
                }
            } catch (SecurityException se) {
                se.printStackTrace();
            }
        }

    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void executeDelayed(Runnable runnable, long delay) {
        postDelayedWrapped(runnable, delay);
    }

    public void executeDelayedToUI(Runnable runnable, long delay) {
        postDelayedOnUi(runnable, delay);
    }

    public long getTaskCount() {
        JLog.d(this, "Hawkeye", String.format("线程池workQueue排队任务数：%s", executor.getTaskCount()));
        return executor.getTaskCount();
    }

    private Handler getHandler() {
        // Creates the handler on first use under the lock, so concurrent callers share one
        // instance.
        synchronized (this) {
            if (handler == null) {
                handler = new MainHandler();
            }
            return handler;
        }
    }
}
