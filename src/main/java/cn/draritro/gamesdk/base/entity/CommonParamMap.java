/*
 * Keeps one process-wide map of request parameters, which init fills once from manifest metadata,
 * device helpers and the caller's channel id and platform version. Other code reads single values
 * with get, adds or overrides them with put, and takes a JSON snapshot with toJson. get turns a
 * missing key or a null value into "", so get(key).toString() does not throw. The map and the init
 * flag are static, so every caller shares one set of values for the life of the process.
 */
package cn.draritro.gamesdk.base.entity;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import cn.draritro.component.tools.device.K3DensityUtils;
import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.check.K3NetworkCheckUtils;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常量参数
 */
public final class CommonParamMap {

    /**
     * Values are Strings, except is_h5_sdk and is_majia, which init stores as Integer 1 or 0.
     */
    private static Map<String, Object> params = new HashMap<String, Object>();

    private CommonParamMap() {

    }

    /**
     * Set before any value is gathered, so a second init returns at once. This holds even when it
     * has other arguments or when the first call stopped partway with an exception.
     */
    private static boolean initialized = false;

    public static String getPackageFileMd5() {
        // init never sets "pkg_mark", so this yields "" until some caller puts that key.
        return get("pkg_mark").toString();
    }

    public static Object get(String key) {
        return params.containsKey(key) ? (params.get(key) != null ? params.get(key) : "") : "";
    }

    public static void put(String key, Object value) {
        // Replaces any earlier value, and a key put before init is overwritten if init sets the
        // same key.
        params.put(key, value);
    }

    public static boolean containsKey(String key) {
        // True for a key stored with a null value, although get returns "" for it.
        return params.containsKey(key);
    }

    /**
     * A copy of every parameter, the common part of the fuse API's requests.
     */
    public static JSONObject toJson() {
        return new JSONObject(params);
    }



    /**
     * Description:对数据进行URL编码，为空或编码失败时返回"none"。
     */
    static String urlEncode(String source) {
        if (TextUtils.isEmpty(source)) {
            return "none";
        }
        try {
            // Uses form encoding, so a space becomes "+" and ':' becomes "%3A"; "Pixel 7" is
            // stored as "Pixel+7".
            return URLEncoder.encode(source, "UTF-8");
        } catch (Exception e) {
            return "none";
        }
    }

    public static void init(Activity activity, String channelId, String platformVersion) {
        if (initialized) {
            return;
        }
        initialized = true;
        K3Logger.d("start", false);

        // The "" prefix stores the ids as Strings, and the same strings are hashed into
        // package_md5 below.
        String packageId = "" + MetaDataUtil.get3kPackageId(activity);
        String gameId = "" + MetaDataUtil.getGameId(activity);
        params.put("package_id", packageId);
        params.put("game_id", gameId);
        int platformChannelId = MetaDataUtil.getPlatformChannelId(activity);
        // channel_id takes the deploy id when checkDeployId passes and the platform channel id
        // otherwise. It is separate from the "channel" key, which comes from the argument.
        if (MetaDataUtil.checkDeployId(activity)) {
            params.put("channel_id", "" + MetaDataUtil.getDeployId(activity));
        } else {
            params.put("channel_id", "" + platformChannelId);
        }
        params.put("is_h5_sdk", MetaDataUtil.getH5GameFlag(activity) ? 1 : 0);
        params.put("sdk_type", MetaDataUtil.getH5GameFlag(activity) ? "hybrid" : "native");
        params.put("is_majia", MetaDataUtil.getMaJiaFlag(activity) ? 1 : 0);
        params.put("server_version", "2.0.0");
        params.put("version", "10.7.0");
        params.put("game_version", K3FileHelper.getGameVersion(activity));
        params.put("game_name", K3FileHelper.getAppName(activity));
        params.put("operators", K3DeviceHelper.getSimOperator(activity));
        params.put("screen", K3DensityUtils.getResolutionByFullScreen(activity));
        if (K3DeviceHelper.isEmulator()) {
            params.put("simulator", "1");
        } else {
            params.put("simulator", "0");
        }

        if (MetaDataUtil.getCopyRightFlag(activity)) {
            params.put("simulator", "0");
        }

        params.put("location", "0,0");
        params.put("imei", K3DeviceHelper.getImei(activity));
        params.put("imsi", K3DeviceHelper.getImsi(activity));

        params.put("android_id", K3DeviceHelper.getAndroidDeviceId(activity));
        params.put("utma", K3DeviceHelper.getUTMA(activity));
        params.put("tkid", K3DeviceHelper.getTKID(activity));
        params.put("device_uuid", K3DeviceHelper.getUUID(activity));
        params.put("serial_number", K3DeviceHelper.getSerialNumber());
        // Goes through urlEncode, so an empty or unencodable MAC is stored as "none".
        params.put("mac", urlEncode(K3DeviceHelper.getMacAddress(activity)));
        params.put("net", K3DeviceHelper.getNet(activity));
        params.put("os", "1");
        params.put("os_version", K3DeviceHelper.getSystemVersion());
        params.put("model", urlEncode(K3DeviceHelper.getModel()));
        params.put("package_name", activity.getPackageName());
        params.put("mfrs", K3DeviceHelper.getManufacturer());
        params.put("mobile_brand", K3DeviceHelper.getDeviceBrand());
        params.put("ssid", K3DeviceHelper.getWifiName(activity));
        params.put("bssid", K3DeviceHelper.getWifiIp(activity));
        params.put("country", K3DeviceHelper.country(activity));
        params.put("lang", K3DeviceHelper.language(activity));
        params.put("carrier_code", K3DeviceHelper.getNetworkOperator(activity));
        params.put("phone_name", Build.MODEL);
        params.put("pkg_finger", K3FileHelper.getSignature(activity));


        params.put("platform_version", platformVersion);
        params.put("channel", channelId);
        // Hashes the three ids joined by '_' with a fixed "AR" suffix, then lowercases the result.
        // For example, packageId "12", gameId "34" and channelId "5" give the MD5 of "12_34_5_AR".
        String packageMD5 = K3EncryptionHelper.encodeByMD5(packageId + "_" + gameId + "_" + channelId + "_" + "AR").toLowerCase();
        params.put("package_md5", packageMD5);
        K3Logger.e("utma="+params.get("utma"));
        K3Logger.d("end", false);

        // Copies the network and operator values into static fields of K3NetworkCheckUtils, so
        // that class sees the values gathered here.
        K3NetworkCheckUtils.netType = params.get("net").toString();
        K3NetworkCheckUtils.operatorType = params.get("operators").toString();
    }
}
