// Stand-in for the LieBao SDK's core: keeps the listener the game sets and the package it was
// started in; the lifecycle calls do nothing.
package com.lb.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.lb.sdk.listener.ILBSDKListener;

public class LBSDK {
    private static final LBSDK instance = new LBSDK();
    private ILBSDKListener listener;
    private String packageName;

    public static LBSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        packageName = activity.getPackageName();
    }

    public void setSDKListener(ILBSDKListener listener) {
        this.listener = listener;
    }

    public ILBSDKListener getListener() {
        return listener;
    }

    public String getPackageName() {
        return packageName;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
