/*
 * Runs the system ping tool with four packets against one resolved address, and turns its text
 * output into a PingResult. The IPv6 address family selects ping6; anything else uses ping. Delay
 * and loss figures come from helpers inherited from CallableTask, which also runs the command.
 */
package cn.draritro.apm.networknat.ping;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.networknat.CallableTask;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

public class PingTask extends CallableTask<PingResult> {
    private InetAddress address;

    public PingTask(InetAddress address) {
        this.address = address;
    }


    /**
     * Only one of ipv4 and ipv6 is filled, chosen by address family. domain comes from
     * getHostName, which returns the name the address was resolved from, or does a reverse lookup
     * when there is none.
     */
    private PingResult parsePingOutput(String pingOutput) {
        PingResult pingResult = new PingResult();
        String ip = address.getHostAddress();
        double maxDelay = getPingMaxDelay(pingOutput);
        double minDelay = getPingMinDelay(pingOutput);
        double avgDelay = getPingAvgDelay(pingOutput);
        int lossPercent = getLossPercent(pingOutput);
        if (address instanceof Inet4Address) {
            pingResult.isIpv4 = true;
            pingResult.ipv4 = ip;
        } else if (address instanceof Inet6Address) {
            pingResult.isIpv4 = false;
            pingResult.ipv6 = ip;
        }
        pingResult.maxDelay = maxDelay;
        pingResult.minDelay = minDelay;
        pingResult.avgDelay = avgDelay;
        pingResult.lossPercent = lossPercent;
        pingResult.domain = address.getHostName();
        return pingResult;
    }

    @Override
    public PingResult call() throws Exception {
        // A null address gives an empty ip and falls through to the plain ping command.
        String ip = address == null ? "" : address.getHostAddress();
        String command = null;
        if (address instanceof Inet6Address) {
            command = String.format("ping6 -c 4  %s", ip);
        } else {
            command = String.format("ping -c 4  %s", ip);
        }
        JLog.i(this, "vision_net", "开始执行PING命令: " + command);
        PingResult pingResult = null;
        // Only InterruptedException and IOException are caught, and then null is returned. Other
        // exceptions propagate to the caller, such as invokeAny in Ping.
        try {
            String pingOutput = execCommand(command);
            JLog.i(this, "vision_net", "ping" + address.getHostAddress() + " 结果: \n" + pingOutput);
            pingResult = parsePingOutput(pingOutput);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pingResult;
    }

    @Override
    protected void parseErrorInfo(String errorInfo) {

    }
}
