/*
 * Provides one lazily created object that holds a handler on the main looper, and registers or
 * unregisters that handler with the main looper's dispatch watcher on request.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import com.tencent.bugly.common.looper.LooperDispatchWatcher;

public class MainLooperWatcher {
    public static Object lock = new Object();
    public static MainLooperWatcher instance;

    public boolean registered;

    public MainLooperHandler2 mainHandler;

    public static MainLooperWatcher getInstance() {
        // Double-checked creation: the unlocked check skips the lock once the instance exists, and
        // the locked check stops two threads from each creating one.
        if (MainLooperWatcher.instance == null) {
            synchronized (MainLooperWatcher.lock) {
                if (MainLooperWatcher.instance == null) {
                    final MainLooperWatcher mainLooperWatcher = new MainLooperWatcher();
                    MainLooperWatcher.instance = mainLooperWatcher;
                }
            }
        }
        return MainLooperWatcher.instance;
    }

    public MainLooperWatcher() {
        this.registered = false;
        this.mainHandler = new MainLooperHandler2(Looper.getMainLooper());
    }

    public MainLooperHandler2 getMainHandler() {
        return this.mainHandler;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(final boolean registered) {
        // The flag follows the last requested state and is set only after the register or
        // unregister call returns.
        if (registered) {
            LooperDispatchWatcher.Companion.register(Looper.getMainLooper(), this.mainHandler);
            this.registered = true;
        } else {
            LooperDispatchWatcher.Companion.unregister(Looper.getMainLooper(), this.mainHandler);
            this.registered = false;
        }
    }
}
