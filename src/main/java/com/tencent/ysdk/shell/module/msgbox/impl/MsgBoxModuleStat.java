package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息盒子事件上报，带当前登录记录的平台和openid
 */
public class MsgBoxModuleStat {
    public static void reportMsgBoxBasicEvent(String eventName, int flag, String retDetail, Map<String, String> params) {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, ret.platform, ret.open_id, params,
                System.currentTimeMillis(), true);
    }

    public static void reportMsgBoxShowEvent(String eventName, int flag, String retDetail, String pushId, String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pushId", pushId);
        params.put("url", url);
        reportMsgBoxBasicEvent(eventName, flag, retDetail, params);
    }
}
