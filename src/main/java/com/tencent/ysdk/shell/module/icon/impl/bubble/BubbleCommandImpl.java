/*
 * Shows a message-box item as a bubble on the floating icon, stores the show time in shared
 * preferences and reports a show event. interceptBubble returns true to block the bubble. It
 * blocks when the message or its action is missing, when the action type is 0, or when the last
 * bubble was shown less than five seconds ago. The key written by executeInner is the same one
 * interceptBubble reads, so each shown bubble restarts the five-second gap for the next command.
 */
package com.tencent.ysdk.shell.module.icon.impl.bubble;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class BubbleCommandImpl extends AbstractBubbleCommand {
    /**
     * Minimum gap in milliseconds between two bubbles, measured against the stored show timestamp.
     */
    private static final long SHOW_BUBBLE_TIMESTAMP_GAP = 5000;
    private MsgItem mMsg;

    public BubbleCommandImpl(MsgItem mMsg) {
        this.mMsg = mMsg;
    }

    @Override
    protected void executeInner() {
        IconManager.getInstance().showIconBubble(mMsg);
        // Written after the bubble is shown. Its key must match the one read in interceptBubble,
        // or the throttle stops working.
        AppSharePreferenceMgr.put("key_last_show_bubble_timestamp", System.currentTimeMillis());
        reportBubbleEvent();
    }

    @Override
    protected boolean interceptBubble() {
        // Returning true means the bubble is suppressed.
        if (this.mMsg == null || mMsg.getMsgAction() == null) {
            return true;
        }

        if (mMsg.getMsgAction().getActionType() == 0) {
            return true;
        }

        // The default is 0L, so when nothing is stored yet, now minus 0 passes the gap check. A
        // stored value that is not a Long blocks the bubble.
        Object temp = AppSharePreferenceMgr.get("key_last_show_bubble_timestamp", 0l);
        if (temp instanceof Long) {
            long lastShowBubbleTimestamp = (long)temp;
            // Example: last show at 10000 and now 13000 gives a gap of 3000, which is under 5000,
            // so it returns true and blocks. At 15000 the gap is exactly 5000 and it returns
            // false.
            return !(System.currentTimeMillis() - lastShowBubbleTimestamp >= SHOW_BUBBLE_TIMESTAMP_GAP);
        }

        return true;
    }

    private void reportBubbleEvent() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("app_name",
                PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_type", YSDKSystem.getInstance().getAppPkgName());
        eventMap.put("media_version",
                PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_channel", YSDKSystem.getInstance().getChannelId());
        eventMap.put("log_version", YSDKSystem.getInstance().getVersion());
        eventMap.put("bubbleType", Integer.toString(mMsg.getMessageType()));

        // The platform and open id of the current login record are sent as the event's user
        // fields.
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();

        StatHelper.reportApiEventWithDeviceInfo(
                "YSDK_Bubble_Show",
                0,
                "bubble show",
                loginRecord.platform,
                loginRecord.open_id,
                eventMap, System.currentTimeMillis(), true);
    }
}
