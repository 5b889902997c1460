/*
 * Wraps a cached thread pool behind a lazily created shared instance. execute() hands work
 * straight to the pool, while queueTask() goes through WorkTaskQueue, so queued tasks run one at a
 * time, in insertion order, on pool threads. execute() and queueTask() drop null tasks, and
 * destroy() shuts the pool down and cancels the timer.
 */
package cn.draritro.component.tools.thread;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class K3ThreadManager {
    private static K3ThreadManager instance;
    public final ExecutorService threadPool;
    private final WorkTaskQueue taskQueue;
    private final Timer timer;

    public K3ThreadManager() {
        this.threadPool = Executors.newCachedThreadPool();
        this.taskQueue = new WorkTaskQueue();
        this.timer = new Timer();
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.threadPool.execute(runnable);
    }

    public void execute(FutureTask<?> task) {
        if(task == null) {
            return;
        }
        threadPool.submit(task);
    }

    public void queueTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.taskQueue.add(runnable);
    }

    public void destroy() {
        // After destroy() the singleton is cleared, so a later get() creates a fresh manager.
        this.threadPool.shutdown();
        this.timer.cancel();
        synchronized (K3ThreadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Locks the class, as destroy() does, so a get() racing destroy() returns either the old
     * instance or a new one.
     */
    public static synchronized K3ThreadManager get() {
        if (instance == null) {
            instance = new K3ThreadManager();
        }
        return instance;
    }

    public class WorkTaskQueue extends ConcurrentLinkedQueue<Runnable> {
        @Override
        public boolean add(final Runnable task) {
            super.add(task);
            // Always true right after the add, so each add() submits one drain job. A job that
            // starts after an earlier one emptied the queue finds nothing and returns.
            if (size() >= 1) {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (WorkTaskQueue.this) {
                            // Only one drain thread works at a time; the task is run here only
                            // if it is still the queue head, then poll() removes it.
                            if (peek() == task) {
                                task.run();
                                poll();
                            }

                            // Keeps running and removing the queue head until the queue is empty.
                            while (true) {
                                Runnable r = peek();
                                if (r != null) {
                                    r.run();
                                    // Reached only if run() returns normally. A task that throws
                                    // stays at the head, and the next drain job runs it again.
                                    poll();
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                });
            }
            return true;
        }
    }
}
