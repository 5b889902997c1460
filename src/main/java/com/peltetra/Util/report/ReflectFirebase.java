/*
 * Reaches Firebase Crashlytics by reflection, so the layer works whether or not the app packs it,
 * and records the exception as a non-fatal report.
 */
package com.peltetra.Util.report;

import android.util.Log;

/**
 * Reports a crash to Firebase Crashlytics when the game packs it (com.google.firebase.crashlytics.FirebaseCrashlytics); otherwise only logs that it is absent.
 */
public class ReflectFirebase {
    private static final String TAG = "ReflectFirebase";

    public static void reportCrashToFirebaseCrashlytics(Exception e) {
        try {
            Class<?> crashlytics = Class.forName("com.google.firebase.crashlytics.FirebaseCrashlytics");
            // Crashlytics is used through its singleton, so the instance is fetched first and
            // recordException is then called on it rather than statically.
            Object instance = crashlytics.getMethod("getInstance").invoke(null);
            crashlytics.getMethod("recordException", Throwable.class).invoke(instance, e);
        } catch (ClassNotFoundException notPacked) {
            Log.w(TAG, "Firebase Crashlytics is not in this app: " + e.getMessage());
        } catch (Exception failed) {
            // Any other failure, such as a changed method signature or an exception inside
            // Crashlytics, is logged and not rethrown.
            Log.e(TAG, "report to Firebase Crashlytics failed", failed);
        }
    }
}
