/*
 * Reads device, SIM, network and hardware facts for the rest of the library through static methods
 * that return strings or booleans. Many methods catch exceptions and fall back to a default such
 * as "", "0", "4" or false, so callers must treat those values as unknown. Several values are
 * memoized in the static fields below and then not refreshed for the life of the process, while
 * network, MAC, Wi-Fi and hardware readings are taken fresh on each call. getTelephonyInfo is the
 * shared path for telephony values, selected by a numeric key, and getMacAddress picks one of
 * three sources by API level.
 */
package cn.draritro.component.tools.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.draritro.component.tools.category.K3ByteArrayCategory;
import cn.draritro.component.tools.file.K3FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Description: 设备信息
 */
public class DeviceInfo {
  /**
   * Memoized values for this process. androidIdCache, imeiCache and simOperatorCache are reused
   * only when non-empty. imsiCache, serialNumberCache and rootedCache are reused once non-null, so
   * even an empty serial number or IMSI is not queried again.
   */
  private static String androidIdCache = null;
  private static String imeiCache = null;
  private static String imsiCache = null;
  private static String serialNumberCache = null;
  private static String simOperatorCache = null;
  private static Boolean rootedCache = null;
  /**
   * 获取联网方式
   * return 1：2g，2：3g，3：wifi，5：4g，4：其他/未知
   */
  static String getNetworkType(Context serviceCtx) {
    String netWorkType = "4";
    if (serviceCtx == null) return netWorkType;
    // The type is read again on every call, so a later change of connection is reported.
    String networkTypeCache = null;
    if (TextUtils.isEmpty(networkTypeCache)) {
      try {
        ConnectivityManager connectMgr =
            (ConnectivityManager) serviceCtx.getSystemService(serviceCtx.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
          // No active network is reported as "4" (unknown).
          networkTypeCache = "4";
          return netWorkType;
        }
        // Wi-Fi is checked before the mobile subtype, so a device whose Wi-Fi is connected or
        // connecting reports "3" even when the active network is cellular.
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = null;
        if (wifiNetInfo != null) {
          wifiState = wifiNetInfo.getState();
          if (wifiState != null) {
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State
                .CONNECTING) {
              netWorkType = "3";
              networkTypeCache = "3";
              return netWorkType;
            }
          }
        }

        // The active network is read a second time and its subtype drives the switch below. When
        // that read gives null, the subtype stays 0 and the name stays "", which lands in the
        // default branch and yields "4".
        NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
        int networkType = 0;
        if (netInfo != null)
          networkType = netInfo.getSubtype();

        String networkTypeName = "";
        if (netInfo != null)
          networkTypeName = netInfo.getSubtypeName();

        // Buckets the subtype code into the documented return codes: for example, subtype 13 gives
        // "5", subtype 3 gives "2" and subtype 1 gives "1".
        switch (networkType) {
          case 1:
          case 2:
          case 4:
          case 7:
          case 11:
            networkTypeCache = "1";
            break;
          case 3:
          case 5:
          case 6:
          case 8:
          case 9:
          case 10:
          case 12:
          case 14:
          case 15:
            networkTypeCache = "2";
            break;
          case 13:
            networkTypeCache = "5";// 4g
            break;
          // Codes that are not listed fall back to the subtype name, compared case-insensitively:
          // "WCDMA" gives "2", "LTE_CA" gives "5", and anything else, including an empty name,
          // gives "4".
          default:
            if (networkTypeName != null && (networkTypeName.equalsIgnoreCase("TD-SCDMA") ||
                networkTypeName.equalsIgnoreCase("WCDMA") || networkTypeName.equalsIgnoreCase
                ("CDMA2000"))) {
              networkTypeCache = "2";
            } else if (networkTypeName != null && (networkTypeName.equalsIgnoreCase("LTE")
                || networkTypeName.equalsIgnoreCase("IWLAN") || networkTypeName.equalsIgnoreCase
                ("LTE_CA"))) {
              networkTypeCache = "5";
            } else {
              networkTypeCache = "4";
            }
            break;
        }
      } catch (Exception e) {
        // Any failure, such as a missing ConnectivityManager, is reported as unknown.
        e.printStackTrace();
        networkTypeCache = "4";
      }
    }
    if (networkTypeCache != null) {
      netWorkType = networkTypeCache;
    }
    return netWorkType;
  }

  /**
   * Looks up the Android ID in three tiers: the static field, then the app cache file
   * k3tools_androidid, then Settings.Secure. A value found in Settings is written to that file, so
   * later processes read it from there. An empty result is returned as "" and counts as not
   * cached, so the next call queries again.
   */
  public static String getAndroidId(Context context) {
    if (!TextUtils.isEmpty(androidIdCache)) return androidIdCache;
    if (context == null) return "";
    androidIdCache = K3FileUtils.readAppCache(context, "k3tools_androidid");
    if (!TextUtils.isEmpty(androidIdCache)) return androidIdCache;

    androidIdCache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
        .ANDROID_ID);
    if (TextUtils.isEmpty(androidIdCache)) return "";
    K3FileUtils.writeAppCache(context, "k3tools_androidid", androidIdCache);
    return androidIdCache;
  }

  /**
   * Picks the source by API level: the WifiManager below 23, the wlan0/eth0 address files on 23,
   * and the network interface list from 24. The result is always lowercased, which also undoes the
   * uppercasing of the eth0 fallback. Any failure gives "".
   */
  public static String getMacAddress(Context context) {
    if (context == null) return "";
    String macAddress = "";
    if (Build.VERSION.SDK_INT < 23) {
      macAddress = getWifiMacAddress(context);
    } else if (Build.VERSION.SDK_INT < 24) {// 6.0
      macAddress = readMacFromShell();
    } else {
      macAddress = getMacFromInterfaces();
    }
    if (TextUtils.isEmpty(macAddress)) macAddress = "";

    macAddress = macAddress.toLowerCase(Locale.getDefault());
    return macAddress;
  }

  private static String readMacFromShell() {
    String mac = "";
    try {
      // Reads wlan0's address by running cat; only the first output line is used, trimmed.
      Process pp = Runtime.getRuntime().exec(
          "cat /sys/class/net/wlan0/address");
      InputStreamReader ir = new InputStreamReader(pp.getInputStream());
      LineNumberReader input = new LineNumberReader(ir);

      String line = input.readLine();
      if (line != null) {
        mac = line.trim();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // When wlan0 yields nothing, eth0's address file is used instead, uppercased and cut to 17
    // characters, the length of six colon-separated hex pairs. Text shorter than that makes
    // substring throw, and mac stays "".
    if ("".equals(mac)) {
      try {
        mac = K3FileUtils.loadFileAsString("/sys/class/net/eth0/address")
            .toUpperCase(Locale.getDefault()).substring(0, 17);
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    return mac;
  }

  /**
   * get wifi MacAddress
   */
  @SuppressWarnings("MissingPermission")
  private static String getWifiMacAddress(Context context) {
    if (context == null) return "";
    try {
      WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService
          (Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // May return null. getMacAddress turns that into "".
      return wifiInfo.getMacAddress();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * get Android 7.0+ macAddress
   */
  private static String getMacFromInterfaces() {
    Enumeration<NetworkInterface> all = null;
    try {
      all = NetworkInterface.getNetworkInterfaces();
    } catch (SocketException e) {
      e.printStackTrace();
    }
    // If the interface list cannot be read, the result is "". Only the interface named wlan0, in
    // any letter case, is considered; its hardware bytes go through
    // K3ByteArrayCategory.bytesToString, and a null from that lets the loop carry on.
    if (all == null) return "";
    while (all.hasMoreElements()) {
      NetworkInterface nif = all.nextElement();
      if (nif == null) continue;
      try {
        if (nif.getName().equalsIgnoreCase("wlan0")) {
          byte[] macBytes = nif.getHardwareAddress();
          String hexString = K3ByteArrayCategory.bytesToString(macBytes);
          if (hexString != null) return hexString;
        }
      } catch (SocketException e) {
        e.printStackTrace();
      }
    }
    return "";
  }

  /**
   * 获取手机信息
   *
   * @param ctx 上下文
   * @param key 信息类型
   */
  private static String getTelephonyInfo(Context ctx, int key) {
    if (ctx == null) return "";
    String result = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) ctx
          .getSystemService(Context.TELEPHONY_SERVICE);

      // key picks the TelephonyManager query. The keys used in this file are 1000 (device ID),
      // 2000 (subscriber ID), 4000 (SIM operator) and 6000 (network operator). An unlisted key
      // leaves result as "".
      switch (key) {
        case 1000:
          result = telephonyManager.getDeviceId();
          break;
        case 2000:
          result = telephonyManager.getSubscriberId();
          break;
        case 3000:
          result = telephonyManager.getSimSerialNumber();
          break;
        case 4000:
          result = telephonyManager.getSimOperator();
          break;
        case 5000:
          result = telephonyManager.getSimOperatorName();
          break;
        case 6000:
          result = telephonyManager.getNetworkOperator();
          break;
        case 7000:
          result = telephonyManager.getNetworkOperatorName();
          break;
        case 8000:
          result = telephonyManager.getDeviceSoftwareVersion();
          break;
        case 9000:
          result = telephonyManager.getLine1Number();
          break;

      }
      // A null or empty answer becomes "". If the query throws, for example a SecurityException
      // without the phone-state permission, result keeps its initial "", so this method does not
      // return null.
      if (TextUtils.isEmpty(result)) result = "";
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * 当前设备的IMEI号，获取不到返回"0"
   */
  public static String getImei(Context ctx) {
    // The "0" fallback is stored as well. Because "0" is non-empty, after one failed read every
    // later call returns "0" without asking again.
    if (TextUtils.isEmpty(imeiCache)) {
      String str = getTelephonyInfo(ctx, 1000);
      imeiCache = TextUtils.isEmpty(str) ? "0" : str;
    }
    if (imeiCache != null) return imeiCache;
    return "0";
  }

  /**
   * 当前设备的IMSI号
   */
  public static String getImsi(Context ctx) {
    // The check here is for null, and getTelephonyInfo returns "" rather than null, so the first
    // answer is kept for the process, even when it is empty or the context was null.
    if (imsiCache == null) imsiCache = getTelephonyInfo(ctx, 2000);
    if (imsiCache != null) return imsiCache;
    return "";
  }

  /**
   * 获取手机品牌
   */
  public static String getBrand() {
    return android.os.Build.BRAND;
  }

  public static String getManufacturer() {
    return Build.MANUFACTURER;
  }

  /**
   * 手机型号
   */
  public static String getModel() {
    return android.os.Build.MODEL;
  }

  /**
   * 获取设备的序列号，获取失败返回空字符串
   */
  @SuppressWarnings("JavaReflectionInvocation")
  public static String getSerialNumber() {
    if (serialNumberCache == null) {
      try {
        Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
        Method getMethod = systemPropertiesClass.getMethod("get", String.class);
        // Reads the ro.serialno system property through reflection on
        // SystemProperties.get(String).
        serialNumberCache = (String) getMethod.invoke(systemPropertiesClass, "ro.serialno");
      } catch (Exception e) {
        e.printStackTrace();
      }
      // A failure or null result is stored as "", so the property is read at most once per
      // process.
      if (serialNumberCache == null) serialNumberCache = "";// 统一为空。
    }
    if (serialNumberCache != null) return serialNumberCache;
    return "";
  }

  /**
   * 获取SIM卡运营商1,2,3,4
   */
  public static String getSimOperator(Context context) {
    // A null context returns "4" without touching the cache.
    if (context == null) return "4";
    if (TextUtils.isEmpty(simOperatorCache)) {
      String operator = getSimOperatorNumeric(context);
      if (operator == null || operator.isEmpty()) {
        simOperatorCache = "4";
      } else {
        // Maps the numeric operator code onto groups "1", "2" and "3" using the listed codes. For
        // example, "46001" gives "2", and any unlisted code gives "4". Every outcome is non-empty,
        // so the mapping runs once per process.
        switch (operator) {
          case "46000":
          case "46002":
          case "46007":
            simOperatorCache = "1";
            break;
          case "46001":
          case "46006":
            simOperatorCache = "2";
            break;
          case "46003":
          case "46005":
            simOperatorCache = "3";
            break;
          default:
            simOperatorCache = "4";
        }
      }
    }
    if (simOperatorCache != null) return simOperatorCache;
    return "4";
  }


  private static String getSimOperatorNumeric(Context context) {
    return DeviceInfo.getTelephonyInfo(context, 4000);
  }

  /**
   * 是否是模拟器
   */
  public static boolean isEmulator() {
    // EmulatorDetector is asked first, and the CPU text is checked only when it says no, so either
    // test alone is enough to report an emulator.
    boolean emulator = EmulatorDetector.isEmulator();
    if (!emulator) return isPcKernel();
    return emulator;
  }

  public static boolean isPcKernel() {
    String cpuInfo = "";
    Process process = null;
    try {
      process = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo").start();
      StringBuilder sb = new StringBuilder();
      BufferedReader bufferedReader = new BufferedReader(
          new InputStreamReader(process.getInputStream(), "utf-8"));
      String str;
      while ((str = bufferedReader.readLine()) != null) {
        sb.append(str);
      }
      bufferedReader.close();
      cpuInfo = sb.toString();
      cpuInfo = cpuInfo.toLowerCase(Locale.getDefault());
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The whole of /proc/cpuinfo is joined without line breaks and lowercased. The device counts
    // as a PC kernel when that text contains "intel" or "amd" anywhere. If the process cannot
    // start, the text stays empty and the result is false.
    return cpuInfo.contains("intel") || cpuInfo.contains("amd");
  }

  public static boolean isRooted() {
    // The checks run in order and stop at the first hit: a test-keys build tag, then a
    // Superuser.apk file under /system/app, then any of four which-su commands printing a line.
    // True or false is then stored in rootedCache, so the checks run once per process.
    if (rootedCache == null) {
      String buildTags = android.os.Build.TAGS;
      if (buildTags != null && buildTags.contains("test-keys")) {
        rootedCache = true;
        return true;
      }
      try {
        File file = new File("/system/app/Superuser.apk");
        if (file.exists()) {
          rootedCache = true;
          return true;
        }
      } catch (Exception e) {
      }
      rootedCache = (isCommandAvailable("/system/xbin/which su")
          || isCommandAvailable("/system/bin/which su")
          || isCommandAvailable("which su") || isCommandAvailable("busybox which su"));
    }
    if (rootedCache != null) return rootedCache;
    return false;
  }

  /**
   * A command counts as available when its output has at least one line. A command that cannot be
   * started throws and gives false. The finally block destroys the process in every case,
   * including the early return from catch.
   */
  private static boolean isCommandAvailable(String command) {
    Process process = null;
    BufferedReader reader = null;
    boolean isCommandAvailable = false;
    try {
      process = Runtime.getRuntime().exec(command);
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      if (reader.readLine() != null) {
        isCommandAvailable = true;
      }
    } catch (Exception e) {
      return isCommandAvailable;
    } finally {
      if (process != null) process.destroy();
    }
    return isCommandAvailable;
  }

  /**
   * 获取网络运营商代码
   */
  public static String getNetworkOperator(Context ctx) {
    return DeviceInfo.getTelephonyInfo(ctx, 6000);
  }

  /**
   * 获取手机系统版本
   */
  public static String getSystemVersion() {
    return android.os.Build.VERSION.RELEASE;
  }

  /**
   * 检测当前是否有网络
   */
  public static boolean isNetworkConnected(Context context) {
    if (context == null) return false;
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context
        .CONNECTIVITY_SERVICE);
    NetworkInfo networkinfo = manager.getActiveNetworkInfo();
    // True only when an active network exists and is connected or connecting.
    return !(networkinfo == null || !networkinfo.isConnectedOrConnecting());
  }

  /**
   * 获取已连接的wifi名称
   */
  public static String getWifiSsid(Context context) {
    if (context == null) return "";
    if (!isWifiConnected(context)) return "";
    WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context
        .WIFI_SERVICE);
    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    String ss = wifiInfo.getSSID();
    // The SSID comes wrapped in double quotes, and every quote character is stripped, so the
    // quoted form of MyWifi becomes MyWifi.
    return ss != null ? ss.replaceAll("\"", "") : ss;
  }

  public static String getWifiIp(Context context) {
    if (context == null) return "";
    if (!isWifiConnected(context)) return "";
    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context
        .WIFI_SERVICE);
    // 判断wifi是否已连接
    if (isWifiConnected(context)) {
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // The address is read with the first octet in the lowest byte, and each 8-bit shift takes
      // the next octet: 0x0100A8C0 becomes 192.168.0.1. Zero means no address and gives "".
      int ipAddress = wifiInfo.getIpAddress();
      if (ipAddress == 0) {
        return "";
      }
      return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) &
          0xFF) + "." + (ipAddress >> 24 & 0xFF);
    } else {
      return "";
    }
  }

  /**
   * 判断当Wifi网络是否可用
   */
  private static boolean isWifiConnected(Context ctx) {
    // Requires both the Wi-Fi state check and a Wi-Fi NetworkInfo reporting connected. Unlike
    // getNetworkType, a connecting link does not count here.
    if (ctx == null) return false;
    WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(ctx
        .WIFI_SERVICE);
    // 判断wifi是否开启
    if (wifiManager.getWifiState() == 3) {
      ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(ctx
          .CONNECTIVITY_SERVICE);
      NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager
          .TYPE_WIFI);
      return mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected();
    } else {
      return false;
    }
  }

  public static String getLanguage(Context context) {
    if (context == null) return "";
    String language = context.getResources().getConfiguration().locale.getLanguage();
    if (language == null) return "";
    return language;
  }

  public static String getCountry(Context context) {
    if (context == null) return "";
    String country = context.getResources().getConfiguration().locale.getCountry();
    if (country == null) return "";
    return country;
  }

  public static String getCpuAbi() {
    String[] abis = null;
    // From Lollipop the full supported list is used, and earlier releases give the two legacy
    // fields. Each entry is followed by a comma, so the result ends with one, for example
    // "arm64-v8a,armeabi-v7a,".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      abis = Build.SUPPORTED_ABIS;
    } else {
      abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }
    StringBuilder builder = new StringBuilder();
    for (String abi : abis) {
      builder.append(abi);
      builder.append(',');
    }
    return builder.toString();
  }

  public static String getCpuCount() {
    return Runtime.getRuntime().availableProcessors() + "";
  }

  public static String getCpuFreq() {
    String freq = "N/A";
    try {
      FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
      BufferedReader br = new BufferedReader(fr);
      // Returns the trimmed first line of cpu0's current scaling frequency as raw text, or "N/A"
      // when opening or reading throws an IOException.
      String text = br.readLine().trim();
      freq = text;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return freq;
  }

  public static String getRamSize() {
    int ram = 0;
    try {
      FileReader localFileReader = new FileReader("/proc/meminfo");
      BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
      // Takes the second whitespace-separated field of the first /proc/meminfo line and divides it
      // by 1024*1024, rounding up. "MemTotal: 3809876 kB" gives about 3.63, so the result is
      // "4GB". Any failure leaves ram at 0 and returns "0GB".
      String memSizeData = localBufferedReader.readLine().split("\\s+")[1];
      localBufferedReader.close();
      if (memSizeData != null) {
        double tempRam = Float.valueOf(memSizeData);
        ram = (int) Math.ceil(tempRam / (1024.0 * 1024.0));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return ram + "GB";
  }

}
