// Stand-in for the third-party statistics SDK (second generation): no upload; the device id is
// made at start.
package com.tencent.ydkbeacon.event.open;

import android.content.Context;

import com.tencent.ydkbeacon.qimei.Qimei;

import java.util.UUID;

public class BeaconReport {
    private static final BeaconReport instance = new BeaconReport();
    private Qimei qimei;

    public static BeaconReport getInstance() {
        return instance;
    }

    /**
     * These settings are ignored here; the real SDK applies them to what it collects and logs.
     */
    public void setLogAble(boolean b) { }
    public void setAppVersion(String v) { }
    public void setCollectMac(boolean b) { }
    public void setCollectImei(boolean b) { }
    public void setCollectAndroidID(boolean b) { }
    public void setCollectProcessInfo(boolean b) { }

    public void start(Context context, String appKey, BeaconConfig config) {
        qimei = new Qimei(UUID.randomUUID().toString().replace("-", ""));
    }

    public Qimei getQimei() {
        return qimei;
    }
}
