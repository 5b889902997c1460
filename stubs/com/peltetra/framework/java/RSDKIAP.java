package com.peltetra.framework.java;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.ui.RSDKIAPActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the RSDK framework core (not in the tree): the pay plugins (type 1). With several,
 * the player picks one on the pay picker (RSDKIAPActivity). One payment at a time: a second one
 * is refused until a result or the plugin resets the pay state.
 */
public final class RSDKIAP extends PluginFacade {
    private static final RSDKIAP sInstance = new RSDKIAP();
    private boolean paying;

    private RSDKIAP() {
        super(1);
    }

    public static RSDKIAP getInstance() {
        return sInstance;
    }

    public synchronized void resetPayState() {
        paying = false;
    }

    /**
     * Pays with the plugin. In debug mode the order is checked first (RSDKChecker.checkOrders); a
     * bad order or a missing plugin fails the payment (code 1).
     */
    public void payForProduct(String pluginId, Map<String, String> order) {
        synchronized (this) {
            if (paying) {
                onResult(1, "a payment is in progress");
                return;
            }
            paying = true;
        }
        if (Wrapper.isDebugMode() && !RSDKChecker.checkOrders(order)) {
            resetPayState();
            onResult(1, "order params error");
            return;
        }
        Object plugin = PluginWrapper.getPlugin(type, pluginId);
        if (!(plugin instanceof InterfaceIAP) || pluginId == null || pluginId.isEmpty()) {
            resetPayState();
            onResult(1, "no pay plugin " + pluginId);
            return;
        }
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (Map.Entry<String, String> e : order.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                table.put(e.getKey(), e.getValue());
            }
        }
        ((InterfaceIAP) plugin).payForProduct(table);
    }

    /** Opens the pay picker for the order, in the orientation developerInfo names. */
    public void payForProduct(Map<String, String> order) {
        if (RSDKStatus.isPayUIShowing) {
            return;
        }
        RSDKStatus.isPayUIShowing = true;
        Activity activity = (Activity) PluginWrapper.getContext();
        Intent intent = new Intent(activity, RSDKIAPActivity.class);
        intent.putExtra("map", new SerializableMap(new HashMap<String, String>(order)));
        intent.putExtra("orientation", "landscape".equals(Wrapper.getDeveloperInfo().get("Orientation"))
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        activity.startActivity(intent);
    }

    public String getOrderId(String pluginId) {
        Object plugin = PluginWrapper.getPlugin(type, pluginId);
        String orderId = plugin instanceof InterfaceIAP ? ((InterfaceIAP) plugin).getOrderId() : null;
        return orderId == null ? "" : orderId;
    }
}
