/*
 * Probes one hop by running a single ping with the TTL set to the hop number through runCommand,
 * timing the command, and parsing its output into a K3TracerouteNodeResult. It returns null when
 * the address or its IP string is missing, when the output is empty, or when the command is
 * interrupted or fails with an IOException. K3Traceroute skips those nulls.
 */
package cn.draritro.component.tools.network.trace;

import android.text.TextUtils;

import cn.draritro.component.tools.network.ping.K3CommandTask;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;

/**
 * 用于执行traceroute命令的任务类
 */
public class K3TracerouteTask extends K3CommandTask<K3TracerouteNodeResult> {

    private final InetAddress address;  //尝试访问的目标
    private final int hop;  //尝试访问的跳数
    private String hostAddress;  //尝试访问的目标的ip地址

    public K3TracerouteTask(InetAddress address, int hop) {
        this.address = address;
        this.hop = hop;

    }

    @Override
    protected void onCommandResult(String result) {

    }

    @Override
    public K3TracerouteNodeResult call() throws Exception {
        if (address == null) {
            return null;
        }
        hostAddress = address.getHostAddress();
        if (TextUtils.isEmpty(hostAddress)) {
            return null;
        }

        // "-c 1" sends one packet and "-t" sets the TTL, so the router at that distance is the one
        // that answers.
        String cmd = String.format(Locale.getDefault(), "ping -c 1  -t %d %s", hop, hostAddress);
        String result;
        long start;
        long end;
        try {
            // Wall-clock time around the whole command includes starting the process, not only the
            // network round trip.
            start = System.currentTimeMillis();
            result = runCommand(cmd);
            end = System.currentTimeMillis();
            return parseResult(result, end - start);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private K3TracerouteNodeResult parseResult(String result, long delay) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        K3TracerouteNodeResult traceNodeResult = new K3TracerouteNodeResult(hop, hostAddress);
        String routeIp = getTraceIp(result);
        String pingIp = getPingIP(result);
        double avgDelay = getPingAvgDelay(result);
        if (!TextUtils.isEmpty(routeIp)) {
            // When an intermediate router answered, the delay is half the measured command time,
            // so 40 ms becomes 20.0.
            traceNodeResult.setRouteIp(routeIp).setDelay(delay / 2f);
        } else if (!TextUtils.isEmpty(pingIp)) {
            // When the destination itself replied, ping's reported average delay is used instead
            // of the measured time.
            traceNodeResult.setRouteIp(pingIp).setDelay(avgDelay);
        } else {
            // When neither IP was found, the node keeps its "*" route and failed status with zero
            // delay.
            traceNodeResult.setDelay(0);
        }
        return traceNodeResult;
    }
}
