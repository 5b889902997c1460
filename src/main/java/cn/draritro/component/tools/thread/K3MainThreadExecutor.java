/*
 * Runs tasks on the main thread through one shared Handler bound to the main looper, either queued
 * behind pending messages or after a delay in milliseconds.
 */
package cn.draritro.component.tools.thread;

import android.os.Handler;
import android.os.Looper;

public final class K3MainThreadExecutor {

    private K3MainThreadExecutor() {
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 直接执行
     *
     * @param runnable 任务
     */
    public static void execute(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * 延时执行
     *
     * @param runnable 任务
     * @param delayMillis 延时毫秒
     */
    public static void executeDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
