/*
 * String values for the network labels; UN_DETECT is what NetInfo holds before refreshNetwork
 * fills it.
 */
package com.tencent.ysdk.shell.libware.device;

public class APN {
    public static final String UN_DETECT = "un_detect";
    public static final String WIFI = "wifi";
    public static final String NO_NETWORK = "no_network";
    public static final String MOBILE = "mobile";
}
