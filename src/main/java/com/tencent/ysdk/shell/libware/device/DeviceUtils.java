/*
 * Collects device, hardware, network and identifier data through static methods and formats it as
 * plain strings, key=value lists or a JSON object. Android ID, IMEI and IMSI lookups share
 * DEVICE_INFO_CACHE and a per-key attempt counter: a value that was once read non-empty is reused,
 * and an empty one is retried at most five times while the class stays loaded. CPU name,
 * architecture and the 64-bit flag are filled together by one parse of /proc/cpuinfo and kept in
 * static fields. Screen size, density, total memory, core count and the CGI report string are
 * likewise cached after their first successful read. Both MAC getters return nothing until
 * setSensitivePermissionSwitchStatus(true) has been called, and buildImei2 and buildImei2WithOAID
 * assemble semicolon-terminated key=value lists from the other getters.
 */
package com.tencent.ysdk.shell.libware.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.beacon.event.UserAction;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ydkbeacon.qimei.Qimei;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.apk.PermissionUtils;
import com.tencent.ysdk.shell.libware.file.FileUtil;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供手机相关信息的静态方法，用于获取手机的硬件信息、操作系统信息等
 */
public class DeviceUtils {
    /**
     * Keys shared by DEVICE_INFO_CACHE and GET_DEVICE_INFO_TRY_COUNT_MAP; each identifier uses the
     * same string in both maps, so its cached value and its attempt count stay paired.
     */
    private static final String ANDROID_ID = "ANDROID_ID";
    private static final String IMEI = "IMEI";
    private static final String IMSI = "IMSI";
    /**
     * Number of reads that isGetDeviceInfoOutOfLimit lets through for one key; the sixth check and
     * every later one report the limit as reached.
     */
    private static final int GET_DEVICE_INFO_MAX_TRY_COUNT = 5;
    /**
     * Holds only non-empty identifier values, because each getter checks for emptiness before
     * putting; a cache hit skips the system service and the attempt counter entirely.
     */
    private static final Map<String, String> DEVICE_INFO_CACHE = new ConcurrentHashMap<>();
    /**
     * Counts attempted reads per key while the value is not cached; counts are only ever raised or
     * rewritten by updateGetDeviceInfoCount, never removed in this class.
     */
    private static final Map<String, Integer> GET_DEVICE_INFO_TRY_COUNT_MAP = new ConcurrentHashMap<>();

    /**
     * Returned by getOS; no method here returns OS_IOS.
     */
    private static final int OS_ANDROID = 1;
    private static final int OS_IOS = 2;
    private static final String APN_PROP_PROXY = "proxy";
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Placeholder MAC that the private MAC helpers return on failure; getLocalMacAddress and
     * getMacAddress treat it as "no address" and move to the next lookup.
     */
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * 记录init方法获取的资源
     */
    private static String mCPUName = "";
    /**
     * Zero means not read yet; getDpi fills it from the display density and then returns it
     * without touching the context.
     */
    private static float mDpi = 0;
    /**
     * Zero means not read yet; getCpuCoreNumber keeps querying until it holds a positive count.
     */
    private static int mCpuCoreNumber = 0;
    //-1标识未初始化，1标识true
    private static int mIs64bit = -1;

    /**
     * Filled by queryCpuInfoInner; it stays empty when /proc/cpuinfo has no "cpu architecture"
     * key, and getCPUArchitecture then re-runs the query on every call.
     */
    private static String mCPUArchitecture = "";

    /**
     * -1 means not read; getTotalMemory stores the MemoryInfo total here after its first success
     * and returns it from then on.
     */
    private static long mTotalMemory = -1;

    /**
     * Portrait-oriented size cached by getAbsolutelyResolution; the cache is used only when both
     * width and height are non-zero.
     */
    private static int mScreenHeight = 0;
    private static int mScreenWidth = 0;

    /**
     * Checked only by getLocalMacAddress and getMacAddress; while false, both return at once
     * without touching Wi-Fi or network interfaces.
     */
    private static boolean sIsSensitivePermissionSwitchOpen = false;


    /**
     * 在权限开关打开前不需要获取任何敏感权限所收集得信息，比如mac地址等
     * @param isSwitchOpen 权限开关状态
     */
    public static void setSensitivePermissionSwitchStatus(boolean isSwitchOpen) {
        // Takes effect on the next MAC lookup; values handed out before the switch changed are not
        // revisited.
        sIsSensitivePermissionSwitchOpen = isSwitchOpen;
    }

    /**
     * Always returns OS_ANDROID, which is 1.
     */
    public static int getOS() {
        return OS_ANDROID;
    }



