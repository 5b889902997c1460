// Stand-in for the OPPO SDK's app helper; the stand-in ends no process.
package com.nearme.game.sdk.common.util;

import android.app.Activity;

public class AppUtil {
    public static void exitGameProcess(Activity activity) {
    }
}
