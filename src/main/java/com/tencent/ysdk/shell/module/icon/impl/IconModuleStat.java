/*
 * Three ways to report floating-icon events. Basic events go straight to StatHelper with device
 * info. reportIconEvent copies the caller's params and adds the event type and target first. Page
 * events pass an IconEventParams bundle, plus the current time, to StatHelper.reportPageData.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮球事件上报，带当前登录记录的平台和openid
 */
public class IconModuleStat {

    /**
     * Mutable bundle filled through setters before reportIconPageEvent is called. Unset fields
     * stay null or zero and are passed on as they are.
     */
    public static class IconEventParams {
        String eventName;
        int flag;
        String retDetail;
        Map<String, String> eventParams;
        StatConstants.PageType pageType;
        String pageId;
        String pvId;
        StatConstants.EventType eventType;
        String eventTarget;

        public void setEventName(String v) { eventName = v; }
        public void setFlag(int v) { flag = v; }
        public void setRetDetail(String v) { retDetail = v; }
        public void setEventParams(Map<String, String> v) { eventParams = v; }
        public void setPageType(StatConstants.PageType v) { pageType = v; }
        public void setPageId(String v) { pageId = v; }
        public void setPvId(String v) { pvId = v; }
        public void setEventType(StatConstants.EventType v) { eventType = v; }
        public void setEventTarget(String v) { eventTarget = v; }
    }

    public static void reportIconBasicEvent(String eventName, int flag, String retDetail, Map<String, String> params) {
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, params);
    }

    public static void reportIconEvent(String eventName, int flag, String retDetail, Map<String, String> params,
            StatConstants.EventType eventType, String eventTarget) {
        // Copying leaves the caller's map unchanged and lets a null map work. eventType must be
        // non-null, or val() throws.
        Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        all.put("event_type", eventType.val());
        all.put("event_target", eventTarget);
        reportIconBasicEvent(eventName, flag, retDetail, all);
    }

    public static void reportIconPageEvent(IconEventParams p) {
        // The timestamp is taken at report time, not when the params were filled.
        StatHelper.reportPageData(p.eventName, p.flag, p.retDetail, p.eventParams, System.currentTimeMillis(), true,
                p.pageType, p.pageId, p.pvId, p.eventType, p.eventTarget);
    }
}
