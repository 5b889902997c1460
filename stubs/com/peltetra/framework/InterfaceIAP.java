package com.peltetra.framework;

import java.util.Hashtable;

/** Stand-in for the RSDK framework core (not in the tree): a pay plugin, plugin type 1. */
public interface InterfaceIAP {
    void payForProduct(Hashtable<String, String> productInfo);

    String getOrderId();

    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
