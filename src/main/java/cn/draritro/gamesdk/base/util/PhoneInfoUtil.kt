/*
 * Reads device, app, network and locale details from the Android framework and returns each as a
 * string or flag. Most lookups catch their own failures and return an empty or default value
 * instead of throwing. The object holds no state, and most members take a Context for each call.
 * Both Wi-Fi readers first pass a private connectivity check before reading the connection info.
 * The signature reader hashes the first signing certificate through a private MD5 helper into
 * lowercase hex.
 */
package cn.draritro.gamesdk.base.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.format.Formatter

import cn.draritro.component.tools.debug.K3DebugHelper
import cn.draritro.component.tools.device.K3DeviceHelper

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PhoneInfoUtil {
    @JvmStatic
    val phoneType: String
        get() {
            var type: String
            // Any exception while reading the model gives an empty string rather than reaching the
            // caller.
            try {
                type = Build.MODEL
            } catch (e: Exception) {
                type = ""
                e.printStackTrace()
            }
            return type
        }

    @JvmStatic
    fun getHostIp(context: Context): String {
        // Delegates entirely to the device helper; this object's own getWifiIp and its
        // connectivity check are not involved.
        return K3DeviceHelper.getWifiIp(context)
    }

    /**
     * app_name
     *
     * @param ctx
     * @return
     */
    @JvmStatic
    fun getAppName(ctx: Context): String {
        try {
            // The label is resolved through the package manager, so a string-resource label comes
            // back as its text; a NameNotFoundException gives "".
            val packageManager: PackageManager = ctx.applicationContext.packageManager
            val applicationInfo: ApplicationInfo =
                packageManager.getApplicationInfo(ctx.packageName, 0)
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 包版本号
     *
     * @param context
     * @return channel_version
     */
    fun getChannelVersion(context: Context): String {
        val manager: PackageManager = context.packageManager
        // "1" stays the result if the package lookup fails or versionName is null.
        var versionName = "1"
        try {
            val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
            versionName = info.versionName ?: versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * 游戏版本号
     *
     * @param context
     * @return game_version
     */
    @JvmStatic
    fun getGameVersion(context: Context): String {
        val manager: PackageManager = context.packageManager
        var gameVer = ""
        try {
            val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
            // Kotlin's String?.plus turns a null versionName into the text "null", so this returns
            // "null" where getChannelVersion would return "1"; a failed lookup gives "".
            gameVer = info.versionName + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return gameVer
    }

    @JvmStatic
    fun getOWNDebug(context: Context): Boolean {
        val isDebug: Boolean = K3DebugHelper.isOwnDebug(context)
        return isDebug
    }

    private fun isWifiConnected(context: Context): Boolean {
        val wm: WifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Only the fully enabled radio state counts; states such as enabling or disabling give
        // false without asking the connectivity service.
        if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            val cm: ConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // getNetworkInfo can return null when no Wi-Fi network exists, which is treated as not
            // connected.
            val network: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            return network?.isConnected() ?: false
        }
        return false
    }

    /**
     * ssid
     *
     * @param context
     * @return
     */
    fun getWifiName(context: Context): String {
        if (!isWifiConnected(context)) {
            return ""
        }
        val wifiManager: WifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info: WifiInfo = wifiManager.getConnectionInfo()
        var ssid = info.getSSID()
        // Android reports a text SSID wrapped in double quotes, so "\"Home\"" becomes Home here.
        if (ssid != null) {
            ssid = ssid.replace("\"", "")
        }
        return ssid
    }

    /**
     * wifi地址
     *
     * @param context
     * @return
     */
    fun getWifiIp(context: Context): String {
        if (!isWifiConnected(context)) {
            return ""
        }
        val wifiManager: WifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        var strIp = ""
        if (isWifiConnected(context)) {
            val wifiinfo: WifiInfo = wifiManager.getConnectionInfo()
            val ipAddress: Int = wifiinfo.getIpAddress()
            if (ipAddress != 0) {
                strIp = Formatter.formatIpAddress(ipAddress)
            }
        }
        return strIp
    }

    /**
     * ISO 3166-1 标准
     * 获取用户当前所在国家的编码
     *
     * @param context
     * @return country
     */
    fun getCountryZipCode(context: Context): String {
        // Uses the primary locale of the current configuration; getCountry gives an uppercase
        // region code, or "" when the locale has no region.
        val country: String =
            context.getResources().getConfiguration().locale.getCountry() // result :CN
        return country
    }

    /**
     * language
     *
     * @param context
     * @return
     */
    fun getLanguage(context: Context): String {
        // getLanguage gives the lowercase language code of the primary locale, e.g. "zh".
        val language: String =
            context.getResources().getConfiguration().locale.getLanguage()
        return language
    }

    /**
     * networkOperator
     *
     * @param context
     * @return
     */
    fun getNetworkOperator(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // networkOperator is the MCC followed by the MNC of the registered network, and can be
        // empty when no network is registered.
        val operator = tm.networkOperator
        return operator
    }

    /**
     * hash值 md5加密返回
     * 获取签名hash值(apk)
     *
     * @param context
     * @return
     */
    @JvmStatic
    fun getSignature(context: Context): String {
        var hashRes = ""
        try {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val signatures: Array<Signature>? = packageInfo.signatures
            // Only the first certificate is hashed; a null or empty array throws here, the catch
            // below handles it, and "" is returned.
            val e = signatures!!.get(0)
            val cert = e.toByteArray()
            hashRes = md5Hex(cert)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hashRes
    }

    private fun md5Hex(bytes: ByteArray): String {
        val sb = StringBuilder()
        try {
            // If MD5 is unavailable the builder stays empty and "" is returned.
            val md5: MessageDigest = MessageDigest.getInstance("MD5")
            md5.reset()
            md5.update(bytes)
            val hash: ByteArray = md5.digest()
            var hex: String
            for (b2 in hash) {
                // The signed byte is masked to its low eight bits, so each byte gives at most two
                // hex digits, e.g. -1 becomes "ff", and the result is a fixed 32 characters long.
                hex = Integer.toHexString(b2.toInt() and 0xff)
                // Bytes below 0x10 give one digit, so a leading zero is added, e.g. 0x0a gives "a"
                // and then "0a".
                if (hex.length == 1) {
                    sb.append("0")
                }
                sb.append(hex)
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return sb.toString()
    }
}
