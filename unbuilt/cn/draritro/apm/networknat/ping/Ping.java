/*
 * Pings one target on its own thread. It cuts a URL down to its host, resolves that host, runs one
 * PingTask on a private pool, and passes the outcome to the callback once, whether it succeeded or
 * failed. The pool is shut down after the callback returns.
 */
package cn.draritro.apm.networknat.ping;

import cn.draritro.apm.networknat.CallableTask;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ping implements Runnable {
    private String domain;
    private ExecutorService executor;
    private PingCallBack callback;

    public Ping(String domain, PingCallBack callback) {
        this.domain = domain;
        this.callback = callback;
    }

    private void extractHost() {
        Pattern pattern = Pattern.compile("(?<=http[s]?://)[^\\s/?#]+");
        Matcher matcher = pattern.matcher(domain);
        if (matcher.find()) {
            domain = matcher.group();
        }
    }

    @Override
    public void run() {
        PingResult pingResult = null;
        // 0 on success, -1 on failure
        int code = -1;
        try {
            extractHost();
            executor = Executors.newFixedThreadPool(15);
            InetAddress addr = InetAddress.getByName(domain);
            List<CallableTask<PingResult>> tasks = new ArrayList<CallableTask<PingResult>>();
            CallableTask<PingResult> pingTask = new PingTask(addr);
            tasks.add(pingTask);
            // invokeAny returns the task's value or throws if the task threw. A null value from
            // PingTask still reaches code = 0.
            pingResult = executor.invokeAny(tasks);
            code = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Resolution or task failure gives a default result carrying only the host, with code
            // -1.
            pingResult = new PingResult();
            pingResult.domain = domain;
        } finally {
            if (callback != null) {
                callback.onFinished(pingResult, code);
            }
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
    }
}
