/*
 * Watches main-looper message dispatch and sends a JSON stat to the sink registered under msg_lag
 * when a dispatch value reaches the threshold, tagging it with the latest scene. start creates and
 * registers one shared instance, and stop undoes that.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import com.tencent.bugly.callback.Callback;
import com.tencent.bugly.common.looper.ILooperDispatchListener;
import com.tencent.bugly.common.looper.LooperDispatchWatcher;

import org.json.JSONObject;

public class MsgLagMonitor implements ILooperDispatchListener, SceneListener {
    public static final String MSG_LAG_KEY = "msg_lag";
    public static volatile MsgLagMonitor instance;

    public volatile long thresholdMs;
    public volatile String scene;

    public MsgLagMonitor(long thresholdMs) {
        this.thresholdMs = thresholdMs;
        this.scene = "";
    }

    public static synchronized void start(long thresholdMs, Callback callback) {
        // The callback is registered on every call; when an instance already exists, only its
        // threshold changes and no second listener is added.
        ReportSink.register(MSG_LAG_KEY, callback);
        if (instance != null) {
            instance.thresholdMs = thresholdMs;
            return;
        }

        instance = new MsgLagMonitor(thresholdMs);
        LooperDispatchWatcher.Companion.register(Looper.getMainLooper(), instance);
        DispatchHub.getInstance().addSceneListener(instance);
    }

    @Override
    public void onDispatchStart(String message, long id) {
    }

    @Override
    public void onDispatchEnd(String message, long id, long start) {
        // The third argument is both compared and reported as the delay: with a threshold of 200,
        // a value of 350 is reported and 150 is not. Reports stop once the key is unregistered.
        if (start >= thresholdMs && ReportSink.isRegistered(MSG_LAG_KEY)) {
            try {
                JSONObject stat = new JSONObject();
                stat.put("name", MSG_LAG_KEY);
                stat.put("timeStamp", System.currentTimeMillis());
                stat.put("scene", scene);
                stat.put("delay", start);
                ReportSink.report(stat);
            } catch (Throwable ignored) {
            }
        }
    }

    public static synchronized void stop() {
        if (instance == null) {
            return;
        }

        // The instance is detached from both sources before it is cleared, so a later start builds
        // a fresh one.
        LooperDispatchWatcher.Companion.unregister(Looper.getMainLooper(), instance);
        DispatchHub.getInstance().removeSceneListener(instance);
        instance = null;
        ReportSink.unregister(MSG_LAG_KEY);
    }

    @Override
    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
