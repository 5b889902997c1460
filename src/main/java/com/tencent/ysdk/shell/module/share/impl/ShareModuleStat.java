/*
 * Reports statistics events for URL shares started from a web page: one event when a channel is
 * chosen and one carrying the final status. Both go through h5Report, which puts the channel, URL,
 * error code and message into a parameter map. It sends them with the current login record's
 * platform and open id and the current time. isURLShareType lets callers separate URL share
 * results from other share types.
 */
package com.tencent.ysdk.shell.module.share.impl;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;

public class ShareModuleStat {

    public final static String EVENT_SHARE_H5_URL_NATIVE_CHANNEL_CLICK = "YSDK_H5_SHARE_URL_NATIVE_CHANNEL_CLICK";
    public final static String EVENT_SHARE_H5_URL_NATIVE_SHARE_STATUS  = "YSDK_H5_SHARE_URL_NATIVE_SHARE_STATUS";
    public static final  String PARA_SHARE_URL                            = "shareURL";
    public static final String PARA_SHARE_RESULT                         = "shareResult";
    public static final  String PARA_SHARE_CHANNEL                        = "shareChannel";
    public static final  String PARA_SHARE_ERR_CODE                       = "errCode";
    public static final  String PARA_SHARE_ERR_MSG                        = "errMsg";

    protected static void reportH5URLshareStart(int flag, String shareURL, ShareRet.ShareType shareChannel, String errCode, String errMsg) {
        h5Report(EVENT_SHARE_H5_URL_NATIVE_CHANNEL_CLICK, flag, shareURL, shareChannel, errCode, errMsg);
    }

    protected static void reportH5URLshareEnd(int flag, String shareURL, ShareRet.ShareType shareChannel, String errCode, String errMsg) {

        h5Report(EVENT_SHARE_H5_URL_NATIVE_SHARE_STATUS, flag, shareURL, shareChannel, errCode, errMsg);
    }

    /**
     * Null gives false, and only the four URL share types count. For example, a WXFriendURL result
     * gives true, and any other type gives false.
     */
    protected static boolean isURLShareType(ShareRet ret) {

        if (ret == null) {
            return false;
        }

        return ret.shareType == ShareRet.ShareType.WXTimeLineURL
                || ret.shareType == ShareRet.ShareType.WXFriendURL
                || ret.shareType == ShareRet.ShareType.QQFriendURL
                || ret.shareType == ShareRet.ShareType.QZoneURL;
    }

    /**
     * shareChannel must be non-null because its name() is stored; the URL, code and message may be
     * null and go into the map as given.
     */
    private static void h5Report(String eventName, int flag, String shareURL, ShareRet.ShareType shareChannel, String errCode, String errMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARA_SHARE_CHANNEL, shareChannel.name());
        params.put(PARA_SHARE_URL, shareURL);
        params.put(PARA_SHARE_ERR_CODE, errCode);
        params.put(PARA_SHARE_ERR_MSG, errMsg);

        final UserLoginRet ret = UserApi.getInstance().getLoginRecord();

        // flag is passed through unchanged, and the login record is read at report time, so it
        // reflects whoever is logged in when the event is sent.
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, "", ret.platform, ret.open_id, params, System.currentTimeMillis(), true);

    }
}
