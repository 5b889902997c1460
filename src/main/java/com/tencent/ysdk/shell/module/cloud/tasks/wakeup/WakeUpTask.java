/*
 * Runs one wake-up of an external app's service off the calling thread and reports the result to
 * statistics. run first starts the target service, then realWakeUp tries to bind it, and a
 * successful bind is undone at once and reported. If binding fails, it falls back to launching an
 * instrumentation in the same package. On failure it re-queues this same task until the retry
 * budget is spent and reports only the final result. The retry counter lives on the instance, so
 * it carries across resubmissions.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class WakeUpTask implements Runnable {
    private static final String TAG = "YSDK WakeUpTask";
    private Context context;
    private YSDKThreadManager threadManager;
    /**
     * Counts the attempts already re-queued and is compared with retryTimes, so a budget of 3
     * gives at most four runs in total.
     */
    private int retryCount;
    private int retryTimes;

    public WakeUpTask(int retryTimes) {
        this.retryTimes = retryTimes;
        context = YSDKSystem.getInstance().getApplicationContext();
        threadManager = YSDKThreadManager.getInstance();
    }

    @Override
    public void run() {

        try {
            // Without an application context nothing is started or reported. An exception, for
            // example from startService, skips the bind step and goes to the error statistics
            // instead.
            if (context != null) {
                Intent intent = getMyAppIntent(context);
                context.startService(intent);
                realWakeUp(context);
            }
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
        }
    }

    boolean realWakeUp(final Context context) {

        boolean wok = false;
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = getMyAppIntent(context);
        // The connection callbacks are empty; a successful bind is used only as a sign that the
        // service was reachable, and the binding is released right away.
        boolean isBind = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (isBind) {
            context.unbindService(conn);
            wok = true;

            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("wake_up_type", Integer.toString(WakeUpManager.YSDK_WAKE_SWITCH_CLOSE));
            reportWakeUpEvent(0, eventMap);
        } else {
            Bundle b = new Bundle();
            b.putString(WakeUpManager.KEY_FROM, context.getPackageName());
            b.putString(WakeUpManager.KEY_VIA, WakeUpManager.KEY_YSDK);
            wok = context.startInstrumentation(
                    new ComponentName(
                            "com.tencent.android.qqdownloader",
                            "com.live.watermelon.Instrumentation"),
                    null, b);
            // Each retry reruns run(), which starts the service and tries the bind again before
            // the instrumentation fallback; with retryTimes 3, the fourth failed run reports flag
            // -1.
            if (!wok && retryCount < retryTimes) {
                retryCount++;
                threadManager.start(this);
            } else {
                int eFlag = 0;
                if (!wok) {
                    eFlag = -1;
                }
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("wake_up_type", Integer.toString(WakeUpManager.YSDK_WAKE_SWITCH_OPEN));
                reportWakeUpEvent(eFlag, eventMap);
            }
        }
        return wok;
    }

    Intent getMyAppIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra(WakeUpManager.KEY_FROM, context.getPackageName());
        intent.putExtra(WakeUpManager.KEY_VIA, WakeUpManager.KEY_YSDK);
        intent.setComponent(
                new ComponentName(
                        "com.tencent.android.qqdownloader",
                        "com.tencent.assistant.sdk.SDKSupportService"
                )
        );
        return intent;
    }

    /**
     * Tags the event with the platform and open id of the current login record, plus the current
     * time.
     */
    void reportWakeUpEvent(int eFlag, Map<String, String> eventMap) {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Wake_Up", eFlag, "ysdk wake up yyb", ret.platform, ret.open_id, eventMap, System.currentTimeMillis(), true);
    }

    void reportWakeUpEvent(int eFlag) {
        reportWakeUpEvent(eFlag, null);
    }
}
