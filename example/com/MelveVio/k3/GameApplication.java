/*
 * Gives the SDK the context in attachBaseContext, after the superclass has stored it, and starts
 * it in onCreate: the same two steps in the same order that ChannelBuild.start repeats.
 */
package com.MelveVio.k3;

import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.KKKGameSdk;

/**
 * The example game's Application: it hands the SDK its context first, as a game must.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KKKGameSdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KKKGameSdk.getInstance().initApplication(this);
    }
}
