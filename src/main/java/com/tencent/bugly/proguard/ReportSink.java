/*
 * Delivers JSON events to named callbacks on a single daemon thread. The static register creates
 * the shared instance on first use, which starts its worker. enqueue puts events on an unbounded
 * queue, and the worker takes them one at a time and hands each to the callback stored under the
 * event's "name" field. Removing the last callback through unregister, or calling shutdown,
 * interrupts the worker and clears the instance, so a later register builds a fresh sink with a
 * new thread.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.callback.Callback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class ReportSink {
    public static volatile ReportSink instance;
    public final ConcurrentHashMap<String, Callback> callbacks = new ConcurrentHashMap<>();
    public final LinkedBlockingQueue<JSONObject> queue = new LinkedBlockingQueue<>();
    public final Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {
            ReportSink.runWorker(ReportSink.this);
        }
    }, "Bugly-CBM");

    public ReportSink() {
        // Daemon so a worker blocked on the queue does not keep the process alive; the thread
        // starts in the constructor, so every new instance has a running worker.
        this.worker.setDaemon(true);
        this.worker.start();
    }

    public static void runWorker(ReportSink sink) {
        sink.drainQueue();
    }

    /**
     * Synchronized with unregister and shutdown so the check-then-create on instance cannot make
     * two sinks; null names or callbacks are ignored, and a repeated name replaces the earlier
     * callback.
     */
    public static synchronized void register(String name, Callback callback) {
        if (name != null && callback != null) {
            if (instance == null) {
                instance = new ReportSink();
            }
            instance.callbacks.put(name, callback);
        }
    }

    public static synchronized void unregister(String name) {
        if (instance != null && name != null) {
            instance.callbacks.remove(name);
            // The worker thread is stopped once the last callback is gone
            if (instance.callbacks.isEmpty()) {
                instance.worker.interrupt();
                instance = null;
            }
        }
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            instance.worker.interrupt();
            instance = null;
        }
    }

    public final void putCallback(String name, Callback callback) {
        this.callbacks.put(name, callback);
    }

    public final boolean hasCallback(String name) {
        return this.callbacks.containsKey(name);
    }

    // Delivers queued events until the worker thread is interrupted
    public final void drainQueue() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                dispatch(this.queue.take());
            } catch (InterruptedException e) {
                // take() clears the interrupt flag when it throws, so it is set again here; the
                // loop condition then sees it and the worker ends.
                Thread.currentThread().interrupt();
            } catch (Throwable ignored) {
            }
        }
    }

    public final void removeCallback(String name) {
        this.callbacks.remove(name);
    }

    public static boolean isRegistered(String name) {
        // Reads the volatile field once, so a concurrent unregister setting it to null cannot
        // cause a null dereference between the check and the lookup.
        ReportSink sink = instance;
        boolean registered = false;
        if (sink != null && name != null) {
            try {
                registered = sink.callbacks.containsKey(name);
            } catch (Throwable ignored) {
            }
        }
        return registered;
    }

    public final void dispatch(JSONObject event) {
        // With a null fallback, optString yields null when the key is absent, so unnamed events
        // are dropped, as are names with no registered callback.
        String name = event.optString("name", null);
        if (name == null) {
            return;
        }
        Callback callback = this.callbacks.get(name);
        if (callback == null) {
            return;
        }
        // Callback failures are swallowed so one failing callback cannot stop the worker.
        try {
            callback.onCallback(event);
        } catch (Throwable ignored) {
        }
    }

    public static void enqueue(JSONObject event) {
        ReportSink sink = instance;
        if (sink != null && event != null) {
            try {
                // offer on this unbounded queue does not block; when no sink exists the event is
                // simply dropped.
                sink.queue.offer(event);
            } catch (Throwable ignored) {
            }
        }
    }

    public final boolean hasNoCallbacks() {
        return this.callbacks.isEmpty();
    }

    public final void stopWorker() {
        this.worker.interrupt();
    }
}
