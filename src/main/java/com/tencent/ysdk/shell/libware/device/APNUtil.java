/*
 * Reads the current connection from ConnectivityManager, WifiManager and TelephonyManager. Every
 * getter queries the system afresh except getNetInfo, which returns the snapshot last built by
 * refreshNetwork and ignores its argument. Before any refresh, that snapshot still has the NetInfo
 * defaults.
 */
package com.tencent.ysdk.shell.libware.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络接入信息
 */
public class APNUtil {
    private static NetInfo sNetInfo = new NetInfo();

    /**
     * Any lookup failure yields null, which callers treat as no network.
     */
    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Non-wifi connections are named by their extra info in lowercase, so "CMWAP" becomes "cmwap",
     * or by "mobile" when none is reported.
     */
    public static String getApnName(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return APN.NO_NETWORK;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return APN.WIFI;
        }
        String extra = info.getExtraInfo();
        return extra == null ? APN.MOBILE : extra.toLowerCase();
    }

    /**
     * Unlike getApnName, this does not check isConnected, and for mobile it returns the subtype
     * name, such as "LTE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null) {
            return APN.NO_NETWORK;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? APN.WIFI : info.getSubtypeName();
    }

    public static String getNetWorkName(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
            return wifi == null ? "" : String.valueOf(wifi.getSSID());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the SIM provider's MCC plus MNC digits; any failure here gives
            // "".
            return tm == null ? "" : tm.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 1: wifi, 2: 移动网络, 0: 无网络
     */
    public static int getGroupNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static NetInfo getNetInfo(Context context) {
        return sNetInfo;
    }

    public static void refreshNetwork(Context context) {
        // Builds a new object and replaces the cached one only after every field is set; bssid is
        // left at its default.
        NetInfo info = new NetInfo();
        info.apn = getApnName(context);
        NetworkInfo active = activeInfo(context);
        info.networkType = active == null ? -1 : active.getType();
        // isWap follows the APN name, so "cmwap" gives true while "wifi" or "no_network" give
        // false.
        info.isWap = info.apn.contains("wap");
        info.networkOperator = getSimOperator(context);
        sNetInfo = info;
    }
}
