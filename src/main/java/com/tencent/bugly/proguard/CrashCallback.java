/*
 * Callback contract for crash handling, with a start notice carrying the crash kind and type,
 * hooks that supply extra bytes or text for a crash, a saved notice with full crash details, and
 * an end notice.
 */
package com.tencent.bugly.proguard;

public interface CrashCallback {
    byte[] getCrashExtraData(boolean nativeCrash, String crashType, String errorMessage, String errorStack, int errorCode, long crashTime);

    String getCrashExtraMessage(boolean nativeCrash, String crashType, String errorMessage, String errorStack, int errorCode, long crashTime);

    boolean onCrashHandleEnd(boolean nativeCrash);

    void onCrashHandleStart(boolean nativeCrash, String crashType);

    boolean onCrashSaved(boolean nativeCrash, String crashType, String errorType, String errorMessage, String errorStack, int errorCode, long crashTime, String userId, String appVersion, String processName, String threadName, String extraInfo);
}
