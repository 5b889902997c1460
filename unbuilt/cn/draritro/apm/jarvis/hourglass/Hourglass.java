/*
 * Runs a repeating tick on its own HandlerThread. start queues the first message either at once or
 * after one interval, and each handled message calls pointOfTime and then queues the next one
 * while isWorking is set. stop removes the pending message, clears the flag and reports onStop,
 * leaving the thread alive for a later start. onDestory clears the flag and the pending tick, then
 * ends the thread. setCallback and setConfig return the same instance, so setup can be chained
 * before start.
 */
package cn.draritro.apm.jarvis.hourglass;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.hourglass.imps.IConfig;
import cn.draritro.apm.jarvis.hourglass.imps.IHourglass;
import cn.draritro.apm.jarvis.hourglass.imps.IHourglassCallback;
import cn.draritro.apm.jarvis.log.JLog;

public class Hourglass implements IHourglass, IConfig {

    protected HandlerThread mHandlerThread = null;
    protected Handler mHandler = null;
    protected HourglassConfig hConfig = null;
    protected IHourglassCallback iCallback = null;

    /**
     * Read on the handler thread in handleMessage and written by start, stop and onDestory, so
     * volatile makes a change visible to the next tick.
     */
    protected volatile boolean isWorking = false;

    protected static final int HOURGLASS_MSG_WHAT = 0;

    public Hourglass() {
        this("Hourglass " + System.currentTimeMillis());
    }

    /**
     * The tag names the HandlerThread; the no-argument constructor builds one from the current
     * time in milliseconds.
     */
    public Hourglass(String tag) {
        if(TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("Hourglass Constructor threadname is null or empty values");
        }
        hConfig = new HourglassConfig();
        createHandler(tag);
    }

    private void createHandler(String tag) {
        mHandlerThread = new HandlerThread(tag);
        mHandlerThread.start();
        // Bound to the new thread's looper, so pointOfTime always runs on that thread, not on the
        // thread that called start.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == HOURGLASS_MSG_WHAT) {
                    if(iCallback != null) {
                        iCallback.pointOfTime();
                    }
                    // Rescheduling happens after the callback, so the real period is TIME_INTERVAL
                    // plus the time the callback takes; a stop during the callback ends the ticks.
                    if(isWorking) {
                        mHandler.sendEmptyMessageDelayed(HOURGLASS_MSG_WHAT, hConfig.TIME_INTERVAL);
                    }
                }
            }
        };
    }

    @Override
    public Hourglass builder() {
        return this;
    }

    @Override
    public boolean isWorking() {
        return isWorking;
    }

    @Override
    public void onDestory() {
        if(isWorking()) {
            isWorking = false;
        }
        // The literal 0 equals HOURGLASS_MSG_WHAT, so this drops the queued tick; unlike stop, no
        // onStop callback is made.
        if(mHandler != null && mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
            mHandler = null;
        }

        if(mHandlerThread != null) {
            // quitSafely lets messages already due run before the looper ends, while delayed ticks
            // are discarded.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public Hourglass setCallback(IHourglassCallback callback) {
        this.iCallback = callback;
        return this;
    }

    @Override
    public Hourglass setConfig(HourglassConfig hConfig) {
        this.hConfig = hConfig;
        return this;
    }

    @Override
    public void start() {
        if(isWorking()) {
            JLog.d(this,"Jarvis", "当前已经处于工作状态");
            return;
        }
        // Set before the first tick is queued, since each tick reschedules only while working.
        isWorking = true;
        if(mHandler != null) {
            // True fires the first pointOfTime immediately; false waits one TIME_INTERVAL, 60000
            // ms by default.
            if(hConfig.isStartTiming) {
                mHandler.sendEmptyMessage(HOURGLASS_MSG_WHAT);
            }else {
                mHandler.sendEmptyMessageDelayed(HOURGLASS_MSG_WHAT, hConfig.TIME_INTERVAL);
            }
        }

        if(iCallback != null) {
            iCallback.onStart();
        }
    }

    @Override
    public void stop() {
        // The thread is not quit here, so start can queue ticks again afterwards.
        if(mHandler != null &&
                mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        isWorking = false;

        if(iCallback != null) {
            iCallback.onStop();
        }

    }

    public static class HourglassConfig {

        /**
         * Delay in milliseconds from the end of one callback to the next tick.
         */
        public long TIME_INTERVAL = 60000;//default 1min

        public boolean isStartTiming = true;
    }

}
