/*
 * Pings one already-resolved address four times with the system ping or ping6 command and turns
 * the command's standard output into a K3PingResult using the parsers inherited from
 * K3CommandTask. call stores the textual address in hostAddress before parseResult reads it.
 */
package cn.draritro.component.tools.network.ping;

import android.text.TextUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

public class K3PingTask extends K3CommandTask<K3PingResult> {
    private final InetAddress address;
    private String hostAddress;

    public K3PingTask(InetAddress address) {
        this.address = address;
    }

    /**
     * Standard-error text from the command is discarded.
     */
    @Override
    protected void onCommandResult(String result) {
    }

    @Override
    public K3PingResult call() throws Exception {
        // Returns null, rather than throwing, for a missing address, an empty address string,
        // empty command output or an IOException; an interrupt still propagates to the caller.
        if (address == null) {
            return null;
        }
        hostAddress = address.getHostAddress();
        if (TextUtils.isEmpty(hostAddress)) {
            return null;
        }

        String cmd = "";
        if (address instanceof Inet6Address) {
            cmd = String.format("ping6 -c 4  %s", hostAddress);
        } else {
            cmd = String.format("ping -c 4  %s", hostAddress);
        }
        String pingResultStr = "";
        try {
            pingResultStr = runCommand(cmd);
            K3PingResult result = parseResult(pingResultStr);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private K3PingResult parseResult(String pingResultStr) {
        if (TextUtils.isEmpty(pingResultStr)) {
            return null;
        }
        K3PingResult result = new K3PingResult();
        double maxDelay = getPingMaxDelay(pingResultStr);
        double minDelay = getPingMinDelay(pingResultStr);
        double avgDelay = getPingAvgDelay(pingResultStr);
        int lossPercent = getLossPercent(pingResultStr);

        if (address instanceof Inet4Address) {
            result.isIpv4 = true;
            result.ipv4 = hostAddress;
        } else {
            if (address instanceof Inet6Address) {
                result.isIpv4 = false;
                result.ipv6 = hostAddress;
            }
        }

        result.maxDelay = maxDelay;
        result.minDelay = minDelay;
        result.avgDelay = avgDelay;
        result.lossPercent = lossPercent;
        // getHostName returns the name the address was looked up with, or may do a reverse lookup
        // when the address was built from a literal.
        result.domain = address.getHostName();

        return result;
    }
}
