/*
 * Runs countdown-based polling tasks through one shared lazily created instance. executePolling
 * starts an Android CountDownTimer for a task tag. It reports the remaining whole intervals on
 * each tick and completion at the end. It records the timer in a tag-keyed map so the pause
 * methods can later cancel one task or every task.
 */
package cn.draritro.tools.polling;

import android.os.CountDownTimer;

import java.util.HashMap;

public class PollingUtils {
    private static PollingUtils instance;
    private int unitOfTime = 60000;
    /**
     * Maps each task tag to its running timer; entries are added by executePolling and never
     * removed here.
     */
    private HashMap<String, CountDownTimer> mCountDownTimerMap;


    private PollingUtils() {
        mCountDownTimerMap = new HashMap<>();
    }

    public static PollingUtils getInstance() {
        if (instance == null) {
            instance = new PollingUtils();
        }
        return instance;
    }

    public void executePolling(int timeoutTimes, final int minInterval, String uploadType/*任务标识*/, final PollingCallBack interval) {
        CountDownTimer countDownTimer = new CountDownTimer(timeoutTimes, minInterval) {
            // Integer division truncates: with minInterval 3000 and 10000 ms left, the callback
            // receives 3.
            public void onTick(long millisUntilFinished) {
                //返回剩余的间隔数
                int remainTimes = (int) (millisUntilFinished / minInterval);
                interval.onTick(remainTimes);
            }

            public void onFinish() {
                interval.onFinish();
            }
        }.start();
        // A second call with the same tag replaces the map entry, so pause methods only reach the
        // newest timer for that tag.
        mCountDownTimerMap.put(uploadType, countDownTimer);
    }


    /**
     * pausePolling 暂停所有的轮询
     *
     * @param listener      轮询的监听
     */
    public void pausePolling(final PollingCallBack listener) {
        if (mCountDownTimerMap != null) {
            for (String tag : mCountDownTimerMap.keySet()) {
                // Cancelled timers stay in the map, so a later full pause cancels them again.
                mCountDownTimerMap.get(tag).cancel();
            }
        }
        // The listener is notified even when the map is empty, with an empty tag meaning all
        // tasks.
        listener.onPause("");
    }

   /**
     * pausePolling 通过特定的ID暂停轮询
     * @param listener
     * @param requestTag
     */
    public void pausePolling(final PollingCallBack listener, String requestTag) {
        if (mCountDownTimerMap != null) {
            CountDownTimer mCountDownTimer = mCountDownTimerMap.get(requestTag);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }
        // Called whether or not a timer existed for requestTag.
        listener.onPause(requestTag);
    }
}
