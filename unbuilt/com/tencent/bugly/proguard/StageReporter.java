/*
 * Passes the current stage to NativeCrashHandler on the main thread, batching changes into one
 * update per 10-second delay.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

/**
 * 延迟将当前 stage 同步给 NativeCrashHandler
 */
public class StageReporter implements SceneListener {

    public static final long TIMEOUT_MS = 10_000L;
    public StageTask stageTask = null;

    public boolean scheduled = false;
    public String stage = null;

    @Override
    public void setStage(String newStage) {
        // The same stage set again changes nothing and schedules nothing.
        if (TextUtils.equals(stage, newStage)) {
            return;
        }
        this.stage = newStage;
        // While a task is pending, later changes only update the field. The task reads the field
        // when it runs, so setting "a" and then "b" within the delay sends only "b".
        if (!scheduled) {
            if (stageTask == null) {
                stageTask = new StageTask();
            }
            scheduled = true;
            ThreadManager.runInMainThread(stageTask, TIMEOUT_MS);
        }
    }

    public class StageTask implements Runnable {
        public StageTask() {
        }

        @Override
        public void run() {
            NativeCrashHandler nativeCrashHandler = NativeCrashHandler.getInstance();
            if (nativeCrashHandler != null) {
                nativeCrashHandler.setStage(stage);
            }
            // Cleared after sending, so the next change schedules a new delayed task.
            scheduled = false;
        }
    }
}
