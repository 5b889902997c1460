/*
 * Receives each tick's remaining count, the end of polling, and a pause naming its request tag.
 */
package cn.draritro.tools.polling;

/**
 * 轮询回调：PollingUtils 每次计时、结束、暂停时调用。
 */
public interface PollingCallBack {

    void onTick(int remainTimes);

    void onFinish();

    void onPause(String requestTag);
}
