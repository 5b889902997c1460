/*
 * Looks up CrashSight's reporter by reflection, so the layer does not depend on it at compile
 * time, and passes the exception to its static report method.
 */
package com.peltetra.Util.report;

import android.util.Log;

/**
 * Reports a crash to CrashSight when the game packs it (com.uqm.crashsight.crashreport.CrashReport); otherwise only logs that it is absent.
 */
public class ReflectCrashSight {
    private static final String TAG = "ReflectCrashSight";

    public static void reportCrashToCrashSight(Exception e) {
        try {
            // The report method is static, so the call goes through a null receiver.
            Class.forName("com.uqm.crashsight.crashreport.CrashReport")
                    .getMethod("postCatchedException", Throwable.class).invoke(null, e);
        } catch (ClassNotFoundException notPacked) {
            Log.w(TAG, "CrashSight is not in this app: " + e.getMessage());
        } catch (Exception failed) {
            // A missing method, access error or exception inside the reporter is only logged, so
            // reporting never crashes the caller.
            Log.e(TAG, "report to CrashSight failed", failed);
        }
    }

    public static void reportCrashToCrashSight(String message) {
        // The message becomes a new Exception, which also gives a stack trace from this call site.
        reportCrashToCrashSight(new Exception(message));
    }
}
