// Stand-in for the third-party crash report SDK: nothing is uploaded; an uncaught exception is
// handed to the crash callback and logged, then to the handler that was there before.
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static String userId = "";

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) { }
        /**
         * These setters drop their argument; the real strategy keeps it for its reports.
         */
        public void setAppPackageName(String name) { }
        public void setAppVersion(String version) { }
        public void setAppChannel(String channel) { }
        public void setAppReportDelay(long delayMs) { }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (strategy.callback != null) {
                    // The map is only logged and onCrashHandleStart2GetExtraDatas is never called;
                    // the real SDK attaches both to the report.
                    Map<String, String> data = strategy.callback.onCrashHandleStart(0, e.getClass().getName(),
                            String.valueOf(e.getMessage()), Log.getStackTraceString(e));
                    Log.e("CrashStandIn", "crash of user " + userId + ": " + data, e);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
