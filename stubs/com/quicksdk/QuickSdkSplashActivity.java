// Stand-in for the QuickSDK splash screen: shows the background colour the subclass asks for, then
// hands on to onSplashStop and closes.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        view.post(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
                finish();
            }
        });
    }
}
