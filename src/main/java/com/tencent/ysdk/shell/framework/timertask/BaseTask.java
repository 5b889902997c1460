/*
 * A named Runnable that TaskManager repeats. The name is the registry key, so two tasks with the
 * same name replace each other.
 */
package com.tencent.ysdk.shell.framework.timertask;

/**
 * 定时任务：每getMyInterval()秒执行一次run()
 */
public abstract class BaseTask implements Runnable {
    private final String mName;

    public BaseTask(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * 执行间隔，单位秒
     */
    public abstract int getMyInterval();

    /**
     * 提前执行时距现在的秒数
     */
    protected int getNextEarlyRunTime() {
        // With this default, an early run just restarts a full wait: with interval 60 and 10
        // seconds left, the wait becomes 60 again.
        return getMyInterval();
    }

    /**
     * 不等本轮间隔结束，getNextEarlyRunTime()秒后执行
     */
    public void letTaskRunEarly() {
        TaskManager.getInstance().schedule(this, getNextEarlyRunTime());
    }
}
