/*
 * Pings one host on a worker thread and reports the outcome through K3PingCallBack.onFinished. run
 * strips any URL scheme from the domain, resolves it with InetAddress.getByName, runs a single
 * K3PingTask through invokeAny on a pool of its own, and then shuts that pool down.
 */
package cn.draritro.component.tools.network.ping;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class K3Ping implements Runnable {

    private String domain;
    private ExecutorService executor;
    private final K3PingCallBack callBack;

    public K3Ping(String domain, K3PingCallBack callBack) {
        this.domain = domain;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        K3PingResult res = null;
        int code = -1;
        try {
            resolveDomain();

            executor = Executors.newFixedThreadPool(15);
            InetAddress inetAddress = InetAddress.getByName(domain);
            List<Callable<K3PingResult>> callables = new ArrayList<>();
            callables.add(new K3PingTask(inetAddress));
            // Blocks until the task finishes; an exception thrown by the task lands in the catch,
            // while a null result still counts as success.
            K3PingResult k3PingResult = executor.invokeAny(callables);
            res = k3PingResult;
            code = 0;
        } catch (Exception e) {
            e.printStackTrace();
            res = new K3PingResult();
            res.domain = domain;
        } finally {
            if (callBack != null) {
                // Called on the thread running run(), with code 0 and the task's result (which may
                // be null), or with -1 and an empty result that holds only the domain.
                callBack.onFinished(res, code);
            }

            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
    }

    private void resolveDomain() {
        // Keeps only the host after the scheme, so any path, query or port is dropped from the
        // domain.
        final String regexp = "(?<=http[s]?://)[^/:?#\\s]+";
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(domain);

        if (m.find()) {
            domain = m.group();
        }
    }
}
