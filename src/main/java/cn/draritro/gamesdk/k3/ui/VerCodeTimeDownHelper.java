/*
 * Schedules a single static expiry: 120 000 ms after start, EXPIRE reports 0 to the last callback
 * given. It shares TimeDownHelper's main-thread handler, and start or cancel removes only this
 * runnable, so the SMS countdown is left alone.
 */
package cn.draritro.gamesdk.k3.ui;

/**
 * How long the register page's picture code stays valid: 120 seconds, then 0 is told to the
 * callback on the main thread.
 */
public class VerCodeTimeDownHelper {
    private static VerCodeTimeCallback callback;

    public interface VerCodeTimeCallback {
        void onTime(int time);
    }

    private static final Runnable EXPIRE = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onTime(0);
            }
        }
    };

    public static void start(VerCodeTimeCallback timeCallback) {
        cancel();
        callback = timeCallback;
        TimeDownHelper.HANDLER.postDelayed(EXPIRE, 120 * 1000);
    }

    public static void cancel() {
        TimeDownHelper.HANDLER.removeCallbacks(EXPIRE);
    }
}
