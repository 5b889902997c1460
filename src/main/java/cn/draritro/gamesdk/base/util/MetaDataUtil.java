/*
 * Reads SDK configuration for the host app from two sources: the manifest meta-data of the app's
 * own package, fetched through PackageManager with GET_META_DATA, and the properties file named by
 * CONFIG_NAME, read through K3PropertiesUtils. Every method is static and keeps no state. Each
 * manifest getter repeats the package lookup and converts the Bundle value to the type its callers
 * expect, usually substituting "", 0, false or null when the key is absent or the lookup fails.
 * getRealAppid uses both sources, picking manifest keys by the channel ID from the properties
 * file, and two methods instead parse assets/config.json.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.component.tools.file.K3PropertiesUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * MetaData相关工具类
 */
public class MetaDataUtil {

    /**
     * The private constructor stops instantiation, so the class is used only through its static
     * methods.
     */
    private MetaDataUtil() {
    }

    /**
     * Returns the KKK_MAIN_ACTIVITY text, or null when the key is absent or the package lookup
     * throws NameNotFoundException.
     */
    public static String getKKKMainActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("KKK_MAIN_ACTIVITY")) {
                return metaData.getString("KKK_MAIN_ACTIVITY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an absent key, a value stored as a number (for which getString yields null) and a
     * failed lookup all to "", so callers never get null.
     */
    public static String getBuglyAppId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("BUGLY_APPID")) {
                String buglyAppId = metaData.getString("BUGLY_APPID");
                if (buglyAppId != null) {
                    return buglyAppId;
                } else {
                    return "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Follows the same pattern as getBuglyAppId, but the key has mixed case and must be spelled
     * exactly that way in the manifest.
     */
    public static String getBuglyKey(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("BUGLY_appKey")) {
                String buglyAppId = metaData.getString("BUGLY_appKey");
                if (buglyAppId != null) {
                    return buglyAppId;
                } else {
                    return "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Bundle.getBoolean falls back to false on a type mismatch, so a value written as text rather
     * than a boolean also reads false here.
     */
    public static boolean getBuglyEnableDebug(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("BUGLY_ENABLE_DEBUG")) {
                return metaData.getBoolean("BUGLY_ENABLE_DEBUG");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Because getInt returns 0 for an absent or non-integer OWN_HOST, callers cannot tell an unset
     * value from an explicit 0.
     */
    public static int getOwnHost(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            int ownHost = metaData.getInt("OWN_HOST");
            return ownHost;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the properties value unchanged, with no default substituted here.
     */
    public static String getGroupID(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_GROUP_ID");
    }

    public static String get3kPackageId(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_PackageID");
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes" read as
     * false, and a null lookup result also gives false.
     */
    public static boolean getHasLogo(Context context) {
        String hasLogo = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_HasLogo");
        if (hasLogo != null) {
            return Boolean.parseBoolean(hasLogo);
        } else {
            return false;
        }
    }

    /**
     * Reads 3KWAN_AppID with getInt, so an ID written as text in the manifest comes back as 0;
     * getAppIdSting reads the same key as text, and getRealAppid handles both forms.
     */
    public static int getAppId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            int appId = metaData.getInt("3KWAN_AppID");
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This is the mirror of getAppId: when 3KWAN_AppID was declared as a number, getString yields
     * null and this method returns "".
     */
    public static String getAppIdSting(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appId = metaData.getString("3KWAN_AppID");
            if (appId != null) {
                return appId;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChanleId(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_ChanleId");
    }

    /**
     * Parses the channel ID as a decimal int and maps null to 0. A non-numeric value, including
     * "", makes Integer.parseInt throw NumberFormatException out of this method and out of
     * getRealAppid, which calls it.
     */
    public static int getPlatformChannelId(Context context) {
        String platformChannelId = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_Platform_ChanleId");
        if (platformChannelId == null) {
            return 0;
        } else {
            return Integer.parseInt(platformChannelId);
        }
    }

    /**
     * Returns the 3KWAN_Appkey text, or "" when it is absent, non-text or the lookup fails.
     */
    public static String getAppkey(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appid = metaData.getString("3KWAN_Appkey");
            if (appid != null) {
                return appid;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getGameId(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_GAMEID");
    }

    /**
     * getRealAppid reads this same key for channel 15.
     */
    public static String getLenovoAppId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appid = metaData.getString("lenovo.open.appid");
            if (appid != null) {
                return appid;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    //UC
    //返回一个大小为2的数组，UC的两个参数游戏ID和服务器类型
    public static String[] getUCParams(Context context) {
        // Both slots come from getInt and are turned into text, so an absent key yields "0" rather
        // than null; null is returned only when the package lookup fails.
        String[] strings = new String[2];

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            strings[0] = metaData.getInt("3KWAN_AppID") + "";
            strings[1] = metaData.getInt("3KWAN_serverSeqNum") + "";
            return strings;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An absent key gives "0" through getInt; the "1" below is reached only when the package
     * lookup fails.
     */
    public static String getServerSeqNum(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return metaData.getInt("3KWAN_serverSeqNum") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * Returns CY_GAMEID as text, which is "0" when the key is absent and "" only on a failed
     * lookup; getRealAppid reads this key for channel 92.
     */
    public static String getLBGameId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return metaData.getInt("CY_GAMEID") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns PID as text, "0" when absent; PID is also one of the fallback keys in getRealAppid.
     */
    public static String getYouLongPid(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return metaData.getInt("PID") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Resolves the app ID for the current channel from getPlatformChannelId. Channel IDs 8, 15, 3,
     * 92, 209 and 71 each read one dedicated key and return at once, and 265 returns "". Any other
     * channel falls through to the fallback chain below. For example, channel 3 with
     * QHOPENSDK_APPID absent returns "0".
     */
    public static String getRealAppid(Context context) {
        // Starts as "" so that the TextUtils.isEmpty checks below can tell whether an earlier key
        // has already supplied a value.
        String RealApp_Id = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            int channelID = MetaDataUtil.getPlatformChannelId(context);
            if (channelID == 8) {
                // Concatenating with "" turns an absent key into the text "null". The replace
                // strips the "appid=" label, so "appid=1234" becomes "1234".
                RealApp_Id = (metaData.getString("com.huawei.hms.client.appid") + "").replace("appid=", "");
                return RealApp_Id;
            } else if (channelID == 265) {
                return "";
            } else if (channelID == 15) {
                // An absent or non-text key leaves the "" set above.
                String appId = metaData.getString("lenovo.open.appid");
                if (appId != null) {
                    RealApp_Id = appId;
                }
                return RealApp_Id;
            } else if (channelID == 3) {
                // This branch and the next three use getInt, so an absent key returns "0".
                RealApp_Id = metaData.getInt("QHOPENSDK_APPID") + "";
                return RealApp_Id;
            } else if (channelID == 92) {
                RealApp_Id = metaData.getInt("CY_GAMEID") + "";
                return RealApp_Id;
            } else if (channelID == 209) {
                RealApp_Id = metaData.getInt("ZSDK_APPID") + "";
                return RealApp_Id;
            } else if (channelID == 71) {
                RealApp_Id = metaData.getInt("CH_AppID") + "";
                return RealApp_Id;
            }
            // At this point RealApp_Id is still "", so the first key found among HDAppId, GAME_ID,
            // APPCHINA_ACCOUNT_APPID, APPID, PID and app_id wins and the later ones in that group
            // are skipped. HDAppId is taken as text or number; for the keys after it, one present
            // with a non-int value still gives "0", which counts as non-empty and stops the later
            // fallbacks.
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("HDAppId")) {
                RealApp_Id = String.valueOf(metaData.get("HDAppId"));
            }
            // The strip applies to whatever HDAppId supplied and removes every occurrence of that
            // word; when nothing is set yet it has no effect.
            if (RealApp_Id.contains("tencent")) {
                RealApp_Id = RealApp_Id.replace("tencent", "");
            }
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("GAME_ID")) {
                RealApp_Id = metaData.getInt("GAME_ID") + "";
            }
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("APPCHINA_ACCOUNT_APPID")) {
                RealApp_Id = metaData.getInt("APPCHINA_ACCOUNT_APPID") + "";
            }
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("APPID")) {
                RealApp_Id = metaData.getInt("APPID") + "";
            }
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("PID")) {
                RealApp_Id = metaData.getInt("PID") + "";
            }
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("app_id")) {
                RealApp_Id = metaData.getInt("app_id") + "";
            }
            // Unlike the group above, these keys are applied without checking for an earlier
            // value. Each one present overwrites the result, so when several exist the last in
            // this order, ending with JS_APPGAME_APPID, wins over all earlier ones, HDAppId
            // included.
            if (metaData.containsKey("SHUNWANG_GAMEID")) {
                RealApp_Id = metaData.getInt("SHUNWANG_GAMEID") + "";
            }
            if (metaData.containsKey("PRIVATE_IGKEY_ID")) {
                RealApp_Id = metaData.getInt("PRIVATE_IGKEY_ID") + "";
            }
            if (metaData.containsKey("FULIBAO_APPID")) {
                // getString yields null for a numeric FULIBAO_APPID, and mapping that to "" lets
                // the 3KWAN fallbacks below still fill the result.
                RealApp_Id = metaData.getString("FULIBAO_APPID");
                if (RealApp_Id == null) {
                    RealApp_Id = "";
                }
            }
            if (metaData.containsKey("NB_GAME_ID")) {
                RealApp_Id = metaData.getInt("NB_GAME_ID") + "";
            }
            if (metaData.containsKey("YXF_APPID")) {
                RealApp_Id = metaData.getInt("YXF_APPID") + "";
            }
            if (metaData.containsKey("ZTY_GAME_ID")) {
                RealApp_Id = metaData.getInt("ZTY_GAME_ID") + "";
            }
            if (metaData.containsKey("GOWAN_AppID")) {
                RealApp_Id = metaData.getInt("GOWAN_AppID") + "";
            }
            if (metaData.containsKey("JS_APPGAME_APPID")) {
                RealApp_Id = metaData.getInt("JS_APPGAME_APPID") + "";
            }

            // The result is still empty here only when no earlier key applied, or when
            // FULIBAO_APPID produced "".
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("3KWAN_AppID")) {
                try {
                    RealApp_Id = metaData.getInt("3KWAN_AppID") + "";
                } catch (Exception e) {
                    // ignored, falls back to the string value below
                }
                // 以字符串形式配置时getInt得到0，改读字符串
                if (TextUtils.isEmpty(RealApp_Id) || "0".equals(RealApp_Id)) {
                    // If the key holds neither an int nor a String, getString returns null and the
                    // concatenation stores the text "null".
                    RealApp_Id = metaData.getString("3KWAN_AppID") + "";
                }
            }
            // As a last resort, the app key text stands in for the ID.
            if (TextUtils.isEmpty(RealApp_Id) && metaData.containsKey("3KWAN_Appkey")) {
                RealApp_Id = metaData.getString("3KWAN_Appkey") + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Every assignment follows the package lookup, so a failed lookup returns "".
        return RealApp_Id;
    }

    /**
     * Returns 3KWAN_CPID as an int, and 0 when it is absent, non-integer or the lookup fails.
     */
    public static int getCPID(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("3KWAN_CPID")) {
                return metaData.getInt("3KWAN_CPID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String[] getYsdkParams(Context context) {
        // The slots are [appId, appKey, chargeId, chargeKey, serverSeqNum, sandbox]. A slot whose
        // key is absent stays null, except slot 5, which defaults to "0". On a failed lookup the
        // array comes back with all six slots null rather than as null.
        String[] params = new String[6];
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("3KWAN_AppID")) {
                params[0] = metaData.getInt("3KWAN_AppID") + "";
            }
            if (metaData.containsKey("3KWAN_Appkey")) {
                // A present key with a non-text value makes getString yield null, which this slot
                // and the next two store as the text "null".
                params[1] = metaData.getString("3KWAN_Appkey") + "";
            }
            if (metaData.containsKey("3KWAN_AppChargeID")) {
                params[2] = metaData.getString("3KWAN_AppChargeID") + "";
            }
            if (metaData.containsKey("3KWAN_AppChargekey")) {
                params[3] = metaData.getString("3KWAN_AppChargekey") + "";
            }
            if (metaData.containsKey("3KWAN_serverSeqNum")) {
                params[4] = metaData.getInt("3KWAN_serverSeqNum") + "";
            }
            if (metaData.containsKey("sandbox_enable")) {
                params[5] = metaData.getInt("sandbox_enable") + "";
            } else {
                params[5] = "0";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns the 3KWAN_AppSecret text, or "" when it is absent, non-text or the lookup fails.
     */
    public static String getAppSecret(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appSecret = metaData.getString("3KWAN_AppSecret");
            if (metaData.containsKey("3KWAN_AppSecret")) {
                if (appSecret != null) {
                    return appSecret;
                } else {
                    return "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    //返回百度旧版数据，[0]：appID, [1]：appKey
    public static String[] getBaiDuOldData(Context context) {
        // Returns [appId, appKey] when either BAIDU_OLD key exists, and null otherwise. With only
        // one key present, the other slot reads "0" for the ID (from getInt) or "null" for the key
        // (getString plus "").
        PackageManager packageManager = context.getPackageManager();
        String[] baiduData = new String[2];
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            if (metaData.containsKey("BAIDU_OLD_AppID") || metaData.containsKey("BAIDU_OLD_Appkey")) {
                baiduData[0] = metaData.getInt("BAIDU_OLD_AppID") + "";
                baiduData[1] = metaData.getString("BAIDU_OLD_Appkey") + "";
                return baiduData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getKeyId, this reads 3KWAN_AppID with getString, so an ID declared as a number gives
     * null in slot 0. Either slot may be null, and null is returned only when the lookup fails.
     */
    public static String[] getAppIdAppKey(Context context) {
        String[] appIdKey = new String[2];

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            appIdKey[0] = metaData.getString("3KWAN_AppID");
            appIdKey[1] = metaData.getString("3KWAN_Appkey");
            return appIdKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The slots are [appId, appKey, merchantId, serverSeqNum, serverName]. The numeric slots read
     * "0" when their key is absent and the text slots read null.
     */
    public static String[] getBiliParams(Context context) {
        String[] values = new String[5];
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle metaData = applicationInfo.metaData;
            values[0] = "" + metaData.getInt("3KWAN_AppID");
            values[1] = metaData.getString("3KWAN_Appkey");
            values[2] = "" + metaData.getInt("3KWAN_MERCHANTID");
            values[3] = "" + metaData.getInt("3KWAN_serverSeqNum");
            values[4] = metaData.getString("3KWAN_serverName");

            return values;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns [appId, appKey], with the ID read as an int and turned into text ("0" when absent)
     * and the key read as text (null when absent).
     */
    public static String[] getKeyId(Context context) {
        String[] appIdKey = new String[2];

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            appIdKey[0] = "" + metaData.getInt("3KWAN_AppID");
            appIdKey[1] = metaData.getString("3KWAN_Appkey");
            return appIdKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 华为配置
     */
    public static String[] getHuaWeiParams(Context context) {
        // Returns [appid, cpid, clientId, clientSecret] only when both com.huawei.hms.client keys
        // exist, and null otherwise.
        PackageManager packageManager = context.getPackageManager();
        String[] values = new String[4];
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("com.huawei.hms.client.appid") && metaData.containsKey
                    ("com.huawei.hms.client.cpid")) {
                values[0] = "" + metaData.getString("com.huawei.hms.client.appid");
                values[1] = "" + metaData.getString("com.huawei.hms.client.cpid");
                values[2] = "" + metaData.getString("HUAWEI_ClientID");
                values[3] = "" + metaData.getString("HUAWEI_ClientSecret");

                // Stripping the labels turns "cpid=890" into "890". Slot 3 is left as stored, and
                // an absent client ID or secret appears as the text "null".
                values[0] = values[0].replace("appid=", "");
                values[1] = values[1].replace("cpid=", "");
                values[2] = values[2].replace("clientid=", "");
                return values;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] getLeiDianParams(Context context) {
        // The slots are [CHANNEL_ID, SUN_CHANNEL_ID, GAME_ID, app secret]. The first three read
        // "0" when absent and the secret reads null.
        String[] params = new String[4];

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            params[0] = metaData.getInt("CHANNEL_ID") + "";
            params[1] = metaData.getInt("SUN_CHANNEL_ID") + "";
            params[2] = metaData.getInt("GAME_ID") + "";
            params[3] = metaData.getString("3KWAN_AppSecret");
            return params;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns ZSDK_APPID as text, "0" when absent; getRealAppid reads the same key for channel
     * 209.
     */
    public static String getZhiLeAppId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return metaData.getInt("ZSDK_APPID") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Follows the same parse rule as getHasLogo: only a case-insensitive "true" enables the flag.
     */
    public static boolean getMaJiaFlag(Context context) {
        String hasMaJia = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_MAJIA_FLAG");
        if (hasMaJia != null) {
            return Boolean.parseBoolean(hasMaJia);
        } else {
            return false;
        }
    }

    public static boolean getH5GameFlag(Context context) {
        String hasH5Game = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_H5GAME_FLAG");
        if (hasH5Game != null) {
            return Boolean.parseBoolean(hasH5Game);
        } else {
            return false;
        }
    }

    public static boolean getCopyRightFlag(Context context) {
        String hasCopyRight = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_COPYRIGHT_FLAG");
        if (hasCopyRight != null) {
            return Boolean.parseBoolean(hasCopyRight);
        } else {
            return false;
        }
    }

    public static String getDeployId(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_DeployID");
    }

    /**
     * Returns true for any non-null lookup result, including an empty value.
     */
    public static boolean checkDeployId(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_DeployID") != null;
    }

    // TapTap接入
    public static String getTapTapAppId(Context context) {
        // An absent or non-integer TapTap_AppID reads as 0 and is reported as "", so an ID that
        // really is 0 cannot be told apart from none.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            int TapTap_AppID = metaData.getInt("TapTap_AppID");
            if (TapTap_AppID == 0) {
                return "";
            } else {
                return TapTap_AppID + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the text of its manifest key, or "" when it is absent, non-text or the lookup fails.
     */
    public static String getVivoAccount(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appid = metaData.getString("Vivo_Account");
            if (appid != null) {
                return appid;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the K3_WX_APP_ID text, or "" in every failure case.
     */
    public static String getK3WXAppID(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appid = metaData.getString("K3_WX_APP_ID");
            if (appid != null) {
                return appid;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the K3_DOUYIN_CLIENT_KEY text, or "" in every failure case.
     */
    public static String getK3DouYinClientKey(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appId = metaData.getString("K3_DOUYIN_CLIENT_KEY");
            if (appId != null) {
                return appId;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVestId(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_VestID");
    }

    public static String getPermissionList(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_PERMISSION_LIST");
    }

    public static String getSDKList(Context context) {
        return K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_SDK_LIST");
    }

    /**
     * Both null and "" fall back to "3k", so this method never returns an empty name.
     */
    public static String getChannelName(Context context) {
        String channelName = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_ChannelName");
        if (TextUtils.isEmpty(channelName)) {
            return "3k";
        } else {
            return channelName;
        }
    }

    /**
     * Returns the YOFUN_APP_ID text, or "" in every failure case.
     */
    public static String getMumuAppID(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appid = metaData.getString("YOFUN_APP_ID");
            if (appid != null) {
                return appid;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns [gameId, gameKey]. The ID comes from getInt, so an absent key gives "0", while the
     * key text is null when absent.
     */
    public static String[] getXunLuParams(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return new String[]{String.valueOf(metaData.getInt("xunlu_gameId")),
                    metaData.getString("xunlu_gameKey")};
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 小米sdk接入，返回去掉mi_前缀的appid
     */
    public static String getMiParams(Context context) {
        // replace removes every "mi_" occurrence, not only a leading one. This method catches
        // every Exception, so any failure returns "", not only a missing package.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appId = metaData.getString("miGameAppId");
            if (appId == null) {
                appId = "";
            }
            return appId.replace("mi_", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the FUSE_MI_PAY_ENABLE boolean, and false when it is absent or the lookup fails.
     */
    public static boolean getMiPayEnable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("FUSE_MI_PAY_ENABLE")) {
                return metaData.getBoolean("FUSE_MI_PAY_ENABLE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The FUSE_LB key decides whenever it is present, even when it is false.
     * FUSE_TENCENT_YUN_CLIENT_ENABLE is consulted only when the FUSE_LB key is absent.
     */
    public static boolean getYunClientEnable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("FUSE_LB_YUN_CLIENT_ENABLE")) {
                return metaData.getBoolean("FUSE_LB_YUN_CLIENT_ENABLE");
            }
            if (metaData.containsKey("FUSE_TENCENT_YUN_CLIENT_ENABLE")) {
                return metaData.getBoolean("FUSE_TENCENT_YUN_CLIENT_ENABLE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the FUSE_LB_HOTFIX_ENABLE boolean, and false when it is absent or the lookup fails.
     */
    public static boolean getLBHotfixEnable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("FUSE_LB_HOTFIX_ENABLE")) {
                return metaData.getBoolean("FUSE_LB_HOTFIX_ENABLE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the FUSE_LB_WEI_CLIENT_ENABLE boolean, and false when it is absent or the lookup
     * fails.
     */
    public static boolean getLBWeiClientEnable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("FUSE_LB_WEI_CLIENT_ENABLE")) {
                return metaData.getBoolean("FUSE_LB_WEI_CLIENT_ENABLE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads only the second key checked by getYunClientEnable, so the two can differ when the
     * FUSE_LB key is also present.
     */
    public static boolean getTencentYunClientEnable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("FUSE_TENCENT_YUN_CLIENT_ENABLE")) {
                return metaData.getBoolean("FUSE_TENCENT_YUN_CLIENT_ENABLE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是云测平台
     */
    public static boolean isCloudTesting(Context context) {
        // Only a case-insensitive "true" in the properties value makes this true.
        String isCloudTesting = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_CLOUD_TESTING");
        if (isCloudTesting != null) {
            return Boolean.parseBoolean(isCloudTesting);
        } else {
            return false;
        }
    }

    public static boolean isStrictHegui(Context context) {
        // Follows the same parse rule: a null or non-"true" value gives false.
        String isStrictHegui = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "3KWAN_STRICT_HEGUI_FLAG");
        if (isStrictHegui != null) {
            return Boolean.parseBoolean(isStrictHegui);
        } else {
            return false;
        }
    }

    //获取快手appid
    //KS       |KS_APP_ID            |appId
    public static String getKuaiShouParams(Context context) {
        // KS_APP_ID may be declared as text or as a number and is returned as text either way. An
        // absent key, or a value of another type such as Float or Boolean, returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            Object appId = metaData.get("KS_APP_ID");
            if (appId != null) {
                if (appId instanceof String) {
                    return (String) appId;
                } else if (appId instanceof Integer) {
                    return "" + appId.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 233乐园获取sdk配置，去掉APPKEY、CPID前缀
     * 返回值：[cpId, appKey]
     */
    public static String[] get233LeyuanParams(Context context) {
        // Every occurrence of the label is removed, so "CPID123" becomes "123". Either slot is
        // null when its key is absent or non-text.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appKey = metaData.getString("LEYUAN_APPKEY");
            if (appKey != null) {
                appKey = appKey.replace("APPKEY", "");
            }
            String cpId = metaData.getString("LEYUAN_CPID");
            if (cpId != null) {
                cpId = cpId.replace("CPID", "");
            }
            return new String[]{cpId, appKey};
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取配置
     * 返回值：[serverId, appid, appkey]
     */
    public static String[] getZjzbParams(Context context) {
        // serverId and appId accept either a String or an Integer manifest value, and any other
        // type leaves them null. The key comes from app.game_key in assets/config.json. Any
        // exception, such as a missing asset, an unreadable file or malformed JSON, returns null
        // for the whole array.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            Object serverId = metaData.get("SERVER_ID");
            String serverIdStr = null;
            if (serverId != null) {
                if (serverId instanceof String) {
                    serverIdStr = (String) serverId;
                } else if (serverId instanceof Integer) {
                    serverIdStr = "" + serverId.toString();
                }
            }
            Object appId = metaData.get("APP_ID");
            String appIdStr = null;
            if (appId != null) {
                if (appId instanceof String) {
                    appIdStr = (String) appId;
                } else if (appId instanceof Integer) {
                    appIdStr = "" + appId.toString();
                }
            }
            Context gameContext = context;
            InputStream inputStream = gameContext.getAssets().open("config.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String str;
            // readLine drops line terminators, so the lines are joined with no separator; JSON
            // parsing is unaffected by this.
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
            JSONObject json = new JSONObject(stringBuilder.toString());
            JSONObject appJson = json.optJSONObject("app");
            String appKey = null;
            if (appJson != null) {
                // optString returns "" when game_key is missing, while a missing "app" object
                // leaves the slot null.
                appKey = appJson.optString("game_key");
            }
            return new String[]{serverIdStr, appIdStr, appKey};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从assets/config.json获取app_id
     */
    public static String getZjqmParams(Context context) {
        // Reads assets/config.json the same way as getZjzbParams, but takes app.app_id instead of
        // game_key.
        try {
            Context gameContext = context;
            InputStream inputStream = gameContext.getAssets().open("config.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
            JSONObject json = new JSONObject(stringBuilder.toString());
            JSONObject appJson = json.optJSONObject("app");
            String appKey = null;
            if (appJson != null) {
                // Returns "" when app_id is missing and null when "app" is missing or any step
                // throws.
                appKey = appJson.optString("app_id");
            }
            return appKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int getMediaPluginId(Context context) {
        // -1 means no plugin is configured; an absent key and any exception both leave it at -1.
        int mediaPluginId = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.containsKey("FUSE_MEDIA_PLUGIN_ID")) {
                mediaPluginId = metaData.getInt("FUSE_MEDIA_PLUGIN_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaPluginId;
    }

    /**
     * 判断是否接入百度媒体插件
     */
    public static boolean hasBaiduPlugin(Context context) {
        boolean hasBaiduPlugin = false;
        // Plugin ID 6 is the only value that makes this method return true.
        int mediaPluginId = MetaDataUtil.getMediaPluginId(context);
        if (mediaPluginId == 6) {
            hasBaiduPlugin = true;
        }
        return hasBaiduPlugin;
    }

    public static String[] getTaptapParams(Context context) {

        // Returns [clientId, testFlag], where GH_TEST maps to "1" or "0", and an absent flag reads
        // false, giving "0". clientId is null when CLIENT_ID is absent or stored as a number.
        try {
            Context gameContext = context;
            ApplicationInfo applicationInfo = gameContext.getPackageManager().getApplicationInfo(
                    gameContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            String clientId = metaData.getString("CLIENT_ID");
            boolean enableTest = metaData.getBoolean("GH_TEST");
            return new String[]{clientId, enableTest ? "1" : "0"};
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns [appid, cpid] as stored, with no label stripping as done in getHuaWeiParams; either
     * slot is null when absent or non-text.
     */
    public static String[] getHonorParams(Context context) {
        try {
            Context gameContext = context;
            ApplicationInfo applicationInfo = gameContext.getPackageManager().getApplicationInfo(
                    gameContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return new String[]{metaData.getString("com.hihonor.iap.sdk.appid"), metaData.getString("com.hihonor.iap.sdk.cpid")};
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every properties-backed getter passes this file name to K3PropertiesUtils. As a compile-time
     * constant it can sit after the methods that use it without any effect on initialization.
     */
    public static final String CONFIG_NAME = "fuse_cfg.properties";
}
