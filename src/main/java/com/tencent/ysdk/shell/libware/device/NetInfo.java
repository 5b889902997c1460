/*
 * A snapshot of network state built by refreshNetwork; networkType -1 means there was no active
 * network.
 */
package com.tencent.ysdk.shell.libware.device;

public class NetInfo {
    public String apn = APN.UN_DETECT;
    public boolean isWap = false;
    public String networkOperator = "";
    public int networkType = -1;
    public String bssid = "";
}
