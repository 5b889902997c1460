package com.peltetra.framework;

import java.util.Map;

/** Stand-in for the RSDK framework core (not in the tree): a customer-service plugin, plugin type 6. */
public interface InterfaceCustomerService {
    void showChatService(String param);

    void showFAQs(String param);

    void showFAQ(Map<String, String> info);

    void showContactus(Map<String, String> info);

    void showCustomerService(Map<String, String> info);

    void showHelp(Map<String, String> info);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
