/*
 * Static getters for device facts, each returning a string so results can go straight into JSON.
 * The Build and Locale values need no context; the rest read system services or display resources
 * from the given context. Where a source can be missing, the getters fall back to an empty string
 * or to "none" instead of returning null. The one exception is getTotalRAMSize, which assumes the
 * activity service exists.
 */
package com.peltetra.Util.devicehelper;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/** The device facts the game asks for (sdkcmd_getdeviceinfo). */
public class DeviceHelper {

    public static String getLanguage() {
        // Only the language code of the default locale, for example "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and that becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    /** The device's first IPv4 address that is not the loopback, or "". */
    public static String getLocalIpAddress(Context context) {
        try {
            // Interfaces and their addresses are walked in the order the system returns them, and
            // the first match wins; IPv6 and loopback addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating ends the search, and the method falls through to the
            // empty result.
            e.printStackTrace();
        }
        return "";
    }

    /** "wifi", "mobile", the active network's type name, or "none". */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types, for example ETHERNET, come back lowercased as "ethernet"; the root locale
        // keeps the result the same under locales such as Turkish.
        return info.getTypeName().toLowerCase(Locale.ROOT);
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or operator name gives an empty string.
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /** Width x height in pixels, e.g. "1080x1920". */
    public static String getMobilePhoneSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel counts from the current display metrics, which follow orientation, so rotating the
        // device swaps the two numbers.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getMobilePhoneDpi(Context context) {
        // The density in dots per inch, for example 480 on an xxhdpi screen.
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** The device's memory in bytes. */
    public static String getTotalRAMSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is the memory the kernel can use, which is a little below the physical size; it
        // is written out as a plain decimal byte count.
        return String.valueOf(info.totalMem);
    }
}
