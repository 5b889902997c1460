/*
 * Timer task that reports game duration: it sends one create event when constructed, then a timer
 * event on each run.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.module.stat.StatHelper;

/**
 * 定时上报游戏时长
 */
public class UserDurationTask extends BaseTask {
    /**
     * Handed to the timer framework through getMyInterval; the unit is defined by BaseTask.
     */
    private static final int INTERVAL = 300;

    public UserDurationTask() {
        super("YSDKUserDuration");
        StatHelper.reportGameDurationEvent(StatHelper.GameEventOnCreate);
    }

    @Override
    public int getMyInterval() {
        return INTERVAL;
    }

    @Override
    public void run() {
        StatHelper.reportGameDurationEvent(StatHelper.GameEventTimer);
    }
}
