/*
 * Reports message-box events through StatHelper with device info. The show variant builds a fresh
 * map holding only the push id and URL, either of which may be null.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息盒子事件上报，带当前登录记录的平台和openid
 */
public class MsgBoxModuleStat {
    public static void reportMsgBoxBasicEvent(String eventName, int flag, String retDetail, Map<String, String> params) {
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, params);
    }

    public static void reportMsgBoxShowEvent(String eventName, int flag, String retDetail, String pushId, String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pushId", pushId);
        params.put("url", url);
        reportMsgBoxBasicEvent(eventName, flag, retDetail, params);
    }
}
