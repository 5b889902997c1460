// Stand-in for the third-party statistics SDK: events are logged, not uploaded; the device id is
// made once per process.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import com.tencent.beacon.upload.TunnelInfo;

import java.util.Map;
import java.util.UUID;

public class UserAction {
    private static final String QIMEI = UUID.randomUUID().toString().replace("-", "");
    private static String userId = "";

    public static void setLogAble(boolean log, boolean detail) { }
    public static void setCollectImei(boolean b) { }
    public static void setCollectMAC(boolean b) { }
    public static void setCollecProcessInfo(boolean b) { }
    public static void setAppVersion(String v) { }
    public static void initUserAction(Context context) { }
    public static void setAppKey(String key) { }
    public static void setChannelID(String id) { }
    public static void registerTunnel(TunnelInfo info) { }

    public static void setUserID(String id) {
        userId = id;
    }

    public static boolean onUserAction(String event, boolean success, long elapse, long size,
            Map<String, String> params, boolean realTime) {
        Log.d("StatStandIn", event + " user=" + userId + " success=" + success + " " + params);
        return true;
    }

    public static boolean onUserActionToTunnel(String appKey, String event, boolean success, long elapse, long size,
            Map<String, String> params, boolean realTime, boolean immediately) {
        return onUserAction(event, success, elapse, size, params, realTime);
    }

    public static String getQIMEI() {
        return QIMEI;
    }
}
