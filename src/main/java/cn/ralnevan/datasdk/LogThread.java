/*
 * Runs one consumer thread that drains a shared queue of LogEntry items into an AliyunLogHandler.
 * Producers add to the queue and call wakeUp; the thread waits on a condition while the queue is
 * empty or before init. init must run before any work starts, since until then run only waits and
 * wakeUp returns at once. shutdown sets a flag, wakes the thread and releases the handler.
 */
package cn.ralnevan.datasdk;

import android.content.Context;

import cn.draritro.apm.datasdk.entity.PackageInfo;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class LogThread extends Thread {

    /**
     * True while the loop is handling entries; wakeUp signals only when it is false.
     */
    public volatile boolean processing = false;
    public volatile boolean shuttingDown = false;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition notEmpty = lock.newCondition();
    public boolean initialized = false;

    public IDataInitializer handler;
    public final ConcurrentLinkedQueue<LogEntry> queue;

    public LogThread(ConcurrentLinkedQueue<LogEntry> queue) {
        this.queue = queue;
    }

    public void init(Context context, PackageInfo packageInfo) {
        SdkLog.logDebug("LogThread init");
        handler = new AliyunLogHandler();
        handler.initWith(context, packageInfo);
        initialized = true;
        SdkLog.logDebug("LogThread init end");
        // 现有队列消息
        if (queue.size() > 0) {
            SdkLog.logDebug("LogThread 队列有日志，开始处理");
            wakeUp();
        }
    }

    public void shutdown() {
        shuttingDown = true;
        wakeUp();
        if (handler != null) {
            handler.release();
        }
    }

    @Override
    public void run() {
        super.run();
        // The flag is checked only at the top of each pass; entries still queued at shutdown are
        // not handled.
        while (!shuttingDown) {
            lock.lock();
            try {
                processing = true;
                if (initialized) {
                    // One entry per lock hold, so the lock is released between entries.
                    LogEntry model = queue.poll();
                    if (model == null) {
                        processing = false;
                        // await releases the lock while sleeping; processing is cleared first so
                        // wakeUp knows a signal is needed. An entry queued before the flag was
                        // cleared got no signal, so the queue is looked at once more first.
                        if (queue.isEmpty() && !shuttingDown) {
                            notEmpty.await();
                        }
                        processing = true;
                    } else {
                        handler.enqueue(model);
                    }
                } else {
                    processing = false;
                    notEmpty.await();
                    processing = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                processing = false;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Signalling needs the lock, which the loop holds while it works, so a call during processing
     * is skipped and the entry is found by the loop's next poll.
     */
    public void wakeUp() {
        if (!initialized) {
            return;
        }

        if (!processing) {
            lock.lock();
            try {
                notEmpty.signal();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }
}
