package cn.draritro.component.tools.schedule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 延时执行任务
 */
public class K3ScheduledWorker {
    private final ScheduledExecutorService executor;
    /**
     * Every scheduled task, so that cancel() stops all of them.
     */
    private final List<ScheduledFuture<?>> futures = new CopyOnWriteArrayList<>();

    /**
     * 构造
     *
     * @param poolSize 线程池大小
     */
    public K3ScheduledWorker(int poolSize) {
        executor = new ScheduledThreadPoolExecutor(poolSize);
    }

    /**
     * 执行延时任务
     *
     * @param task 任务
     * @param initialDelay 初始延時
     * @param period 任務间隔
     * @param unit 任務间隔的單位
     */
    public void invokeAtFixedRate(final Runnable task, long initialDelay, long period, TimeUnit unit) {
        // Each call adds a future that cancel() acts on.
        futures.add(executor.scheduleAtFixedRate(task, initialDelay, period, unit));
    }

    /**
     * 取消延時任務
     */
    public void cancel() {
        // Passing false lets a run already in progress finish; only later runs are stopped.
        for (ScheduledFuture<?> f : futures) {
            f.cancel(false);
            futures.remove(f);
        }
    }
}
