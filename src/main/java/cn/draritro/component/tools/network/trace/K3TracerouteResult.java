/*
 * Collects the ordered hop results for one traced host and turns them into a compact text line.
 * K3Traceroute appends hops straight into the list that the getter returns, and convertTraceInfo
 * later reads them in that order.
 */
package cn.draritro.component.tools.network.trace;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于存放一个域名traceroute的结果
 */
public class K3TracerouteResult {
    private String targetIp;
    private String domain;
    private boolean ipv4;
    /**
     * The getter hands out this same list, not a copy, so appends through it change this result.
     */
    private List<K3TracerouteNodeResult> nodeResults = new ArrayList<>();

    public K3TracerouteResult(String targetIp, String domain, boolean ipv4) {
        this.targetIp = targetIp;
        this.domain = domain;
        this.ipv4 = ipv4;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isIpv4() {
        return ipv4;
    }

    public void setIpv4(boolean ipv4) {
        this.ipv4 = ipv4;
    }

    public List<K3TracerouteNodeResult> getNodeResults() {
        return nodeResults;
    }

    public void setNodeResults(List<K3TracerouteNodeResult> nodeResults) {
        this.nodeResults = nodeResults;
    }

    public String convertTraceInfo() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < nodeResults.size(); i++) {
            K3TracerouteNodeResult nodeResult = nodeResults.get(i);
            int hop = nodeResult.getHop();
            double delay = nodeResult.getDelay();
            String ip = nodeResult.getRouteIp();
            String delayStr = "" + (int) delay;
            if (TextUtils.isEmpty(ip) || "*".equals(ip)){
                ip = "timeout";
                delayStr = "*";
            }
            builder.append(hop).append("|")
                    .append(delayStr).append("|")
                    .append(delayStr).append("|")
                    .append(delayStr).append("|")
                    .append(ip);
            // The separator is left off after the last hop, so there is no trailing ':'.
            if (i != nodeResults.size() - 1){
                builder.append(":");
            }
        }
        return builder.toString();
    }
}
