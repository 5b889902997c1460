// Stand-in for the Android_CN_OAID library: its set-up call.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public class DeviceIdentifier {

    /** The stand-in reads the id when asked, so there is nothing to set up. */
    public static void register(Application application) {
    }
}
