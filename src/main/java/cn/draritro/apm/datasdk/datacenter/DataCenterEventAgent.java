/*
 * Reports SDK data-center events through DataReporter, and on the first reported event starts two
 * repeating timers that report keep-alive and statistics events themselves. The two workers are
 * shared static state. Each start method does nothing while its worker is non-null, so the timers'
 * own calls back into onEvent never create extra workers. onDestroy clears both workers, so the
 * next event starts them again.
 */
package cn.draritro.apm.datasdk.datacenter;

import cn.ralnevan.datasdk.DataReporter;
import cn.ralnevan.datasdk.SdkLog;
import cn.draritro.component.tools.schedule.K3ScheduledWorker;

import java.util.concurrent.TimeUnit;

/**
 * 数据中心打点记录入口
 */
public final class DataCenterEventAgent {
    public static K3ScheduledWorker keepAliveWorker;
    public static K3ScheduledWorker staticsWorker;

    /**
     * duration is both the first delay and the period, in seconds.
     */
    public static void startKeepAlive(int duration) {
        if (keepAliveWorker != null) return;
        keepAliveWorker = new K3ScheduledWorker(1);
        keepAliveWorker.cancel();
        keepAliveWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                SdkLog.logInfo("------- 数据中心的心跳发送 --------");
                onEvent(DataCenterEventKey.SDK_KEEPALIVE);
            }
        }, duration, duration, TimeUnit.SECONDS);
    }

    public static void startStatics(int duration) {
        if (staticsWorker != null) return;
        staticsWorker = new K3ScheduledWorker(1);
        staticsWorker.cancel();
        staticsWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                SdkLog.logInfo("------- 数据中心的统计数据发送 --------");
                onEvent(DataCenterEventKey.SDK_STATICS);
            }
        }, duration, duration, TimeUnit.SECONDS);
    }

    /**
     * Nulling the workers after cancelling them lets a later onEvent recreate them.
     */
    public static void onDestroy() {
        if (keepAliveWorker != null) {
            keepAliveWorker.cancel();
            keepAliveWorker = null;
        }
        if (staticsWorker != null) {
            staticsWorker.cancel();
            staticsWorker = null;
        }
    }

    public static void onEvent(DataCenterEventKey key) {
        onEvent(key, -1, null);
    }

    /**
     * keepAliveGap is read only when the keep-alive worker is created, so later changes take
     * effect only after onDestroy. 900 seconds is the 15-minute statistics period.
     */
    public static void onEvent(DataCenterEventKey key, int code, String message) {
        DataReporter.reportEvent(key, code, message);

        //初始化心跳时间
        startKeepAlive(DataReporter.keepAliveGap);
        //默认15分钟统计一次数据
        startStatics(900);
    }

}
