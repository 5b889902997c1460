/*
 * Runs background work on one static ThreadPoolExecutor whose threads are named with a "kkk_tools
 * " prefix and a counter starting at 0.
 */
package cn.draritro.component.tools.thread;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class K3ThreadPoolUtils {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, clamped to 2..4: 8 CPUs give min(7,4)=4 and 2 CPUs give max(2,1)=2. The
     * maximum is 2*CPU+1, which is 17 for 8 CPUs.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Unbounded, so work beyond the core threads waits here instead of adding threads. Extra
     * threads idle 30 seconds before exiting.
     */
    private static final LinkedBlockingDeque<Runnable> poolQueue = new LinkedBlockingDeque<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "kkk_tools " + this.threadNumber.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            30, TimeUnit.SECONDS, poolQueue, threadFactory);

    private K3ThreadPoolUtils() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void remove(Runnable runnable) {
        executor.remove(runnable);
    }

    public static void execute(FutureTask<?> task) {
        executor.execute(task);
    }

    /**
     * Cancels with interruption instead of dequeuing. A cancelled task still in the queue returns
     * at once when its turn comes.
     */
    public static void remove(FutureTask<?> task) {
        task.cancel(true);
    }
}
