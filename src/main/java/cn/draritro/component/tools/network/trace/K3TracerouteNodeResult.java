/*
 * Holds the outcome of one traceroute hop. Its defaults describe a failed hop: route "*", delay 0
 * and STATUS_FAILED. setRouteIp sets the shown IP, the final-route flag and the status from the
 * same argument, so those three stay consistent with each other.
 */
package cn.draritro.component.tools.network.trace;

import android.text.TextUtils;

/**
 * 用于存放一个traceroute节点的返回结果
 */
public class K3TracerouteNodeResult {
    private int hop;  //traceroute的跳数
    private String routeIp = "*";  //当前跳数节点的ip
    /**
     * K3TracerouteTask fills this with the resolved IP string, and setRouteIp compares against it
     * to detect the last hop.
     */
    private String targetIp; //最初的域名
    private boolean finalRoute = false; //是否是最终路由
    private double delay = 0;  //当前跳数节点的ping值
    private String status = "STATUS_FAILED";

    public K3TracerouteNodeResult(int hop, String targetIp) {
        this.hop = hop;
        this.targetIp = targetIp;
    }

    public int getHop() {
        return hop;
    }

    public void setHop(int hop) {
        this.hop = hop;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public String getRouteIp() {
        return routeIp;
    }

    public boolean isFinalRoute() {
        return finalRoute;
    }

    public double getDelay() {
        return delay;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns this so that a caller can chain setDelay, as K3TracerouteTask does.
     */
    public K3TracerouteNodeResult setRouteIp(String routeIp) {
        this.routeIp = TextUtils.isEmpty(routeIp) ? "*" : routeIp;
        // The raw argument is tested, so a null or empty route is never final; only an exact
        // string match with targetIp counts, and in that case the trace loop stops.
        this.finalRoute = routeIp != null && routeIp.equals(targetIp);
        this.status = TextUtils.isEmpty(routeIp) ? "STATUS_FAILED" : "STATUS_SUCCESSFUL";
        return this;
    }

    public K3TracerouteNodeResult setDelay(double delay) {
        this.delay = delay;
        return this;
    }

    @Override
    public String toString() {
        return "TracerouteNodeResult{" +
                "hop=" + hop +
                ", routeIp='" + routeIp + '\'' +
                ", targetIp='" + targetIp + '\'' +
                ", isFinalRoute=" + finalRoute +
                ", delay=" + delay +
                ", status=" + status +
                '}';
    }
}
