/*
 * Runs one task repeatedly at a fixed rate on a scheduled pool and can stop it later.
 */
package cn.draritro.gamesdk.base.util

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ScheduledWorker(poolSize: Int) {
    private val executor: ScheduledExecutorService = ScheduledThreadPoolExecutor(poolSize)
    private var future: ScheduledFuture<*>? = null
    fun invokeAtFixedRate(command: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) {
        // Replaces the stored future without cancelling the earlier one, so cancel reaches only
        // the latest task.
        future = executor.scheduleAtFixedRate(command, initialDelay, period, unit)
    }

    fun cancel() {
        if (future != null && !future!!.isCancelled()) {
            // false lets a run in progress finish while stopping every later run.
            future!!.cancel(false)
        }
    }

}
