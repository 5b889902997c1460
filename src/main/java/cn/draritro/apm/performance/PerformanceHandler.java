/*
 * Drives periodic performance sampling on a dedicated looper thread. Each MSG_SAMPLE restarts
 * frame counting on the main thread, reads the CPU and FPS values, pushes them into
 * KKKPerformance.infoWindow and schedules the next sample one second later. Sampling stops
 * silently as soon as KKKPerformance.running is false.
 */
package cn.draritro.apm.performance;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Samples CPU and FPS once a second while KKKPerformance runs and shows them in its info window.
 * Runs on its own thread, since the CPU sample may wait on the top command.
 */
public class PerformanceHandler extends Handler {

    private static final int MSG_SAMPLE = 1;

    public PerformanceHandler() {
        super(newLooper());
    }

    /**
     * HandlerThread.getLooper waits until the started thread has created its looper, so the super
     * constructor never receives null.
     */
    private static Looper newLooper() {
        HandlerThread thread = new HandlerThread("kkk_performance");
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void handleMessage(Message msg) {
        // Returning here without rescheduling ends the chain. Restarting requires sending a new
        // MSG_SAMPLE.
        if (msg.what != MSG_SAMPLE || !KKKPerformance.running) {
            return;
        }
        // Frames are counted on the main thread's Choreographer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FpsUtils.startMonitorFrameInfo();
            }
        });
        String cpu = CpuUtils.executeCpuData();
        int fps = FpsUtils.getCurrentFps();
        if (KKKPerformance.infoWindow != null) {
            KKKPerformance.infoWindow.update(cpu, fps);
        }
        // The next sample is queued only after this one finishes, so a slow CPU read stretches the
        // interval beyond one second.
        sendEmptyMessageDelayed(MSG_SAMPLE, 1000L);
    }
}
