/*
 * Turns main-thread frame callbacks from FrameManager into per-frame lag detection: each doFrame
 * closes the previous frame's detection with its measured length and opens a new one. start and
 * stop pair the detector's own lifecycle with registration for frame callbacks. pause and resume
 * only change the registration, and pause also closes the open frame. Going to the background
 * pauses the monitor and coming to the foreground resumes it.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.bugly.common.looper.FrameManager;
import com.tencent.bugly.common.looper.IFrame;
import com.tencent.rmonitor.common.logger.Logger;

/**
 * Vsync卡顿检测器
 */
public class LagVsyncMonitor extends BaseDetector implements IFrame, MonitorLifecycle {

    public static final String TAG = "RMonitor_lag_vsync";

    /**
     * Built with this monitor and started and stopped together with it.
     */
    public final LagDetector lagDetector;

    /**
     * Uptime of the currently open frame; 0 means no frame is open, so finishFrame reports
     * nothing.
     */
    public long lastFrameTimeMs = 0L;

    public LagVsyncMonitor(MonitorConfig config) {
        super(config);
        lagDetector = new LagDetector(this);
    }

    @Override
    public void doFrame(long timeNanos) {
        // Uses uptime at the callback rather than timeNanos; e.g. lastFrameTimeMs 1000 and nowMs
        // 1016 end the previous detection with a 16 ms duration.
        long nowMs = SystemClock.uptimeMillis();
        finishFrame(nowMs);
        lastFrameTimeMs = nowMs;
        beginDetection(nowMs);
    }

    @Override
    public void onStage(String s) {

    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public Thread getMonitoredThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper == null ? null : mainLooper.getThread();
    }

    @Override
    public void onBackground() {
        pause();
    }

    @Override
    public void onForeground() {
        resume();
    }

    @Override
    public void pause() {
        super.pause();
        // Unregistering before closing the frame leaves lastFrameTimeMs at 0, so the first frame
        // after resume does not report the paused gap as lag.
        FrameManager.Companion.unRegister(this);
        long nowMs = SystemClock.uptimeMillis();
        finishFrame(nowMs);  // 将最后一帧先结束掉
        Logger.INSTANCE.d(TAG, "pause");
    }

    @Override
    public void resume() {
        super.resume();
        FrameManager.Companion.register(this);
        Logger.INSTANCE.d(TAG, "resume");
    }

    @Override
    public void start() {
        super.start();
        lagDetector.start();
        FrameManager.Companion.register(this);
        Logger.INSTANCE.d(TAG, "start");
    }

    @Override
    public void stop() {
        FrameManager.Companion.unRegister(this);
        lagDetector.stop();
        super.stop();
        Logger.INSTANCE.d(TAG, "stop");
    }


    /**
     * 结束上一帧检测
     *
     * @param nowMs 当前时间
     */
    public final void finishFrame(long nowMs) {
        if (lastFrameTimeMs != 0L) {
            endDetection(nowMs, nowMs - lastFrameTimeMs);
        }
        // Reset even when nothing was reported, so a repeated call cannot report the same frame
        // twice.
        lastFrameTimeMs = 0L;
    }

}
