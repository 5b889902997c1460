/*
 * Gives callers one static entry point to the device queries in DeviceInfo and the stored
 * identifiers in IdentifierCache. Every method except getFILE_KEY forwards its arguments unchanged
 * and returns the callee's result, and the private constructor prevents instantiation. Caching,
 * defaults and failure values therefore all come from the callee: for example, getImei returns "0"
 * and getSimOperator returns "4" when the value cannot be read.
 */
package cn.draritro.component.tools.device;

import android.content.Context;

/**
 * Description: 设备辅助类
 */
public class K3DeviceHelper {


    private K3DeviceHelper() {

    }

    /**
     * Returns the fixed string that IdentifierCache uses as the AES key for every identifier it
     * encrypts or decrypts. Changing it means copies written earlier would no longer decrypt to
     * their original values.
     */
    public static String getFILE_KEY() {
        return "gzzjyd20130722!@";
    }

    public static String getTKID(Context context) {
        return IdentifierCache.getTkid(context);
    }

    public static void saveTKID(Context context, String guid) {
        // The value is stored as the TKID in the app cache, and on the SD card only when no backup
        // exists there yet.
        IdentifierCache.saveTkid(context, guid);
    }

    public static String getUUID(Context context) {
        return IdentifierCache.getUuid(context);
    }

    public static String getUTMA(Context context) {
        return IdentifierCache.getUtma(context);
    }

    public static void saveGuid(Context context, String guid) {
        IdentifierCache.saveGuid(context, guid);
    }

    /**
     * 获取联网方式
     * return 1：2g，2：3g，3：wifi，5：4g，4：其他/未知
     */
    public static String getNet(Context context) {
        // Reads the connection afresh on each call, giving "4" for a null context or any failure.
        return DeviceInfo.getNetworkType(context);
    }

    /**
     * 获取设备标识 androidid
     *
     * @param context 上下文对象
     */
    public static String getAndroidDeviceId(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    /**
     * 获取设备Mac地址（小写）
     *
     * @param context 上下文对象
     */
    public static String getMacAddress(Context context) {
        return DeviceInfo.getMacAddress(context);
    }

    /**
     * 获取设备号IMEI，获取不到返回"0" 注意android.permission.READ_PHONE_STATE权限
     *
     * @param context Context
     */
    public static String getImei(Context context) {
        // DeviceInfo caches the "0" fallback, so after one failed read, for instance before the
        // permission is granted, later calls return "0" for the rest of the process.
        return DeviceInfo.getImei(context);
    }

    /**
     * 获取imsi 注意android.permission.READ_PHONE_STATE权限
     *
     * @param context Context
     */
    public static String getImsi(Context context) {
        // The first answer is kept for the process even when it is "", so a permission granted
        // later has no effect until restart.
        return DeviceInfo.getImsi(context);
    }


    /**
     * 获取系统的品牌
     */
    public static String getDeviceBrand() {
        return DeviceInfo.getBrand();
    }

    public static String getManufacturer() {
        return DeviceInfo.getManufacturer();
    }

    public static String getModel() {
        return DeviceInfo.getModel();
    }

    /**
     * 获取设备的Serial Number
     */
    public static String getSerialNumber() {
        // Read once per process; a failed read stays "".
        return DeviceInfo.getSerialNumber();
    }

    /**
     * 获取SIM卡运营商 <p>1：中国移动，2：中国联通，3：中国电信，4：其他/未知</p> <p>需要permission:{@code <uses-permission
     * android:name="android.permission.READ_PHONE_STATE"/>}</p>
     *
     * @param context 上下文
     * @return 运营商编号
     */
    public static String getSimOperator(Context context) {
        return DeviceInfo.getSimOperator(context);
    }


    /**
     * 判断设备是否是模拟器
     */
    public static boolean isEmulator() {
        return DeviceInfo.isEmulator();
    }

    /**
     * 判断CPU是否为PC内核（intel/amd）
     */
    public static boolean isPcKernel() {
        return DeviceInfo.isPcKernel();
    }


    /**
     * 检测手机是否被root过
     */
    public static boolean isRooted() {
        // The result is computed on the first call and reused afterwards.
        return DeviceInfo.isRooted();
    }


    /**
     * 获取网络运营商代码（MCC+MNC）
     */
    public static String getNetworkOperator(Context context) {
        return DeviceInfo.getNetworkOperator(context);
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        return DeviceInfo.getSystemVersion();
    }

    /**
     * 检测当前是否有网络
     */
    public static boolean isNetworkConnected(Context context) {
        return DeviceInfo.isNetworkConnected(context);
    }

    /**
     * 获取已连接的wifi名称
     */
    public static String getWifiName(Context context) {
        // Returns "" unless Wi-Fi is connected, with quote characters removed from the name.
        return DeviceInfo.getWifiSsid(context);
    }

    public static String getWifiIp(Context context) {
        return DeviceInfo.getWifiIp(context);
    }

    /**
     * 获取语言
     */
    public static String language(Context context) {
        return DeviceInfo.getLanguage(context);
    }

    /**
     * 获取国家
     */
    public static String country(Context context) {
        return DeviceInfo.getCountry(context);
    }

    /**
     * 获取CPU 指令集，ARM，armv7，x86
     */
    public static String cpuAbi() {
        return DeviceInfo.getCpuAbi();
    }

    /**
     * 获取cpu核数
     */
    public static String cpuCount() {
        return DeviceInfo.getCpuCount();
    }

    /**
     * 获取cpu主频
     */
    public static String cpuFreq() {
        return DeviceInfo.getCpuFreq();
    }

    /**
     * 获取ram大小
     */
    public static String ram() {
        return DeviceInfo.getRamSize();
    }


}
