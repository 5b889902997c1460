/*
 * Finds the crash reporter by reflection at run time, so the layer compiles and runs without it on
 * the classpath. It then calls the reporter's static method with the exception.
 */
package com.peltetra.Util.report;

import android.util.Log;

/**
 * Reports a crash to Bugly when the game packs it (com.tencent.bugly.crashreport.CrashReport); otherwise only logs that it is absent.
 */
public class ReflectBugly {
    private static final String TAG = "ReflectBugly";

    public static void reportCrashToBugly(Exception e) {
        try {
            // postCatchedException is static, so invoke gets a null receiver.
            Class.forName("com.tencent.bugly.crashreport.CrashReport")
                    .getMethod("postCatchedException", Throwable.class).invoke(null, e);
        } catch (ClassNotFoundException notPacked) {
            Log.w(TAG, "Bugly is not in this app: " + e.getMessage());
        } catch (Exception failed) {
            // Any other failure, such as a missing method or an exception thrown inside the call,
            // is logged and not rethrown.
            Log.e(TAG, "report to Bugly failed", failed);
        }
    }

    public static void reportCrashToBugly(String message) {
        // Wraps the text in a new Exception so both overloads report the same way.
        reportCrashToBugly(new Exception(message));
    }
}
