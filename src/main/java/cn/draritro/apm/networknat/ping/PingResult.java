/*
 * Plain holder for one ping outcome: the target host, the resolved address in either the ipv4 or
 * ipv6 field, three delay figures, and packet loss.
 */
package cn.draritro.apm.networknat.ping;

public class PingResult {
    public String domain = "";
    public String ipv4 = "";
    public String ipv6 = "";
    public double maxDelay = 0.0;
    public double minDelay = 0.0;
    public double avgDelay = 0.0;
    /**
     * Defaults to 100, so a result built without parsing any ping output, as Ping does on failure,
     * reports total loss with zero delays.
     */
    public int lossPercent = 100;
    public boolean isIpv4 = true;
    public boolean dnsResolved = true;

    @Override
    public String toString() {
        return "PingResult{" +
                "domain='" + domain + '\'' +
                ", ipv4='" + ipv4 + '\'' +
                ", ipv6='" + ipv6 + '\'' +
                ", maxDelay='" + maxDelay + '\'' +
                ", minDelay='" + minDelay + '\'' +
                ", avgDelay='" + avgDelay + '\'' +
                ", lossPercent=" + lossPercent +
                ", isIpv4=" + isIpv4 +
                ", dnsResolved=" + dnsResolved +
                '}';
    }
}
