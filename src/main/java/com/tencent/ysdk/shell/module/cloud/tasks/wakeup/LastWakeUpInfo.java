/*
 * Immutable pair of the last wake-up timestamp and the count for that day. Both are set once in
 * the constructor and only read afterwards.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

/**
 * 上次唤起应用宝的时间和当天已唤起次数
 */
public class LastWakeUpInfo {
    private final long lastWakeTimeStamp;
    private final int lastWakeCount;

    public LastWakeUpInfo(long lastWakeTimeStamp, int lastWakeCount) {
        this.lastWakeTimeStamp = lastWakeTimeStamp;
        this.lastWakeCount = lastWakeCount;
    }

    public long getLastWakeTimeStamp() {
        return lastWakeTimeStamp;
    }

    public int getLastWakeCount() {
        return lastWakeCount;
    }
}
