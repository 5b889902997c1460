/*
 * Contract for stat reporting: plain or timed events with an optional real-time send, an IMEI
 * lookup, and switching the beacon strategy on or off.
 */
package com.tencent.ysdk.shell.module.stat;

import java.util.Map;

public interface StatInterface {
    boolean reportEvent(String eventName, Map<String, String> params, boolean realTime);

    boolean reportEvent(String eventName, boolean success, long elapse, long size, Map<String, String> commonParams,
            Map<String, String> eventParams, boolean realTime);

    String getIMEI();

    void switchBeaconStrategy(boolean isAllow);
}
