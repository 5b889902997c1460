/*
 * Decides whether to wake an external app and, if so, records the attempt and hands the real work
 * to a background task. wakeUp asks the supplied parameter whether a wake-up is due. If one is, it
 * stores the current time and the incremented wake count in shared preferences. It then starts a
 * WakeUpTask on the shared thread manager with the parameter's retry limit. The stored time stamp
 * and count are the values a later parameter's last-wake info is expected to carry.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

public class WakeUpManager {
    /**
     * Key names and defaults for the wake-up configuration; WakeUpTask also reuses the switch
     * values 0 and 1 as the reported wake-up type.
     */
    public static final String YSDK_WAKE_SWITCH = "YSDK_WAKE_SWITCH";
    public static final String YSDK_WAKE_YYB_MIN_VER = "YSDK_WAKE_YYB_MIN_VER";
    public static final String YSDK_WAKE_TIMES = "YSDK_WAKE_TIMES";
    public static final String YSDK_WAKE_RETRY_TIMES = "YSDK_WAKE_RETRY_TIMES";
    public static final String KEY_LAST_WAKE_TIME_STAMP = "KEY_LAST_WAKE_TIME_STAMP";
    public static final String KEY_LAST_WAKE_COUNT = "KEY_LAST_WAKE_COUNT";
    public static final int DEFAULT_WAKE_TIMES = 3;
    public static final int DEFAULT_WAKE_RETRY_TIMES = 3;
    public static final int YSDK_WAKE_SWITCH_CLOSE = 0;
    public static final int YSDK_WAKE_SWITCH_OPEN = 1;
    /**
     * Extra keys and value put on each wake-up intent and instrumentation bundle: the caller's
     * package name goes under from, and the KEY_YSDK constant goes under via.
     */
    public static final String KEY_FROM = "from";
    public static final String KEY_VIA = "via";
    public static final String KEY_YSDK = "ysdk";
    private static final String TAG = "YSDK WakeUp";
    private static volatile WakeUpManager instance = null;
    private YSDKThreadManager threadManager;

    private WakeUpManager() {
        threadManager = YSDKThreadManager.getInstance();
    }

    /**
     * Double-checked lazy singleton; the volatile field makes an instance built inside the lock
     * visible to threads that skip the lock.
     */
    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }

    public boolean wakeUp(WakeUpTaskParameter parameter) {
        Logger.d(TAG, "wakeUp");
        boolean woke = false;
        // The count and time stamp are written before the task runs, so a wake-up counts against
        // the limit even if every later attempt fails; for example, a last count of 2 is stored as
        // 3.
        if (parameter.needWakeUp()) {
            woke = true;
            updateWakeUpInfo(parameter.getLastWakeCount() + 1);
            wakeUpInner(parameter);
        }
        return woke;
    }

    void wakeUpInner(WakeUpTaskParameter parameter) {
        Logger.d(TAG, "wakeUpInner");
        threadManager.start(new WakeUpTask(parameter.getWakeRetryTimes()));
    }

    void updateWakeUpInfo(int times) {
        Logger.d(TAG, "update wakeUp info " + times);
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_TIME_STAMP, System.currentTimeMillis());
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_COUNT, times);
    }
}
