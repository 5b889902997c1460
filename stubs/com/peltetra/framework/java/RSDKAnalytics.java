package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceAnalytics;
import com.peltetra.framework.PluginWrapper;

import java.util.Hashtable;
import java.util.Map;

/** Stand-in for the RSDK framework core (not in the tree): the analytics plugins (type 4). */
public final class RSDKAnalytics extends PluginFacade {
    private static final RSDKAnalytics sInstance = new RSDKAnalytics();

    private RSDKAnalytics() {
        super(4);
    }

    public static RSDKAnalytics getInstance() {
        return sInstance;
    }

    /** The event with its fields to the plugin; fields without a value are left out. */
    public void logEvent(String pluginId, String eventId, Map<String, String> params) {
        Object plugin = PluginWrapper.getPlugin(type, pluginId);
        if (!(plugin instanceof InterfaceAnalytics)) {
            return;
        }
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                table.put(e.getKey(), e.getValue());
            }
        }
        ((InterfaceAnalytics) plugin).logEvent(eventId, table);
    }
}
