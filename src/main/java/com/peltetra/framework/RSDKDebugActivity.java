/*
 * A host activity whose only job is to hand itself to the debug login or pay flow chosen by the
 * intent's type extra.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.os.Bundle;

/**
 * The debug plugins' screen: DebugWrapper starts it with the extra "type", "login" for the
 * simulated account dialog or "pay" for the simulated cashier; the dialog finishes it.
 */
public class RSDKDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        if ("login".equals(type)) {
            DebugWrapper.getInstance().login(this);
        } else if ("pay".equals(type)) {
            IAPDebug.getInstance().pay(this);
        } else {
            // A missing or unknown type closes the screen at once rather than leaving a blank
            // activity open.
            finish();
        }
    }
}
