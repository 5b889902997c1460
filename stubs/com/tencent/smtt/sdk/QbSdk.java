// Stand-in for the third-party web view SDK (com.tencent.smtt): engine set-up. No own engine here: the system web view serves, so the view init
// reports false (not the SDK's engine) once the core is "ready".
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isOwnEngine);
    }

    /**
     * Settings are ignored; the real SDK applies them to its engine.
     */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
