package com.peltetra.framework;

import java.util.Hashtable;

/** Stand-in for the RSDK framework core (not in the tree): an analytics plugin, plugin type 4. */
public interface InterfaceAnalytics {
    void startSession();

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean capture);

    void setDebugMode(boolean debug);

    void logError(String errorId, String message);

    void logEvent(String eventName);

    void logEvent(String eventId, Hashtable<String, String> paramMap);

    void logTimedEventBegin(String eventName);

    void logTimedEventEnd(String eventName);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
