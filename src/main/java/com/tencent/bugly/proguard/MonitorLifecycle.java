/*
 * Three callbacks: moving to background, moving to foreground, and receiving a session id.
 */
package com.tencent.bugly.proguard;

public interface MonitorLifecycle {
    void onBackground();

    void onForeground();

    void onSessionId(String sessionId);
}
