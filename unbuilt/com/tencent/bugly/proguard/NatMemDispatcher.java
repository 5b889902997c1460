/*
 * Static bridge for native-memory events. The notify methods fan each event out to the listeners
 * registered in ListenerManager.natMemListener, and the tag methods pass tag names straight to the
 * NatMemMonitor singleton. The listener list is fetched anew on every call, so listeners added or
 * removed between events are picked up.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.base.plugin.listener.ListenerManager;
import com.tencent.rmonitor.natmem.NatMemMonitor;
import java.util.Iterator;

public class NatMemDispatcher {
    public static void notifyNatMemCleanup() {
        // Only entries implementing NatMemListener get the callback; other IBaseListener entries
        // in the same list are skipped.
        for (IBaseListener iBaseListener : ListenerManager.natMemListener.getListenerList()) {
            if (iBaseListener instanceof NatMemListener) {
                ((NatMemListener) iBaseListener).onNatMemCleanup();
            }
        }
    }

    public static void notifyNatMemEvent(int i) {
        // The integer event is passed unchanged to every matching listener, in the order
        // getListenerList returns them.
        Iterator<IBaseListener> it = ListenerManager.natMemListener.getListenerList().iterator();
        while (it.hasNext()) {
            IBaseListener next = it.next();
            if (next instanceof NatMemListener) {
                ((NatMemListener) next).onNatMemEvent(i);
            }
        }
    }

    public static void notifyNatMemTagEvent(String str, int i) {
        // Each matching listener receives the same tag and value pair, e.g. ("tag", 3).
        Iterator<IBaseListener> it = ListenerManager.natMemListener.getListenerList().iterator();
        while (it.hasNext()) {
            IBaseListener next = it.next();
            if (next instanceof NatMemListener) {
                ((NatMemListener) next).onNatMemTagEvent(str, i);
            }
        }
    }

    public static void removeNatMemTag(String str) {
        // No checks happen here; setting and removing tags are left to the monitor.
        NatMemMonitor.getInstance().removeNatMemTag(str);
    }

    public static void setNatMemTag(String str) {
        NatMemMonitor.getInstance().setNatMemTag(str);
    }
}
