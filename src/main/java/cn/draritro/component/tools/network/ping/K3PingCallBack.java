/*
 * Counting results against maxCount tells a receiver when every domain has reported.
 */
package cn.draritro.component.tools.network.ping;

/**
 * Called with each finished ping and the number of domains the task manager runs.
 */
public interface K3PingCallBack {
    void onFinished(K3PingResult result, int maxCount);
}
