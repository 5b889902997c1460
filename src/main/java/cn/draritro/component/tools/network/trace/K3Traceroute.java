/*
 * Runs a traceroute to one host by probing all thirty hops in parallel and then putting the
 * answers back in hop order. run takes any http or https scheme and path off the target, resolves
 * it, and gives one K3TracerouteTask per TTL from 1 to 30 to a ten-thread pool. It waits for every
 * task, then copies the results in order and stops at the first hop that reached the destination.
 * The callback gets the result with code 0, or null with -1 when an early check fails, or a result
 * with an empty IP and -1 when an exception occurs. The pool is created for each run and shut down
 * in finally.
 */
package cn.draritro.component.tools.network.trace;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于traceroute
 */
public class K3Traceroute implements Runnable {

    private String target;
    private InetAddress address;
    private ExecutorService executor;
    private final K3TracerouteCallBack callback;//traceroute任务回调

    public K3Traceroute(String target, K3TracerouteCallBack callBack) {
        this.target = target;
        this.callback = callBack;
    }

    @Override
    public void run() {
        try {
            if (target == null) {
                if (callback != null) {
                    callback.onFinished(null, -1);
                }
                return;
            }

            executor = Executors.newFixedThreadPool(10);
            if (executor == null) {
                if (callback != null) {
                    callback.onFinished(null, -1);
                }
                return;
            }
            stripScheme();

            // The DNS lookup happens here, and an unknown host throws into the catch block.
            address = InetAddress.getByName(target);
            if (address == null) {
                if (callback != null) {
                    callback.onFinished(null, -1);
                }
                return;
            }

            //构造任务集合
            List<K3TracerouteTask> list = new ArrayList<>();
            // All thirty probes are built up front and run concurrently, so the destination's
            // distance is only known after they finish.
            for (int i = 1; i <= 30; i++) {
                list.add(new K3TracerouteTask(address, i));
            }

            //执行任务，返回结果集合
            List<Future<K3TracerouteNodeResult>> futures = executor.invokeAll(list);
            if (futures == null) {
                if (callback != null) {
                    callback.onFinished(null, -1);
                }
                return;
            }
            K3TracerouteResult tracerouteResult = new K3TracerouteResult(address.getHostAddress(), target, address instanceof Inet4Address);
            // The futures come back in the same order as the list, so index i holds hop i + 1.
            for (int i = 0; i < futures.size(); i++) {
                Future<K3TracerouteNodeResult> future = futures.get(i);
                if (future == null) {
                    continue;
                }
                // If a task threw, get throws ExecutionException, and that ends the whole trace
                // through the catch block.
                K3TracerouteNodeResult traceNodeResult = future.get();
                if (traceNodeResult == null) {
                    continue;
                }
                tracerouteResult.getNodeResults().add(traceNodeResult);
                // Hops after the destination are dropped even though they were computed; if hop 12
                // returns the target IP, hops 13 to 30 are discarded.
                if (traceNodeResult.isFinalRoute()) {
                    break;
                }
            }
            if (callback != null) {
                callback.onFinished(tracerouteResult, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                K3TracerouteResult result = new K3TracerouteResult("", target, false);
                callback.onFinished(result, -1);
            }
        } finally {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }

    }

    private void stripScheme() {
        if (TextUtils.isEmpty(target)) {
            return;
        }

        Pattern pattern = Pattern.compile("(?<=http[s]?://)[^/?#\\s]+");
        Matcher matcher = pattern.matcher(target);
        if (matcher.find()) {
            target = matcher.group();
        }
    }
}
