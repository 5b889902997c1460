/*
 * Keeps a process-wide list of up to eight domains and pings each one concurrently. setDomains and
 * setPingCallBack should be called before startTask, which submits one K3Ping per domain to a
 * shared pool of ten threads.
 */
package cn.draritro.component.tools.network.ping;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class K3PingTaskManager {
    private static K3PingTaskManager instance;
    private ExecutorService executor;
    private final int threadCount = 10;
    private final int maxDomains = 8;
    private final List<String> domains = new ArrayList<>();
    private K3PingCallBack callBack;

    private K3PingTaskManager() {
    }

    public static K3PingTaskManager get() {
        if (null == instance) {
            instance = new K3PingTaskManager();
        }
        return instance;
    }

    public void setDomains(List<String> domainList) {
        domains.clear();
        if (domainList == null || domainList.isEmpty()) {
            return;
        }

        // Longer lists are cut to their first eight entries, e.g. ten domains keep indexes 0 to 7.
        if (domainList.size() > maxDomains) {
            for (int i = 0; i < maxDomains; i++) {
                domains.add(domainList.get(i));
            }
        } else {
            domains.addAll(domainList);
        }
    }

    public void setPingCallBack(K3PingCallBack callBack) {
        this.callBack = callBack;
    }

    public void startTask() {
        if (domains.size() == 0) {
            return;
        }

        if (null == executor) {
            executor = Executors.newFixedThreadPool(threadCount);
        } else {
            if (executor.isShutdown()) {
                executor.shutdown();
                executor = Executors.newFixedThreadPool(threadCount);
            }
        }

        for (String domain : domains) {
            // Each K3Ping takes the callback current at this moment, so changing it later does not
            // affect pings already submitted.
            K3Ping k3Ping = new K3Ping(domain, callBack);
            executor.execute(k3Ping);
        }
    }

    public void stopTask() {
        if (executor != null && !executor.isShutdown()) {
            // shutdown lets already submitted pings finish and report; clearing the reference
            // makes the next startTask build a new pool.
            executor.shutdown();
            executor = null;
        }
    }
}
