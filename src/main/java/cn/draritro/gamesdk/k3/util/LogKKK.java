/*
 * Static front for K3Logger with one debug flag: d and i both go to K3Logger.d with that flag,
 * while e always logs through K3Logger.e.
 */
package cn.draritro.gamesdk.k3.util;

import cn.draritro.component.tools.log.K3Logger;

/**
 * The own account system's log, over K3Logger; setDebug shows its debug lines in logcat.
 */
public class LogKKK {
    private static boolean debug;

    public static void setDebug(Boolean isDebug) {
        // A null Boolean counts as false, so setDebug(null) turns debug lines off.
        debug = isDebug != null && isDebug;
    }

    public static void d(String msg) {
        K3Logger.d(msg, true, debug);
    }

    public static void i(String msg) {
        K3Logger.d(msg, true, debug);
    }

    public static void e(String msg) {
        K3Logger.e(msg);
    }
}
