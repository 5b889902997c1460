/*
 * Outcome of one share: a result code and message, the target type, and extra fields.
 */
package com.tencent.ysdk.module.share.impl;

/**
 * 分享结果
 */
public class ShareRet {
    /**
     * Codes are grouped by thousands: 1001 to 1006 carry the WX prefix, 2001 and 2002 the QQ
     * prefix, and 3001 and 3002 the BBS prefix. 0 means success, and retCode starts at that value.
     */
    public static final int SUCCESS = 0;
    public static final int ERR_WX_ERR_UNSUPPORT = 1001;
    public static final int ERR_WX_ERR_AUTH_DENIED = 1002;
    public static final int ERR_WX_ERR_SENT_FAILED = 1003;
    public static final int ERR_WX_ERR_USER_CANCEL = 1004;
    public static final int ERR_WX_ERR_ERR_COMM = 1005;
    public static final int ERR_WX_ERR_UNKNOWN = 1006;
    public static final int ERR_QQ_ERR_COMM = 2001;
    public static final int ERR_QQ_ERR_USER_CANCEL = 2002;
    public static final int ERR_BBS_ERR_COMM = 3001;
    public static final int ERR_BBS_USER_CANCEL = 3002;

    public enum ShareType {
        QQFriend, QQFriendURL, QZone, QZoneURL, WXFriend, WXFriendURL, WXTimeLine, WXTimeLineURL, BBS
    }

    /**
     * shareType is null until it is set, and toString then prints null.
     */
    public ShareType shareType;
    public int retCode = SUCCESS;
    public String retMsg = "";
    public String extInfo = "";
    public String url = "";
    public boolean isFromCap = false;
    public int platform = 0;
    public String open_id = "";

    @Override
    public String toString() {
        // url, isFromCap, platform and open_id are left out of this text.
        return "shareType=" + shareType + ", retCode=" + retCode + ", retMsg=" + retMsg + ", extInfo=" + extInfo;
    }
}
