/*
 * Counting results against maxCount shows when every domain's traceroute has come back.
 */
package cn.draritro.component.tools.network.trace;

/**
 * Called with each finished traceroute and the number of domains the task manager runs.
 */
public interface K3TracerouteCallBack {
    void onFinished(K3TracerouteResult result, int maxCount);
}
