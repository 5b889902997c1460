// Stand-in for the Bugly crash reporter: the hooks it calls while handling a crash.
package com.tencent.feedback.eup;

public interface CrashHandleListener {

    void onCrashHandleStart(boolean nativeCrashed, String crashDetailMsg);

    String getCrashExtraMessage(boolean nativeCrashed, String stackTrace, String crashDetailMsg,
                                String errorMessage, int crashId, long crashTime);

    byte[] getCrashExtraData(boolean nativeCrashed, String stackTrace, String crashDetailMsg,
                             String javaException, int crashId, long crashTime);

    boolean onCrashSaving(boolean nativeCrashed, String stackTrace, String crashDetailMsg, String errorMsg,
                          String stack, int crashId, long crashTime, String extra1, String extra2,
                          String extra3, String extra4);

    boolean onCrashHandleEnd(boolean nativeCrashed);
}
