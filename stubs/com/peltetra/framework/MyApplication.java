package com.peltetra.framework;

import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.KKKGameSdk;

/**
 * Stand-in for the RSDK framework core's Application hooks (not in the tree): a build's
 * Application hands them its start, and they pass it to the plugins' SDK, this SDK, as its
 * Application must.
 */
public final class MyApplication {
    private MyApplication() {
    }

    public static void attachBaseContext(Application application, Context base) {
        KKKGameSdk.getInstance().attachBaseContext(application, base);
    }

    public static void onCreate(Application application) {
        KKKGameSdk.getInstance().initApplication(application);
    }
}
