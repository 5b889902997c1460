/*
 * Holds a traceroute result for one target and turns its hop list into a single text line. The
 * setters return this so they can be chained.
 */
package cn.draritro.apm.networknat.traceroute;

import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * trace 分析结果
 */
public class TracerouteResult {
    private String domain;
    private List<TracerouteNodeResult> nodeResults;
    private String targetIp;
    private boolean isIpv4;

    private String TAG = "vision_net";

    /**
     * The hop list starts empty and mutable, so convertTraceInfo returns "" before any hops are
     * set.
     */
    public TracerouteResult(String targetIp) {
        this.targetIp = targetIp;
        this.nodeResults = new ArrayList<>();
    }

    public String getDomain() {
        return domain;
    }

    public TracerouteResult setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public List<TracerouteNodeResult> getNodeResults() {
        return nodeResults;
    }

    public TracerouteResult setNodeResults(List<TracerouteNodeResult> nodeResults) {
        this.nodeResults = nodeResults;
        return this;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public TracerouteResult setTargetIp(String targetIp) {
        this.targetIp = targetIp;
        return this;
    }

    public boolean isIpv4() {
        return isIpv4;
    }

    public TracerouteResult setIsIpv4(boolean ipv4) {
        isIpv4 = ipv4;
        return this;
    }

    /**
     * 转化命令行获取的trace信息
     */
    public String convertTraceInfo() {
        // Each hop becomes hop|delay|delay|delay|ip, with the delay truncated to an int and
        // written three times. Hops are joined with ":".
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < nodeResults.size(); i++) {
            TracerouteNodeResult data = nodeResults.get(i);

            int hop = data.getHop();
            double averageDelay = data.getDelay();
            String ip = data.getRouteIp();

            String delay = "" + (int) averageDelay;
            //timeout丢包，该条trace信息域名和平均延迟不用写
            if (TextUtils.isEmpty(ip) || "*".equals(ip)) {
                delay = "*";
                ip = "timeout";
            }

            builder.append(hop);
            builder.append("|");
            builder.append(delay);
            builder.append("|");
            builder.append(delay);
            builder.append("|");
            builder.append(delay);
            builder.append("|");
            builder.append(ip);

            // No separator follows the last hop.
            if (i != nodeResults.size() - 1) {
                builder.append(":");
            }
        }

        JLog.i(this, TAG, "trace info: " + builder.toString());
        return builder.toString();
    }
}
