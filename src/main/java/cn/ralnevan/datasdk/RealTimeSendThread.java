/*
 * Drains a shared queue of RealTimeSendModel on its own thread and hands each item to a
 * RealTimeSender while holding lock. When the queue is empty, the thread waits on notEmpty.
 * Producers add to the queue and call wakeUp, which signals only after enable() and only while the
 * thread is not marked as sending.
 */
package cn.ralnevan.datasdk;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// 当不存在下一条数据时，阻塞线程，等待唤醒
public class RealTimeSendThread extends Thread {
    /**
     * 用来记录是否在发送肯定活动中
     */
    public volatile boolean sending = false;
    /**
     * Checked at the top of each loop. cancel sets it and calls wakeUp, which signals only once
     * enabled is true.
     */
    public volatile boolean stopped = false;
    public final ConcurrentLinkedQueue<RealTimeSendModel> realQueue; // 实时发送队列
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition notEmpty = lock.newCondition();

    public final RealTimeSender sender = new RealTimeSender();
    /**
     * While it is false, wakeUp returns early, so no signal is sent before enable().
     */
    public boolean enabled = false; // 为true后才允许唤醒发送线程


    public RealTimeSendThread(ConcurrentLinkedQueue<RealTimeSendModel> realQueue) {
        this.realQueue = realQueue;
    }

    public void enable() {
        this.sender.release();
        this.enabled = true;
        // Items queued before enabling got no signal, so a non-empty queue is signalled here.
        if (realQueue.size() > 0) {
            this.wakeUp();
        }
    }

    public void wakeUp() {
        if (!enabled) {
            return;
        }
        // While sending is true, the loop polls again before it can wait, so skipping the signal
        // loses nothing.
        if (!sending) {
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

    public void cancel() {
        this.stopped = true;
        this.wakeUp();
    }

    @Override
    public void run() {
        super.run();
        while (!stopped) {
            lock.lock();
            try {
                // sending stays true through sender.send, which runs with the lock held.
                sending = true;
                RealTimeSendModel info = realQueue.poll();
                if (info == null) {
                    sending = false;
                    // await releases the lock while waiting; continue re-checks stopped before the
                    // next poll. A model queued before the flag was cleared got no signal, so the
                    // queue is looked at once more first.
                    if (realQueue.isEmpty() && !stopped) {
                        notEmpty.await();
                    }
                    sending = true;
                    continue;
                }
                //执行发送任务
                sender.send(info);
            } catch (Exception e) {
                // A failed send is printed and the loop moves on to the next item. The failed item
                // is not put back in the queue.
                e.printStackTrace();
                sending = false;
            } finally {
                lock.unlock();
            }
        }
    }
}
