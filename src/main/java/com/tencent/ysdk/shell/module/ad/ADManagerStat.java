/*
 * Passes ad events unchanged to StatHelper's device-info report, giving ad code one call site for
 * its statistics.
 */
package com.tencent.ysdk.shell.module.ad;

import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.Map;

/**
 * 广告事件上报，带当前登录记录的平台和openid
 */
public class ADManagerStat {
    public static void reportIconBasicEvent(String eventName, int flag, String retDetail, Map<String, String> params) {
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, params);
    }
}