    /**
     * Reports the pixels for the current orientation as width*height, so the same device yields
     * "1080*2340" in portrait and "2340*1080" in landscape; any Throwable gives "".
     */
    public static String getResolution(Context context) {
        String resolution = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm == null) {
                resolution = "";
            } else {
                resolution = dm.widthPixels + "*" + dm.heightPixels;
            }
        } catch (Throwable e) {
        }
        return resolution;
    }

    /**
     * 获取屏幕绝对分辨率（自动区分横竖屏
     * @param context 上下文
     * @return 分辨率字符串
     */
    public static String getAbsolutelyResolution(Context context) {
        String resolution = "";
        try {
            // The first successful read is cached, so later calls skip DisplayMetrics and ignore
            // any rotation or display change.
            if (mScreenWidth == 0 || mScreenHeight == 0) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                if (dm == null) {
                    resolution = "";
                    return resolution;
                }
                if (context == null
                        || context.getResources() == null
                        || context.getResources().getConfiguration() == null) {
                    resolution = "";
                    return resolution;
                }

                int ori = context.getResources().getConfiguration().orientation;

                // In landscape the display width is the long side, so it is stored as the height;
                // a landscape 2340x1080 screen is recorded as width 1080, height 2340, the same as
                // in portrait.
                switch (ori) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        mScreenHeight = dm.widthPixels;
                        mScreenWidth = dm.heightPixels;
                        break;
                    default:
                        mScreenWidth = dm.widthPixels;
                        mScreenHeight = dm.heightPixels;
                        break;
                }
            }
            // Builds "width*height" from the cached fields, e.g. "1080*2340".
            resolution = mScreenWidth + "*" + mScreenHeight;
        } catch (Throwable e) {
        }
        return resolution;
    }

    /**
     * 从Settings.Secure android_id 获取安卓id, 获取到的androidid有可能为空
     *
     * @param context context
     * @return android id 或 ""
     */
    public static String getAndroidIdInPhone(Context context) {
        // A cache hit returns at once without using up an attempt.
        String androidId = getValueFromCacheIfExistAndNotNull(ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            // Each uncached call uses up one of the five attempts before reading Settings.Secure;
            // once they are gone, this returns "" without reading.
            if (isGetDeviceInfoOutOfLimit(ANDROID_ID)) {
                androidId = "";
            } else {
                androidId = "";
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Throwable e) {
                    StatHelper.reportStatError(null, e);
                }
                // A null or empty result is not cached, so the next call tries again until the
                // attempt counter runs out.
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "";
                } else {
                    DEVICE_INFO_CACHE.put(ANDROID_ID, androidId);
                }
            }
        }

        return androidId;
    }

    /**
     * 获取sd卡内保存的Androidid
     *
     * @param context context
     * @return sdcard androidid
     */
    public static String getAndroidIdInSdCard(Context context) {
        // Returns whatever FileUtil.read yields for the .aid file under the common root directory;
        // no cache or attempt limit applies here.
        String commonRootDir = FileUtil.getCommonRootDir(context);
        String androidId = FileUtil.read(commonRootDir + "/.aid");
        return androidId;
    }

    /**
     * 获取双卡设备第二个卡槽的IMEI
     *
     * @param context context
     * @return 读取到的IMEI2 读取不到返回""
     */
    @SuppressLint("MissingPermission")
    public static String getImei2(Context context) {
        // When PermissionUtils reports no phone-state permission, returns "" before any telephony
        // call.
        if (!PermissionUtils.hasReadPhoneStatePermission(context)) {
            return "";
        }
        String imei2 = "";
        try {
            // Below API 23 the slot-indexed getDeviceId(int) is not called, so older devices get
            // "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TelephonyManager telephonyMgr = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyMgr == null) {
                    imei2 = "";
                } else {
                    // Slot index 1 is the second SIM slot; unlike getImei, no cache or attempt
                    // limit applies, and the call repeats on every invocation.
                    imei2 = telephonyMgr.getDeviceId(1);
                    if (TextUtils.isEmpty(imei2)) {
                        imei2 = "";
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("get imei2 err");
        }
        return imei2;
    }

    /**
     * 获取IMEI
     * 未添加权限的返回""，3GPP制式手机： 返回IMEI 3GPP2制式手机：返回 MEID
     *
     * @param context context
     * @return IMEI or MEID
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // From Android 10 this returns "" without reading the cache or the telephony service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        String imei = getValueFromCacheIfExistAndNotNull(IMEI);
        if (TextUtils.isEmpty(imei)) {
            imei = "";
            try {
                // The permission check comes before isGetDeviceInfoOutOfLimit, so calls made
                // without permission do not use up attempts.
                if (!PermissionUtils.hasReadPhoneStatePermission(context)) {
                    return "";
                }
                if (isGetDeviceInfoOutOfLimit(IMEI)) {
                    return "";
                }

                TelephonyManager telephonyMgr = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyMgr == null) {
                    return "";
                }
                // Only a non-empty value is cached; an empty or null one is returned as read and
                // retried on a later call within the limit.
                imei = telephonyMgr.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    DEVICE_INFO_CACHE.put(IMEI, imei);
                }
            } catch (Exception e) {
                StatHelper.reportStatError(null, e);
            }
        }

        return imei;
    }

    /**
     * 返回手机的IMSI号
     * 获取这个数值需要独立的权限，如果权限不允许则返回""
     *
     * @param context context
     * @return IMSI
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        // Follows the same cache, permission and attempt-limit order as getImei, keyed by IMSI.
        String imsi = getValueFromCacheIfExistAndNotNull(IMSI);
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
            try {
                if (!PermissionUtils.hasReadPhoneStatePermission(context)) {
                    return "";
                }

                if (isGetDeviceInfoOutOfLimit(IMSI)) {
                    return "";
                }

                TelephonyManager telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return "";
                } else {
                    // Reads the SIM subscriber ID; only a non-empty value goes into the cache.
                    imsi = telephonyManager.getSubscriberId();
                    if (!TextUtils.isEmpty(imsi)) {
                        DEVICE_INFO_CACHE.put(IMSI, imsi);
                    }
                }
            } catch (Exception e) {
                StatHelper.reportStatError(null, e);
            }
        }

        return imsi;
    }

    /**
     * 获取 Beacon 的 qimei, 单 ID 形态
     * @return Beacon qimei
     */
    public static String getQImei() {
        String qimei = "";

        try {
            // An exception from UserAction is printed and leaves qimei as "".
            qimei = UserAction.getQIMEI();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Normalizes whatever YSDKTextUtils.ckIsEmpty counts as empty to "", so callers get a
        // non-null string.
        if (YSDKTextUtils.ckIsEmpty(qimei)) {
            qimei = "";
        }

        return qimei;
    }

    /**
     * 获取 Beacon 的 qimei36, 双 ID 形态
     * @return Beacon qimei36
     */
    public static String getQImei36() {
        String qimei36 = "";
        // When BeaconReport has no Qimei object, the method returns "" without retrying; nothing
        // is cached either way.
        Qimei qimei = BeaconReport.getInstance().getQimei();
        if (qimei != null) {
            try {
                qimei36 = qimei.getQimeiNew();

            } catch (Exception e) {
                StatHelper.reportStatError(null, e);
            }

            // Turns a null or empty result from getQimeiNew into "" so callers never see null.
            if (TextUtils.isEmpty(qimei36)) {
                qimei36 = "";
            }
        }


        return qimei36;
    }


    /**
     * 返回名字，非唯一标识
     *
     * @return brand
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * @return 硬件制造商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * @return 返回手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return 获取系统版本, 例如“2.1-update1”
     */
    public static String getSystemVersion() {
        // Returns the release string, not the API level; getDeviceinfoForCgiReport reports both
        // separately.
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机RAM大小
     *
     * @return Byte of RAM size
     */
    public static String getRAMInfo() {
        FileReader localFileReader;
        String ramSize = "";
        try {
            // Only the first line of /proc/meminfo is parsed; its second whitespace-separated
            // field is taken as kilobytes.
            localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String line = localBufferedReader.readLine();
            if (line == null) {
                ramSize = "";
            } else {
                // Multiplying by 1024L converts to bytes in long arithmetic, e.g. "MemTotal: 2048
                // kB" gives 2048 * 1024 = 2097152.
                long totalSize = Integer.valueOf(line.split("\\s+")[1]).intValue() * 1024L;
                ramSize = totalSize + "";
            }
            localBufferedReader.close();
        } catch (IOException e) {
        }

        return ramSize;
    }

    /**
     * 获取手机ROM大小
     *
     * @return Byte of ROM size
     */
    public static String getROMInfo() {
        // Size of the data partition in bytes, block count times block size, returned as a decimal
        // string; getTotalInternalMemorySize computes the same number as a long.
        File localFile = Environment.getDataDirectory();
        StatFs localStatFs = new StatFs(localFile.getPath());
        long blockSize = localStatFs.getBlockSize();
        long blockCount = localStatFs.getBlockCount();
        String romSzie = blockCount * blockSize + "";

        return romSzie;
    }

    /**
     * 获取cpu最大频率
     *
     * @return CPU最大频率，读取不到返回-1
     */
    public static String getCpuInfo() {
        String str = "";
        int maxFreq = -1;
        boolean flag = false;
        RandomAccessFile localFileReader = null;
        try {
            // If the stats file cannot be opened, localFileReader stays null, the loop is skipped
            // and "-1" is returned.
            localFileReader = new RandomAccessFile(
                    "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String line = null;
        try {
            while (!flag && null != localFileReader
                    && (line = localFileReader.readLine()) != null) {
                // Each line holds a frequency and the time spent at it; lines with fewer than two
                // fields or a time of 0 are ignored.
                String[] freqAndTime = line.split("\\s+");
                if (freqAndTime.length >= 2) {
                    int time = Integer.parseInt(freqAndTime[1]);
                    if (time > 0) {
                        // Divides by 1000, so a line "1800000 523" yields 1800, which becomes
                        // maxFreq if it is the highest frequency with nonzero time so far.
                        int freq = Integer.parseInt(freqAndTime[0]) / 1000;
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned as a decimal string, "-1" when no line qualified.
        str = maxFreq + "";

        return str;
    }

    /**
     * @return 手机名字，非唯一标识
     */
    public static String getPhoneName() {
        // Same value as getModel.
        String str = android.os.Build.MODEL;
        return str;
    }

    /**
     * 获取设备信息，返回JSONObject
     *
     * @param context context
     * @return JSONObject
     */
    public static JSONObject getAllDeviceInfo(Context context) {
        // Each key is filled from the getters above in order; getImei may add "" on Android 10 and
        // later or without phone-state permission.
        JSONObject jsonDeviceData = new JSONObject();
        try {
            jsonDeviceData.put("qImei", DeviceUtils.getQImei()); // QIMEI
            jsonDeviceData.put("appVersion",
                    PackageUtils.getAppVersionName(context)); // app版本号
            jsonDeviceData.put("appVersionCode",
                    PackageUtils.getAppVersionCode(context)); // app version
            jsonDeviceData.put("osSystem", "android");
            jsonDeviceData.put("deviceResolution",
                    DeviceUtils.getResolution(context)); // 分辨率
            // APNUtil supplies both the network type and the SIM operator fields.
            jsonDeviceData.put("deviceApn", APNUtil.getApnName(context)); // 网络类型
            jsonDeviceData.put("mobileService", APNUtil
                    .getSimOperator(context)); // SIM卡运营商
            jsonDeviceData.put("deviceTradeMark", DeviceUtils.getBrand()); // 手机品牌
            jsonDeviceData.put("deviceManufacturer",
                    DeviceUtils.getManufacturer()); // 手机制造商
            jsonDeviceData.put("deviceModel", DeviceUtils.getModel()); // 手机型号
            jsonDeviceData.put("deviceImei", DeviceUtils.getImei(context));    // device IMEI or meid
            // deviceName repeats getModel, so it always equals deviceModel.
            jsonDeviceData.put("deviceName", DeviceUtils.getModel());
            jsonDeviceData.put("deviceRom", DeviceUtils.getROMInfo()); // 手机ROM大小
            jsonDeviceData.put("deviceRam", DeviceUtils.getRAMInfo()); // 手机内存大小
            jsonDeviceData.put("deviceCPU", DeviceUtils.getCpuInfo()); // cpu最大频率
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonDeviceData;
    }

    /**
     * 获得 IP 地址
     *
     * @return ip
     */
    public static String getIPAddress() {
        String ip = "";
        try {
            // Walks every interface and every address on it; ip is overwritten each time, so the
            // last non-loopback address seen wins and may be IPv6.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            if (en != null) {
                List<NetworkInterface> interfaces = Collections.list(en);
                if (interfaces != null) {
                    for (NetworkInterface intf : interfaces) {
                        List<InetAddress> inetAddrList = Collections.list(intf.getInetAddresses());
                        for (InetAddress addr : inetAddrList) {
                            if (!addr.isLoopbackAddress()) {
                                String ipAddr = addr.getHostAddress();
                                // toUpperCase only changes the hex letters of IPv6 text; dotted
                                // IPv4 text is unaffected.
                                ip = ipAddr.toUpperCase();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取本机 Mac 地址
     *
     * @param context context
     * @return Mac 地址
     */
    public static String getLocalMacAddress(Context context) {
        String macAddress = "";
        // Returns "" while the sensitive-permission switch is off, before any Wi-Fi or interface
        // access.
        if (!sIsSensitivePermissionSwitchOpen) {
            return macAddress;
        }
        // Tries WifiInfo first, then the wlan0 interface, and returns the literal text "please
        // open wifi" when both give the placeholder MAC.
        macAddress = getMacAddressByWifiInfo(context);
        if (DEFAULT_MAC_ADDRESS.equals(macAddress)) {
            macAddress = getMacAddressByNetworkInterface();
            if (DEFAULT_MAC_ADDRESS.equals(macAddress)) {
                macAddress = "please open wifi";
            }
        }
        return macAddress;
    }

    /**
     * 通过WifiInfo获取mac地址
     * 必须的权限  <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission>
     *
     * @param context context
     * @return mac地址
     */
    @SuppressLint("HardwareIds")
    private static String getMacAddressByWifiInfo(Context context) {
        // A missing WifiManager or WifiInfo, or any exception, yields DEFAULT_MAC_ADDRESS, which
        // getLocalMacAddress takes as a cue to try the interface route.
        try {
            @SuppressLint("WifiManagerPotentialLeak") WifiManager wifi
                    = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC_ADDRESS;
    }


    /**
     * 通过wlan0网卡获取mac地址
     *
     * @return mac地址
     */
    private static String getMacAddressByNetworkInterface() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            if (nis != null) {
                List<NetworkInterface> ilist = Collections.list(nis);
                if (ilist == null) {
                    return DEFAULT_MAC_ADDRESS;
                }
                for (NetworkInterface ni : ilist) {
                    // Only an interface named wlan0, in any letter case, is considered; an empty
                    // or null hardware address falls through to the placeholder.
                    if (ni.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = ni.getHardwareAddress();
                        if (macBytes != null && macBytes.length > 0) {
                            StringBuilder res1 = new StringBuilder();
                            for (byte b : macBytes) {
                                // %02x prints each byte as two lowercase hex digits and treats
                                // negative bytes as unsigned, so {0x0a, (byte) 0xff} becomes
                                // "0a:ff:".
                                res1.append(String.format("%02x:", b));
                            }

                            // Drops the trailing colon, turning "0a:ff:" into "0a:ff".
                            return res1.deleteCharAt(res1.length() - 1).toString();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC_ADDRESS;
    }

    /**
     * Cached result of getDeviceinfoForCgiReport; null means not built yet, and once set it is
     * reused as is.
     */
    private static String deviceinfo = null;

    /**
     * 获得shell基础平台的定义的设备信息
     *
     * @param ctx context
     * @return 设备信息串
     */
    public static String getDeviceinfoForCgiReport(Context ctx) {
        try {
            // Built once; later calls return the same string even if the network, IMEI or storage
            // state has changed since.
            if (deviceinfo == null) {
                WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(displayMetrics);

                StringBuilder sbd = new StringBuilder();
                // Fields are joined as key=value pairs separated by '&', e.g.
                // "imei=...&model=...&os=...&apilevel=...", with the wifi field last and no
                // trailing '&'.
                sbd.append("imei=").append(getImei(ctx)).append('&');
                sbd.append("model=").append(android.os.Build.MODEL).append('&');
                sbd.append("os=").append(android.os.Build.VERSION.RELEASE).append('&');
                sbd.append("apilevel=").append(android.os.Build.VERSION.SDK_INT).append('&');
                String apn = APNUtil.getApnName(ctx);
                // Replaces null so the pair reads "network=" rather than "network=null".
                if (apn == null) {
                    apn = "";
                }
                sbd.append("network=").append(apn).append('&');
                sbd.append("sdcard=");
                // sdcard is 1 when external storage reports MEDIA_MOUNTED and 0 for every other
                // state.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    sbd.append(1).append('&');
                } else {
                    sbd.append(0).append('&');
                }
                // Uses the default display's current metrics, so the size follows orientation the
                // same way getResolution does.
                sbd.append("display=").append(displayMetrics.widthPixels).append('*').append(displayMetrics.heightPixels).append('&');
                sbd.append("manu=").append(android.os.Build.MANUFACTURER).append("&");
                sbd.append("wifi=").append(APNUtil.getNetWorkName(ctx));
                deviceinfo = sbd.toString();
            }
            // An exception anywhere in the build leaves deviceinfo null and returns null, so the
            // next call tries again.
            return deviceinfo;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 获取手机内部剩余存储空间
     *
     * @return 剩余空间大小，单位为Byte，小于0时为异常情况
     */
    public static long getAvailableInternalMemorySize() {
        // Returns -1 when the data directory does not exist; otherwise available blocks times
        // block size, in bytes.
        File path = Environment.getDataDirectory();
        if (!path.exists()) {
            return -1L;
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取手机内部总的存储空间
     *
     * @return 总空间大小，单位为Byte，小于0时为异常情况
     */
    public static long getTotalInternalMemorySize() {
        // Same checks as getAvailableInternalMemorySize but counts all blocks instead of available
        // ones.
        File path = Environment.getDataDirectory();
        if (!path.exists()) {
            return -1L;
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取手机外部可用空间大小
     *
     * @return 可用空间大小，单位为Byte，小于0时为异常情况
     */
    public static long getAvailableExternalMemorySize() {
        long availableSpace = -1L;
        // Stays -1 unless FileUtil reports the SD card present and writable, the path exists and
        // StatFs succeeds.
        if (FileUtil.isSDCardExistAndCanWrite()) {
            File path = Environment.getExternalStorageDirectory();
            if (!path.exists()) {
                return availableSpace;
            }
            try {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableSpace = availableBlocks * blockSize;
            } catch (Throwable e) {
            }
        }

        return availableSpace;
    }

    /**
     * 获取手机外部总的存储空间
     *
     * @return 总空间大小，单位为Byte，小于0时为异常情况
     */
    public static long getTotalExternalMemorySize() {
        long totalSpace = -1L;
        // Same checks as getAvailableExternalMemorySize, using the total block count.
        if (FileUtil.isSDCardExistAndCanWrite()) {
            File path = Environment.getExternalStorageDirectory();
            if (!path.exists()) {
                return totalSpace;
            }
            try {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                totalSpace = totalBlocks * blockSize;
            } catch (Exception e) {
            }
        }
        return totalSpace;
    }

    /**
     * sd卡是否是模拟的
     *
     * @return boolean true表示模拟的
     */
    public static boolean isSdCardEmulated() {
        boolean ret = false;
        // Calls Environment.isExternalStorageEmulated through reflection as a static method with a
        // null receiver; any failure leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Class<?> clazz = Environment.class;
            try {
                Method method = clazz.getMethod("isExternalStorageEmulated");
                ret = (boolean) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 构建数据上报的IMEI 包含OAID
     * @param context 上下文
     * @return IMEI字符串
     */
    public static String buildImei2WithOAID(Context context) {
        String imei2WithOAID = "";
        try {
            // Appends "oaid=<value>;" after the buildImei2 string only when devOAID is non-empty,
            // e.g. "imei1=A;android_id=B;oaid=C;"; on an exception the result is "".
            imei2WithOAID = TextUtils.isEmpty(getOAID()) ? buildImei2(context) : buildImei2(context) + "oaid=" + getOAID() + ";";
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK buildImei2WithOAID 设备信息错误");
        }
        return imei2WithOAID;
    }

    /**
     * Public and mutable; getOAID returns it unchanged, and it is empty until something assigns
     * it.
     */
    public static String devOAID = "";

    /**
     * 获取OAID
     * @return OAID
     */
    public static String getOAID() {
        return devOAID;
    }
    /**
     * 按照上报的字段名，拼接IMEI信息
     *
     * @param context context
     * @return 拼接后的设备信息串
     */
    public static String buildImei2(Context context) {
        StringBuilder sbResult = new StringBuilder();
        //imei1=xxx;imei2=yyy;android_id=xxx;
        String[] imeis = getImeis(context);
        // getImeis returns two slots that may be null; TextUtils.isEmpty treats null as empty, so
        // missing slots are skipped.
        if (imeis != null && imeis.length > 0) {
            if (!TextUtils.isEmpty(imeis[0])) {
                sbResult.append("imei1")
                        .append("=").append(imeis[0]).append(";");
            }
            if (imeis.length > 1 && !TextUtils.isEmpty(imeis[1])) {
                sbResult.append("imei2")
                        .append("=").append(imeis[1]).append(";");
            }
        }

        // Goes through getAndroidIdInPhone, so the cache and the five-attempt limit apply here
        // too.
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            sbResult.append("android_id")
                    .append("=").append(androidId).append(";");
        }
        //mac=xxxx;ip=xxxx;
        String mac = getMacAddress(context);
        if (!TextUtils.isEmpty(mac)) {
            sbResult.append("mac")
                    .append("=").append(mac).append(";");
        }
        // Uses the connection-type aware getIpAddress, not getIPAddress, so the result depends on
        // the active network type.
        String ip = getIpAddress(context);
        if (!TextUtils.isEmpty(ip)) {
            sbResult.append("ip")
                    .append("=").append(ip).append(";");
        }

        String qimei = getQImei();
        if (!TextUtils.isEmpty(qimei)) {
            sbResult.append("qimei")
                    .append("=").append(qimei).append(";");
        }

        String qImei36 = getQImei36();
        if (!TextUtils.isEmpty(qImei36)) {
            sbResult.append("qimei36")
                    .append("=").append(qImei36).append(";");
        }
        return sbResult.toString();
    }

    /**
     * 获取设备的双卡硬件IMEI
     *
     * @param context context
     * @return 长度为2的IMEI数组
     */
    public static String[] getImeis(Context context) {
        // Every early exit returns a fresh two-element array of nulls, so callers can always index
        // 0 and 1.
        if (!PermissionUtils.hasReadPhoneStatePermission(context)) {
            return new String[2];
        }
        // 获取系统TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[2];
        }
        TelephonyManager telephonyMgr = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyMgr == null) {
            return new String[2];
        }
        String[] imeis = getImeisInner(context, telephonyMgr);
        // When both slots report the same non-empty value, the second is blanked so buildImei2
        // does not list it twice.
        if (imeis.length == 2 && !TextUtils.isEmpty(imeis[0])
                && !TextUtils.isEmpty(imeis[1]) && imeis[0].equals(imeis[1])) {
            imeis[1] = "";
        }
        return imeis;
    }

    @SuppressLint("MissingPermission")
    private static String[] getImeisInner(Context context, TelephonyManager telephonyMgr) {
        // Starts as two nulls; a Throwable part way leaves whatever slots were already filled, and
        // the array is still returned.
        String[] imeis = new String[2];
        try {
            // Picks the API by level: getImei(slot) from Android 8, getDeviceId(slot) from Android
            // 6, and reflection below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imeis[0] = telephonyMgr.getImei(0);
                imeis[1] = telephonyMgr.getImei(1);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imeis[0] = telephonyMgr.getDeviceId(0);
                imeis[1] = telephonyMgr.getDeviceId(1);
            } else {
                imeis = getImeisByInvoke(context);
            }
            // If both slot reads came back empty, the single-slot getDeviceId value goes into slot
            // 0 as a last try.
            if (TextUtils.isEmpty(imeis[0]) && TextUtils.isEmpty(imeis[1])) {
                imeis[0] = telephonyMgr.getDeviceId();
            }
        } catch (Throwable e) {
            StatHelper.reportStatError(null, e);
        }
        return imeis;
    }

    /**
     * Looks up a declared getImei(int) on the concrete TelephonyManager class and calls it for
     * slots 0 and 1; any failure is reported and gives two nulls.
     */
    private static String[] getImeisByInvoke(Context context) {
        try {
            if (!PermissionUtils.hasReadPhoneStatePermission(context)) {
                return new String[2];
            }
            TelephonyManager telephonyMgr = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyMgr == null) {
                return new String[2];
            }
            String[] imeis = new String[2];
            Class clazz = telephonyMgr.getClass();
            Method method = clazz.getDeclaredMethod("getImei", int.class);
            method.setAccessible(true);
            imeis[0] = (String) method.invoke(telephonyMgr, 0);
            imeis[1] = (String) method.invoke(telephonyMgr, 1);
            return imeis;
        } catch (Throwable e) {
            StatHelper.reportStatError(null, e);
        }
        return new String[2];
    }

    /**
     * Delegates to getAndroidIdInPhone, so the cache and attempt limit apply.
     */
    public static String getAndroidId(Context context) {
        return getAndroidIdInPhone(context);

    }

    /**
     * 获取UserAgent
     *
     * @param context context
     * @return UserAgent
     */
    public static String getUserAgent(Context context) {
        String userAgent;
        // From API 17 asks WebSettings for the default agent and falls back to the http.agent
        // system property if that throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String encodeUA(String s) {
        for (int i = 0, len = s.length(); i < len; ++i) {
            String charAt = s.charAt(i) + "";
            if (";".equals(charAt)) {
            }
        }

        try {
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    private static String base64(byte[] bys) {
        return Base64.encodeToString(bys, Base64.DEFAULT);
    }

    /**
     * 获取Mac地址
     * 这个和地址和{@link #getIpAddress(Context context)}获取到的不是同一个，这是手机唯一的网络标识
     *
     * @param context 上下文
     * @return mac地址
     */
    public static String getMacAddress(Context context) {
        // Returns "" while the sensitive switch is off.
        if (!sIsSensitivePermissionSwitchOpen) {
            return "";
        }
        try {
            //wifi mac地址
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // A missing WifiInfo, an empty MAC or the placeholder address sends the lookup to
                // wlan0 via getHardwareAddress; unlike getLocalMacAddress, total failure here
                // yields "".
                if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress())
                        || wifiInfo.getMacAddress().equals("02:00:00:00:00:00")) {
                    return getHardwareAddress();
                } else {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 通过反射调用NetworkInterface获取wlan0的mac地址
     * @return mac地址
     */
    private static String getHardwareAddress() {
        // Walks interfaces in enumeration order and returns on the first wlan0 with a byte[]
        // hardware address; "" when none matches or an exception occurs.
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            if (all == null) {
                return "";
            }
            // getHardwareAddress is invoked through reflection; a null result fails the instanceof
            // check and that interface is skipped.
            Class cls = Class.forName("java.net.NetworkInterface");
            Object invoke;
            Method method = cls.getMethod("getHardwareAddress");
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();

                invoke = method.invoke(nif);
                if (!(invoke instanceof byte[])) {
                    continue;
                }
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] address = (byte[]) invoke;
                StringBuffer buf = new StringBuffer();
                // Joins the bytes with ':' and appends the last one without a separator, e.g.
                // {0x0a, 0x1b} gives "0a:1b".
                for (int i = 0; i < address.length - 1; i++) {
                    buf.append(getMAChex(address[i]));
                    buf.append(":");
                }
                buf.append(getMAChex(address[address.length - 1]));
                Logger.d("address", "getHardwareAddress name:" + nif.getDisplayName() + " " + buf.toString());
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getMAChex(byte mac) {
        // Integer.toHexString sign-extends, so byte -1 gives "ffffffff"; prefixing "00" and
        // keeping the last two characters yields "ff", while byte 10 gives "00a" and then "0a".
        String result = "00" + Integer.toHexString(mac);
        int len = result.length();
        return result.substring(len - 2, len);
    }

    /**
     * 获取ip地址
     */
    @SuppressLint("MissingPermission")
    public static String getIpAddress(Context mContext) {
        // When PermissionUtils reports no network-state permission, returns "" before touching
        // ConnectivityManager.
        if (!PermissionUtils.hasAccessNetworkStatePermission(mContext)) {
            return "";
        }
        String ip = "";
        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Only a connected active network is examined; any type other than mobile, Wi-Fi or
        // Ethernet leaves ip as "".
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                ip = getIpAddressIn3Or4G();
            } else {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    ip = getIpAddressInWifi(mContext);
                } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    ip = getLocalIp();
                }
            }
        }
        return ip;
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces in enumeration order, or
     * "" when none exists or a SocketException occurs.
     */
    private static String getIpAddressIn3Or4G() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getIpAddressInWifi(Context context) {
        @SuppressLint("WifiManagerLeak") WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);// 获取wifi服务
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo packs the IPv4 address into an int with the first octet in the lowest byte.
        int ipAddress = wifiInfo.getIpAddress();// 返回32位的ip地址
        String ip = intIP2StringIP(ipAddress);
        return ip;
    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    private static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {

        }
        return "0.0.0.0";
    }


    // DENSITY不用动态刷新哈
    public static float getDpi(Context context) {
        // Density is read once and cached; 0 means not read yet, and a null context returns 0
        // without caching anything.
        if (mDpi != 0) {
            return mDpi;
        }
        DisplayMetrics metrics = null;
        if (context != null) {
            metrics = context.getResources().getDisplayMetrics();
        }
        if (metrics != null) {
            mDpi = metrics.density;
            return mDpi;
        }
        return 0;
    }

    public static String getCpuName() {
        // An empty name triggers queryCPUInfo, which also refreshes the architecture and the
        // 64-bit flag.
        if (!TextUtils.isEmpty(mCPUName)) {
            return mCPUName;
        } else {
            queryCPUInfo();
            return mCPUName;
        }
    }

    /**
     * 获取CPU架构信息
     *
     * @return CPU架构信息
     */
    public static String getCPUArchitecture() {
        // When /proc/cpuinfo has no architecture key the field stays empty, so every call re-runs
        // the query.
        if (!TextUtils.isEmpty(mCPUArchitecture)) {
            return mCPUArchitecture;
        } else {
            queryCPUInfo();
            return mCPUArchitecture;
        }
    }


    /**
     * 是否是64bit架构
     *
     * @return 1标识64位 0 标识32位
     */
    public static int getIs64bit() {
        // -1 means not queried; after one complete parse the value is 1 or 0 and stays cached,
        // while a failed query leaves -1 to be returned.
        if (mIs64bit != -1) {
            return mIs64bit;
        } else {
            queryCPUInfo();
            return mIs64bit;
        }
    }

    /**
     * 获取当前总内存大小
     *
     * @param ctx 上下文
     * @return 大小
     */
    public static long getTotalMemory(Context ctx) {
        // -1 means not read; below API 16, or when the query fails, the method returns -1 and
        // tries again on the next call.
        if (mTotalMemory != -1) {
            return mTotalMemory;
        } else {
            try {
                ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(memoryInfo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // totalMem is the total memory the kernel makes available, in bytes.
                    mTotalMemory = memoryInfo.totalMem;
                    return mTotalMemory;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取CPU核心数
     *
     * @return CPU核心数
     */
    public static long getCpuCoreNumber() {
        // Cached once positive; availableProcessors reports the processors available to the VM at
        // the moment of the call.
        if (mCpuCoreNumber > 0) {
            return mCpuCoreNumber;
        } else {
            try {
                mCpuCoreNumber = Runtime.getRuntime().availableProcessors();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return mCpuCoreNumber;
        }
    }

    /**
     * Wraps the parse so an IOException or a runtime parse error is logged instead of thrown;
     * fields set before the failure keep their new values.
     */
    private static void queryCPUInfo() {
        try {
            queryCpuInfoInner();
        } catch (Exception e) {
            Logger.e("queryCPUInfo error", e);
        }
    }

    private static void queryCpuInfoInner() throws IOException {
        StringBuilder cpuName = new StringBuilder();
        BufferedReader responseReader;
        // Runs cat as a child process and reads its standard output as UTF-8.
        String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
        ProcessBuilder cmd = new ProcessBuilder(args);
        Process process = cmd.start();
        responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
        String readLine;

        boolean isGotProcessor = false, isGotArchitecture = false, isGot64bit = false;

        while ((readLine = responseReader.readLine()) != null) {
            // Each line is split at ':' into key and value; the key tests below are
            // case-insensitive except for the exact "model name" comparison.
            String[] splitResult = readLine.split(":");
            // Only the first key containing "processor" sets the name, e.g. "Processor\t: AArch64
            // rev 4" gives " AArch64 rev 4" with tabs removed; later processor lines are ignored.
            if (!isGotProcessor && splitResult[0].toLowerCase().contains("processor")) {
                cpuName = new StringBuilder(splitResult[1].replace("\t", ""));
                isGotProcessor = true;
            } else if (splitResult[0].equals("model name")) {
                // A key exactly equal to "model name" appends "_" and its value to the name.
                cpuName.append("_").append(splitResult[1]);
            }

            // The first key containing "cpu architecture" sets the architecture string with tabs
            // removed, e.g. "CPU architecture: 8" gives " 8".
            if (!isGotArchitecture && splitResult[0].toLowerCase().contains("cpu architecture")) {
                mCPUArchitecture = splitResult[1].replace("\t", "");
                isGotArchitecture = true;
            }

            // Any line whose lowercase text contains "arch64" marks the CPU as 64-bit, so
            // "Processor\t: AArch64 rev 4" alone sets mIs64bit to 1.
            if (!isGot64bit && readLine.toLowerCase().contains("arch64")) {
                mIs64bit = 1;
                isGot64bit = true;
            }

        }

        // Reaching the end without such a line records 0, so getIs64bit stops re-querying.
        if (!isGot64bit) {
            mIs64bit = 0;
        }
        // Stored even when empty, in which case getCpuName queries again on its next call.
        mCPUName = cpuName.toString();

        if (responseReader != null) {
            responseReader.close();
        }
    }

    /**
     * 判断是横屏还是竖屏
     *
     * @param context 上下文
     * @return 当前Configuration中的orientation，取不到时为0
     */
    public static int getOrientation(Context context) {
        // Returns the Configuration orientation value, or 0 when the context, its resources or its
        // configuration is null.
        int ori = 0;
        if (context == null
                || context.getResources() == null
                || context.getResources().getConfiguration() == null) {
            return ori;
        }

        ori = context.getResources().getConfiguration().orientation;

        return ori;
    }

    /**
     * 从缓存中获取，
     * @param key key
     * @return key对应的内容 或 ""
     */
    private static String getValueFromCacheIfExistAndNotNull(String key) {
        // Never returns null: an empty key, a missing key or an empty stored value all give "".
        String value = "";
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        if (!DEVICE_INFO_CACHE.containsKey(key)) {
            return value;
        }

        value = DEVICE_INFO_CACHE.get(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            value = "";
            return value;
        }
    }

    /**
     * 是否获取设备信息将要超过限制
     * @param key key
     * @return true 表示超出, false 表示未超过
     */
    private static boolean isGetDeviceInfoOutOfLimit(String key) {
        // An empty key is never limited and is not counted.
        boolean isOutOfLimit = false;

        if (TextUtils.isEmpty(key)) {
            return isOutOfLimit;
        }

        // Trace for one key: calls 1 to 5 store counts 1 to 5 and return false, so the read goes
        // ahead; call 6 finds 5, which is at the limit, and returns true without changing the
        // count.
        if (!GET_DEVICE_INFO_TRY_COUNT_MAP.containsKey(key)) {
            //如果不包含该key, 则记录数量加1, 并返回至取数据逻辑
            updateGetDeviceInfoCount(key, 1);
        } else {
            Integer value = GET_DEVICE_INFO_TRY_COUNT_MAP.get(key);
            if (value != null) {
                if (value >= GET_DEVICE_INFO_MAX_TRY_COUNT) {
                    //如果存在key,并且值大于等于最大获取次数,则表示超限, 进行返回
                    isOutOfLimit = true;
                } else {
                    //如果没有超过，则值加1，并返回至逻辑
                    updateGetDeviceInfoCount(key, value + 1);
                }
            } else {
                //由于值为null, 则记录数量加1, 并返回至取数据逻辑
                updateGetDeviceInfoCount(key, 1);
            }
        }

        return isOutOfLimit;
    }

    /**
     * 更新获取对应信息的数量
     * @param key key
     * @param value value
     */
    private static void updateGetDeviceInfoCount(String key, int value) {
        // Stores the count the caller computed; this is the only place the attempt counts are
        // written.
        GET_DEVICE_INFO_TRY_COUNT_MAP.put(key, value);
    }
}
