/*
 * Runs a Traceroute task for each configured domain, or for a single given domain, on a
 * three-thread pool. Each task gets the shared callback. setDomains must be called before
 * startTask. stopTask shuts the pool down, so the next start builds a new one.
 */
package cn.draritro.apm.networknat.traceroute;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * trace 管理器类,管理trace分析任务的启动及停止
 */
public class TraceroutTaskManager {
    private TracerouteCallBack callBack;

    private ExecutorService executor;


    private final int threadCount = 3;

    //最大trace域名数
    private int maxDomains = 8;
    //日志标识
    private String logTag = "vision_net";

    private List<String> domains;

    private TraceroutTaskManager() {
        domains = new ArrayList<>();
    }

    /**
     * Shuts down any previous pool first, which lets its already-submitted tasks finish, then
     * creates a new three-thread pool.
     */
    private void createExecutor(){

        if (executor != null){
            executor.shutdown();
        }

        executor = Executors.newFixedThreadPool(threadCount);
    }


    /**
     * Synchronizes on the class, but still returns a new manager on every call.
     */
    public static TraceroutTaskManager newInstance(){

        synchronized (TraceroutTaskManager.class){

            TraceroutTaskManager manager = new TraceroutTaskManager();

            return manager;
        }
    }

    /**
     * 设置监测域名
     */
    public void setDomains(List<String> domains){

        this.domains.clear();

        // The old list is cleared first, so passing null or an empty list leaves no domains.
        if (domains == null || domains.isEmpty()){
            return;
        }
        // Only the first eight are kept, so ten domains keep indices 0 to 7.
        if (domains.size() > maxDomains){
            for (int i = 0; i<maxDomains; i++){
                this.domains.add(domains.get(i));
            }
        }else{
            this.domains.addAll(domains);
        }

    }

    public void setTraceCallBack(TracerouteCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 开启trace分析任务
     */
    public void startTask(Context context){

        if (this.domains == null || this.domains.size() == 0){

            throw new IllegalArgumentException("尚未设置要分析的域名,请先调用setDomains()");
        }
        for (String domain : this.domains){
            // The callback is read when each task is built, so a later setTraceCallBack does not
            // reach tasks that are already queued.
            Traceroute traceroute = new Traceroute(domain, this.callBack);
            if (executor == null ||  executor.isShutdown()){
                createExecutor();
            }

            executor.execute(traceroute);
        }

    }

    /**
     * 关闭trace分析任务
     */
    public void stopTask(){

        if (executor != null && !executor.isShutdown()){
            executor.shutdown();
            // Clearing the field makes the next start or single trace create a new pool.
            executor = null;
        }
    }

    /**
     * 分析单个域名
     */
    public void traceSingle(Context context,String domain){

        if(TextUtils.isEmpty(domain)){
            JLog.e(this,logTag,"需要trace的域名为空");
            return;
        }

        Traceroute traceroute = new Traceroute(domain, this.callBack);
        if (executor == null || executor.isShutdown()){
            createExecutor();
        }

        executor.execute(traceroute);
    }

}
