/*
 * Adapts a typed MonitorListenerMng to the untyped ListenerSink contract. Each object passed in is
 * checked against the bound class, cast, and forwarded to the manager. Callers can therefore hand
 * over any object without knowing the listener type.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.base.plugin.listener.MonitorListenerMng;

public class ListenerBinding<T extends IBaseListener> implements ListenerSink {
    public final Class<T> listenerClass;
    public final MonitorListenerMng<T> listenerManager;

    public ListenerBinding(Class<T> cls, MonitorListenerMng<T> monitorListenerMng) {
        this.listenerClass = cls;
        this.listenerManager = monitorListenerMng;
    }

    @Override // com.tencent.bugly.proguard.ListenerSink
    public boolean addListener(Object obj) {
        // Objects of another type, and null (isInstance is false for null), are rejected with
        // false and never reach the manager.
        if (!this.listenerClass.isInstance(obj)) {
            return false;
        }
        this.listenerManager.addListener(this.listenerClass.cast(obj));
        return true;
    }

    @Override // com.tencent.bugly.proguard.ListenerSink
    public boolean removeListener(Object obj) {
        if (!this.listenerClass.isInstance(obj)) {
            return false;
        }
        // Returns true once the call is forwarded, whatever the manager did with it.
        this.listenerManager.removeListener(this.listenerClass.cast(obj));
        return true;
    }
}
