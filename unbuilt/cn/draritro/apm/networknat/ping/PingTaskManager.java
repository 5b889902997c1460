/*
 * Runs pings for up to ten hosts at once on a shared pool of ten threads, all reporting to one
 * callback. setDomains must come before startTask because it creates the pool. After stopTask the
 * pool is gone, so startTask submits nothing until setDomains runs again.
 */
package cn.draritro.apm.networknat.ping;

import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PingTaskManager {
    private static PingTaskManager instance;
    private final int threadCount = 10;
    private List<String> domains = new ArrayList<>();
    private PingCallBack callback;
    private int maxDomains = 10;
    private String logTag =  "vision_net";
    private ExecutorService executor;

    private PingTaskManager() {

    }

    /**
     * Returns one shared instance, created on first call.
     */
    public static PingTaskManager newInstance() {
        if (instance == null) {
            instance = new PingTaskManager();
        }
        return instance;
    }

    /**
     * shutdown lets already queued pings finish on the old pool, and a fresh pool is created even
     * when the new list is empty.
     */
    public void setDomains(List<String> domains) {
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(threadCount);
        this.domains.clear();
        if (domains == null || domains.isEmpty()) {
            return;
        }
        // Only the first maxDomains entries are kept: 12 hosts become the first 10.
        if (domains.size() > maxDomains) {
            for (int i = 0; i < maxDomains; i++) {
                this.domains.add(domains.get(i));
            }
        } else {
            this.domains.addAll(domains);
        }
    }

    public void setPingCallBack(PingCallBack callback) {
        this.callback = callback;
    }

    /**
     * An empty list only logs, and the loop then submits nothing. Each host gets its own Ping with
     * the current callback.
     */
    public void startTask(Context context) {
        if (domains == null || domains.size() == 0) {
            JLog.i(this, logTag, "尚未设置要分析的域名,请先调用setDomains()");
        }
        for (String domain : domains) {
            Ping ping = new Ping(domain, callback);
            if (executor != null && !executor.isShutdown()) {
                executor.execute(ping);
            }
        }
    }


    public void stopTask() {
        if (executor != null && !executor.isShutdown()) {
            // shutdown does not cancel pings already running; they still call back.
            executor.shutdown();
            executor = null;
        }
    }
}
