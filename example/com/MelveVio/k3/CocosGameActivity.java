/*
 * The Cocos example's activity. On creation it calls GameAPI.setup with itself, a new
 * RSDKPlatformService and a callback that prints the init result. Every lifecycle, intent, result
 * and focus event it receives is passed on to the matching GameAPI call after the superclass has
 * handled it.
 */
package com.MelveVio.k3;

import android.content.Intent;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.RSDKPlatformService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The example Cocos game's Activity: it hands GameAPI the RSDK platform service and forwards its
 * lifecycle; its native code calls GameAPI.apiCall from the GL thread.
 */
public class CocosGameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup runs after super.onCreate, so the Cocos activity is fully created before GameAPI
        // receives it. The onStart that follows then reaches a GameAPI that is already set up.
        GameAPI.setup(this, new RSDKPlatformService(),
                (code, data) -> System.out.println("[game] init " + code + " " + data));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameAPI.onGameStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameAPI.onGameRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameAPI.onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameAPI.onGamePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameAPI.onGameStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameAPI.onGameDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameAPI.onGameNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameAPI.onWindowFocusChanged(hasFocus);
    }
}
