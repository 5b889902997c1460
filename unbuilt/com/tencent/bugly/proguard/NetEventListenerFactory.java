/*
 * Gives OkHttp one shared NetEventListener for all calls while enabled, and EventListener.NONE
 * otherwise. The listener is built lazily on the first create after enabling. enable and disable
 * flip the flag and start or stop the listener if it exists. onCallEnd forwards call results to it
 * without checking the flag.
 */
package com.tencent.bugly.proguard;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * EventListener.Factory 实例共享 NetEventListener
 */
public class NetEventListenerFactory implements EventListener.Factory, NetListenerLifecycle {
    /**
     * Null until the first create while enabled; after that it is kept across disable and enable.
     */
    public NetEventListener listener = null;
    public final AtomicBoolean enabled = new AtomicBoolean(false);
    public final NetListenerConfig listenerConfig;

    public NetEventListenerFactory(NetListenerConfig listenerConfig) {
        this.listenerConfig = listenerConfig;
    }

    public void enable() {
        enabled.compareAndSet(false, true);
        NetEventListener listener = this.listener;
        // Enabling before any call leaves nothing to start here; create starts the listener when
        // it first builds it.
        if (listener != null) {
            listener.start();
        }
    }

    public void disable() {
        enabled.compareAndSet(true, false);
        NetEventListener listener = this.listener;
        if (listener != null) {
            listener.stop();
        }
    }

    @Override
    public EventListener create(final Call call) {
        // While disabled, OkHttp gets a no-op listener for that call.
        if (!enabled.get()) {
            return EventListener.NONE;
        }
        if (listener == null) {
            synchronized (NetEventListenerFactory.class) {
                if (listener == null) {
                    listener = new NetEventListener(listenerConfig);
                }
                listener.start();
            }
        }
        return listener;
    }

    @Override
    public void onCallEnd(Call call, boolean isError, IOException e) {
        NetEventListener listener = this.listener;
        if (listener != null) {
            if (isError) {
                listener.callFailed(call, e);
            } else {
                listener.callEnd(call);
            }
        }
    }
}
