/*
 * Keeps one repeating schedule per task name on a Handler bound to the background looper. mTasks
 * holds the registered task and mRunners holds its single pending runnable. schedule refuses any
 * task instance that is not the registered one, which is how removal or replacement stops a loop
 * that is already running.
 */
package com.tencent.ysdk.shell.framework.timertask;

import android.os.Handler;

import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程按各任务的间隔循环执行，同名任务只保留最后加入的一个
 */
public class TaskManager {
    private static TaskManager instance;
    private final Map<String, BaseTask> mTasks = new HashMap<String, BaseTask>();
    private final Map<String, Runnable> mRunners = new HashMap<String, Runnable>();
    private Handler mHandler;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    private synchronized Handler handler() {
        if (mHandler == null) {
            // Created lazily, so the background looper is requested only on first use.
            mHandler = new Handler(YSDKThreadManager.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_BG));
        }
        return mHandler;
    }

    public synchronized void addTask(BaseTask task) {
        // Cancels the pending run of an older task with this name before registering. The new task
        // first runs after one full interval, not immediately.
        removeTask(task.getName());
        mTasks.put(task.getName(), task);
        schedule(task, task.getMyInterval());
    }

    public synchronized void removeTask(String name) {
        mTasks.remove(name);
        Runnable runner = mRunners.remove(name);
        if (runner != null) {
            handler().removeCallbacks(runner);
        }
    }

    public synchronized BaseTask getTaskByName(String name) {
        return mTasks.get(name);
    }

    synchronized void schedule(final BaseTask task, int delaySeconds) {
        // An identity check: a removed or replaced task's runner ends its loop here when it tries
        // to reschedule.
        if (mTasks.get(task.getName()) != task) {
            return;
        }
        Runnable old = mRunners.get(task.getName());
        if (old != null) {
            handler().removeCallbacks(old);
        }
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                task.run();
                // Rescheduling happens after run returns, so the interval is measured from the end
                // of one run.
                schedule(task, task.getMyInterval());
            }
        };
        mRunners.put(task.getName(), runner);
        // The long multiply keeps large second counts, such as 3,000,000, from overflowing int
        // milliseconds.
        handler().postDelayed(runner, delaySeconds * 1000L);
    }
}
