/*
 * Runs one app-wide countdown on the main looper. start reports 60 at once, then TICK runs every
 * 1000 ms, lowers time and reports it, and stops after it reports 0. All state is static, so a new
 * start cancels the old run, and resetCallback lets a new receiver take over a countdown already
 * in progress.
 */
package cn.draritro.gamesdk.k3.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * The SMS code countdown: 60 seconds, told to its callback on the main thread each second, 0 at
 * the end.
 */
public class TimeDownHelper {
    /**
     * Package-visible so VerCodeTimeDownHelper posts on this same main-thread handler.
     */
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static TimeCallback callback;
    private static int time;
    private static boolean running;

    public interface TimeCallback {
        void onTime(int time);
    }

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            time--;
            // running turns false on the tick that reaches 0, before the callback hears it, so
            // isRunning is already false when 0 is reported.
            running = time > 0;
            if (running) {
                HANDLER.postDelayed(this, 1000);
            }
            if (callback != null) {
                callback.onTime(time);
            }
        }
    };

    public static void start(TimeCallback timeCallback) {
        cancel();
        callback = timeCallback;
        time = 60;
        running = true;
        callback.onTime(time);
        HANDLER.postDelayed(TICK, 1000);
    }

    public static void resetCallback(TimeCallback timeCallback) {
        callback = timeCallback;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void cancel() {
        HANDLER.removeCallbacks(TICK);
        running = false;
    }
}
