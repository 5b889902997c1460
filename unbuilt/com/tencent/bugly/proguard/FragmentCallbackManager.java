/*
 * Singleton that hands fragment lifecycle listeners to fragment lifecycle adapters (framework
 * fragments on newer Android, AndroidX and support v4) and forwards activity create and destroy
 * events to them. Adding a listener starts the manager if needed; starting adds each adapter that
 * can be obtained and registers an activity lifecycle callback. The listener is then added to
 * every adapter held. Removing the last listener stops the manager, which unregisters the callback
 * and drops the adapters. The listener set, adapter set and started flag are shared state.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback;
import com.tencent.rmonitor.common.logger.Logger;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment全局回调管理
 */
public class FragmentCallbackManager {

    public static final String TAG = "FragmentCallbackManager";
    /**
     * Registered on start and unregistered on stop.
     */
    public ActivityLifecycleAdapter lifecycleCallback = new ActivityLifecycleAdapter();
    /**
     * Copy-on-write, so the activity callbacks can iterate while start or stop changes the set;
     * adding the same adapter instance twice keeps only one entry.
     */
    public CopyOnWriteArraySet<FragmentLifecycleListener2> adapters = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<FragmentLifecycleListener> listeners =
            new CopyOnWriteArraySet<>();

    /**
     * The JVM builds the singleton on first use of this holder, through getInstance or an activity
     * callback.
     */
    public static final class Holder {

        public static final FragmentCallbackManager instance = new FragmentCallbackManager();
    }

    public final AtomicBoolean started = new AtomicBoolean(false);

    public FragmentCallbackManager() {

    }

    public static FragmentCallbackManager getInstance() {
        return Holder.instance;
    }

    public void addListener(FragmentLifecycleListener l) {
        if (null == l) {
            return;
        }

        listeners.add(l);

        // Start must run before the loop below, so the adapters already exist when this listener
        // is added to them.
        if (!started.get()) {
            start();
        }

        for (FragmentLifecycleListener2 adapter : adapters) {
            adapter.addListener(l);
        }
    }

    public void removeListener(FragmentLifecycleListener l) {
        // Returns early while stopped, so nothing is removed from the sets then.
        if (null == l || !started.get()) {
            return;
        }

        listeners.remove(l);

        for (FragmentLifecycleListener2 adapter : adapters) {
            adapter.removeListener(l);
        }

        // Removing the last listener tears down the activity hook and the adapters.
        if (listeners.size() == 0) {
            stop();
        }
    }

    public void start() {
        if (started.get()) {
            return;
        }

        started.compareAndSet(false, true);

        // Each adapter is tried in its own block, so a Throwable from one getInstance, such as a
        // missing class, only logs a warning and the rest are still added.
        try {
            if (AndroidVersion.isOverO()) {
                adapters.add(AndroidOFragmentLifecycleAdapter.getInstance());
            }
        } catch (Throwable e) {
            Logger.INSTANCE.w(TAG, "AndroidOFragmentLifecycleAdapter start failed");
        }

        try {
            adapters.add(AndroidXFragmentLifecycleAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w(TAG, "AndroidXFragmentLifecycleAdapter start failed");
        }

        try {
            adapters.add(AndroidV4FragmentLifecycleAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w(TAG, "AndroidV4FragmentLifecycleAdapter start failed");
        }

        // The activity hook is registered only after the adapters are in place.
        LifecycleCallback.register(lifecycleCallback);

        Logger.INSTANCE.i(TAG, "start success");
    }

    public final void stop() {
        if (!started.get()) {
            return;
        }

        started.compareAndSet(true, false);

        // Unregistering first means no more activity events are forwarded while the adapters are
        // being removed.
        LifecycleCallback.unRegister(lifecycleCallback);

        try {
            adapters.remove(AndroidOFragmentLifecycleAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w(TAG, "AndroidOFragmentLifecycleAdapter stop failed");
        }

        try {
            adapters.remove(AndroidXFragmentLifecycleAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w(TAG, "AndroidXFragmentLifecycleAdapter stop failed");
        }

        try {
            adapters.remove(AndroidV4FragmentLifecycleAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w(TAG, "AndroidV4FragmentLifecycleAdapter stop failed");
        }

        Logger.INSTANCE.i(TAG, "stop success");
    }


    public static class ActivityLifecycleAdapter extends ActivityLifecycleCallbacks {

        @Override
        public void onCreate(Activity activity) {
            // Reads the singleton's adapter set, not the set of whichever manager registered this
            // callback, and calls only adapters that report support for this activity.
            for (FragmentLifecycleListener2 adapter : Holder.instance.adapters) {
                if (adapter.isSupported(activity)) {
                    adapter.onActivityCreate(activity);
                }
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            for (FragmentLifecycleListener2 adapter : Holder.instance.adapters) {
                if (adapter.isSupported(activity)) {
                    adapter.onActivityDestroy(activity);
                }
            }
        }
    }

}
