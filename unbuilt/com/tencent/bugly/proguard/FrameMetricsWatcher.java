/*
 * Collects per-frame timing from the windows of started activities and forwards it to a listener.
 * start registers for activity lifecycle events and attaches to the current activity; afterwards
 * onStart attaches to each started activity's window, and onStop or onDestroy detaches it. Each
 * frame report, delivered on the given handler, updates one shared FrameMetricsData and passes
 * that same object to the listener. stop unregisters, detaches every tracked window and clears the
 * tracking map.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.Handler;
import android.view.FrameMetrics;
import android.view.Window;

import com.tencent.rmonitor.common.lifecycle.LifecycleCallback;
import com.tencent.rmonitor.common.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class FrameMetricsWatcher extends ActivityLifecycleCallbacks implements Window.OnFrameMetricsAvailableListener {
    public static final String TAG = "RMonitor_FrameMetricsWatcher";
    /**
     * Keyed by activity hashCode with weak values so tracked activities are not kept alive; a
     * present key means this listener was attached to that activity's window.
     */
    public final HashMap<Integer, WeakReference<Activity>> activityWindows = new HashMap<>();
    public final FrameMetricsData frameData = new FrameMetricsData();
    public final Handler handler;
    public final FrameListener listener;
    public boolean started = false;

    public interface FrameListener {
        void onFrameCollected(FrameMetricsData frameData);
    }

    public FrameMetricsWatcher(FrameListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void unwatchActivity(Activity activity) {
        // Only detaches when the activity was tracked, so calling this for an activity never
        // attached leaves its window untouched.
        if (activity != null && !this.activityWindows.isEmpty()) {
            WeakReference<Activity> toRemove = this.activityWindows.remove(Integer.valueOf(activity.hashCode()));
            if (toRemove != null) {
                removeFrameListener(activity);
            }
        }
    }

    @Override
    public final void onStart(Activity activity) {
        watchActivity(activity);
    }

    @Override
    public final void onStop(Activity activity) {
        unwatchActivity(activity);
    }

    @Override
    public final void onDestroy(Activity activity) {
        unwatchActivity(activity);
    }

    @Override
    public final void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
        if (Logger.verbos && dropCountSinceLastInvocation > 0) {
            Logger.INSTANCE.v(TAG, StringConcat.concat("onFrameMetricsAvailable dropCount: ", dropCountSinceLastInvocation));
        }
        // Frames arriving while not started are ignored; the listener gets the same frameData
        // instance every time, overwritten by the next frame.
        if (this.started && frameMetrics != null) {
            this.frameData.update(frameMetrics);
            if (this.listener != null) {
                this.listener.onFrameCollected(this.frameData);
            }
        }
    }

    public void removeFrameListener(Activity activity) {
        if (activity != null) {
            try {
                activity.getWindow().removeOnFrameMetricsAvailableListener(this);
            } catch (Throwable e) {
                Logger.INSTANCE.exception(TAG, "removeListenerInner", e);
            }
        }
    }

    public final void start() {
        // Needs both a listener and a handler; a second call while started does nothing.
        if (this.listener != null && this.handler != null && !this.started) {
            this.started = true;
            LifecycleCallback.register(this);
            // The current activity may have started before registration, so its onStart would not
            // arrive; it is attached here directly.
            watchActivity(DispatchHub.getCurrentActivity());
        }
    }

    public final void stop() {
        if (this.started) {
            LifecycleCallback.unRegister(this);
            for (Map.Entry<Integer, WeakReference<Activity>> entry : this.activityWindows.entrySet()) {
                WeakReference<Activity> ref = (WeakReference) entry.getValue();
                if (ref != null) {
                    // The weak reference may already be cleared; removeFrameListener ignores a
                    // null activity.
                    removeFrameListener((Activity) ref.get());
                }
            }
            this.activityWindows.clear();
            this.started = false;
        }
    }

    public void watchActivity(Activity activity) {
        if (activity != null) {
            int hashCode = activity.hashCode();
            // The map entry is stored before the window call, so if attaching throws, later calls
            // for the same activity skip it until it is unwatched.
            if (this.activityWindows.get(Integer.valueOf(hashCode)) == null) {
                this.activityWindows.put(Integer.valueOf(hashCode), new WeakReference(activity));
                try {
                    // The handler passed here is the thread on which onFrameMetricsAvailable runs.
                    activity.getWindow().addOnFrameMetricsAvailableListener(this, this.handler);
                } catch (Throwable e) {
                    Logger.INSTANCE.exception(TAG, "addListener", e);
                }
            }
        }
    }
}
