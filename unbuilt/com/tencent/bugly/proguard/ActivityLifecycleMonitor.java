/*
 * Forwards activity destroy events from the shared lifecycle callback registry to the inherited
 * onActivityDestroyed handler, and register and unregister add and remove one callback object.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.lifecycle.IActivityStateCallback;
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback;

/**
 * Activity生命周期模块
 */
public class ActivityLifecycleMonitor extends LifecycleModule {

    public ActivityLifecycleMonitor(BugContext context) {
        super(context);
    }

    @Override
    public boolean isSupported() {
        // 低于4.0版本不支持
        return AndroidVersion.isOverIceScreamSandwich();
    }

    @Override
    public boolean register() {
        LifecycleCallback.register(activityStateCallback);
        return true;
    }

    @Override
    public void unregister() {
        LifecycleCallback.unRegister(activityStateCallback);
    }

    /**
     * Because this single final instance is kept, unregister removes exactly the object that
     * register added; only onDestroy is overridden here.
     */
    public final IActivityStateCallback activityStateCallback = new ActivityLifecycleCallbacks() {
        @Override
        public void onDestroy(Activity activity) {
            ActivityLifecycleMonitor.this.onActivityDestroyed(activity);
        }
    };
}
