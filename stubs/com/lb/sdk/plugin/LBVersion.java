// Stand-in for the LieBao update check: there is never an update.
package com.lb.sdk.plugin;

public class LBVersion {
    private static final LBVersion instance = new LBVersion();

    public static LBVersion getInstance() {
        return instance;
    }

    public void checkVersion() {
    }
}
