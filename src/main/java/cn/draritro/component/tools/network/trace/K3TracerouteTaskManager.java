/*
 * Holds a single shared instance that runs one K3Traceroute per configured domain on a pool of
 * three threads, and all of them report to one callback. Call setDomains and setTraceCallBack
 * before startTask. stopTask shuts the pool down and drops it, and the next startTask builds a new
 * pool.
 */
package cn.draritro.component.tools.network.trace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于管理后台的traceroute任务
 */
public class K3TracerouteTaskManager {

    private static K3TracerouteTaskManager instance;
    private ExecutorService executor;
    private final List<String> domains = new ArrayList<>();
    private K3TracerouteCallBack callBack;
    private final int threadCount = 3; //线程池的大小
    private final int maxDomains = 8;  //最大的Domain集合的大小

    private K3TracerouteTaskManager() {
    }

    public static K3TracerouteTaskManager get() {
        if (instance == null){
            instance = new K3TracerouteTaskManager();
        }
        return instance;
    }

    /**
     * The list is cleared first, so a null or empty argument leaves no domains. Only the first
     * eight are kept, so ten domains give domains 0 to 7.
     */
    public void setDomains(List<String> domainList){
        domains.clear();
        if (domainList == null || domainList.isEmpty()){
            return;
        }
        if (domainList.size() > maxDomains){
            for (int i = 0; i < maxDomains; i++) {
                domains.add(domainList.get(i));
            }
        }else {
            domains.addAll(domainList);
        }
    }

    public void setTraceCallBack(K3TracerouteCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Each call queues one traceroute per domain, so calling it twice without stopping traces
     * every domain twice. The pool is created lazily and replaced if it was already shut down.
     */
    public void startTask(){
        if (domains.size() == 0){
            return;
        }
        if (executor == null){
            executor = Executors.newFixedThreadPool(threadCount);
        }else {
            if (executor.isShutdown()){
                executor.shutdown();
                executor = Executors.newFixedThreadPool(threadCount);
            }
        }
        for (String address : domains) {
            // The callback is captured now, so setting a new one later does not change traces
            // already queued.
            K3Traceroute traceroute = new K3Traceroute(address, callBack);
            executor.execute(traceroute);
        }
    }

    public void stopTask(){
        if (executor != null && !executor.isShutdown()){
            // shutdown stops new submissions but lets traces already submitted run to completion.
            executor.shutdown();
            executor = null;
        }
    }

}
