/*
 * Gathers device and app details once and posts tagged events with them to a fixed logging
 * endpoint. A caller sets dotAnalyticsSwitch and then calls init with a Context. init fills the
 * static fields, loads or creates a persistent random device ID and sets isInit. The public send
 * methods prefix the event ID and pass it to dealSendDotAnalyticsToServer, which builds a sorted
 * map of every field and POSTs it through PTNetworkUtil, logging the result. All state is static,
 * so every instance shares it.
 */
package com.peltetra.Util.dotanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.peltetra.Util.PTNetworkUtil;
import com.peltetra.Util.network.HttpCallBack;
import com.peltetra.framework.Wrapper;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class DotAnalyticsUtil {


    /**
     * While false, init and every send method return without doing anything.
     */
    public static  boolean dotAnalyticsSwitch;

    private static String PERFENCE_NAME = "RSDK_DOTANALYTICS";
    private static String DEVICE_ID_PERFENCE_NAME = "RSDK_DOTANALYTICS_DEVICE_ID";
    private static String TAG = "DotAnalyticsUtil";
    private static DotAnalyticsUtil instance;

    public static boolean isInit;
    public static boolean isDebugMode;

    /**
     * Read from or saved to the RSDK_DOTANALYTICS preferences by init, so the same value is sent
     * across app launches.
     */
    private static String randomDeviceID;
    private static String mobile_operator;
    private static String os_name = "Android";
    private static String os_version;
    private static String model;
    private static String brand;

    private static String versionCode;
    private static String versionName;

    private static String connection_type;
    private static Context mContext;

    private static String traceID;

    public static String packSerialNumber;

    private static Map ptInfo;

    private static String packageName;


    public static final  String URL = "http://logs.example/v1/pack/insert_rsdk_log_request";

    public static void setPackSerialNumber(String packSerialNumber){
        DotAnalyticsUtil.packSerialNumber = packSerialNumber;
    }

    /**
     * The 36-character UUID text loses its four dashes, leaving 32 lowercase hex characters.
     */
    private String getUinqueID(){

        UUID uuid=UUID.randomUUID();
        String str = uuid.toString();
        String uuidStr=str.replace("-", "");
        return uuidStr.toLowerCase();
    }

    private String getGameInfo(String preFence,String key){

        // Uses mContext, so it works only after init has assigned it. A missing key gives ""
        // rather than null, which is what init tests for.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(preFence, Context.MODE_PRIVATE);
        String responseCode = sharedPreferences.getString(key, null);
        Log.d(TAG, "getGameInfo succeed!---key:" +key+"---value:"+responseCode);

        if (responseCode == null){
            return "";
        }
        return responseCode;

    }

    private void saveGameInfo(String preFence,String key, String value){
        Log.d(TAG, "saveGameInfo invoked!");
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(preFence, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the ID is stored before init goes on.
        edit.commit();
        Log.d(TAG, "saveGameInfo succeed!---key:" +key+"---value:"+value);
    }

    // 没有开发者信息文件时视为调试模式
    private boolean checkIsDebugMode(){
        String isdebug = Wrapper.getFileContentWithName("developerInfo.xml");
        // True only when the file content comes back as exactly the empty string.
        return "".equals(isdebug);
    }



    /**
     * 单例模式
     */
    public synchronized static DotAnalyticsUtil getInstance(){
        if (instance == null){
            instance = new DotAnalyticsUtil();
        }

        return instance;
    }

    public void init(Context context){


        if (!dotAnalyticsSwitch){
            return;
        }

        // Later calls are ignored after success, so the first Context passed is the one kept.
        if (isInit){
            return;
        }

        instance = new DotAnalyticsUtil();
        // Must precede the preference reads below, which go through mContext.
        mContext = context;

        randomDeviceID = getGameInfo(PERFENCE_NAME, DEVICE_ID_PERFENCE_NAME);
        if ("".equals(randomDeviceID)){
            randomDeviceID = getUinqueID();
            saveGameInfo(PERFENCE_NAME, DEVICE_ID_PERFENCE_NAME, randomDeviceID);
        }
        model = Build.MODEL;
        brand = Build.BRAND;
        os_version = Build.VERSION.RELEASE;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = "" + packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getPackageInfo failed: " + e.getMessage());
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null){
            mobile_operator = telephonyManager.getNetworkOperatorName();
        }

        isDebugMode = checkIsDebugMode();

        isInit = true;

    }

    public void sendDotAnalyticsToServer(final String eventId,final String extInfo){

        if (!dotAnalyticsSwitch){
            return;
        }

        // For example, "login" is sent as "RSDK_EVENT_login"; the game variant below gives
        // "GAME_EVENT_login".
        String eventIdNew = "RSDK_EVENT_" + eventId;

        dealSendDotAnalyticsToServer( eventIdNew,extInfo);


    }

    public void sendGameEventDotAnalyticsToServer(String eventId,String extInfo){

        if (!dotAnalyticsSwitch){
            return;
        }

        String eventIdNew = "GAME_EVENT_" + eventId;

        dealSendDotAnalyticsToServer( eventIdNew,extInfo);

    }


     void dealSendDotAnalyticsToServer(final String eventId,final String extInfo){

        // Only the switch is checked, not isInit, so a call before init sends still-unfilled
        // fields as null.
        if (!dotAnalyticsSwitch){
            Log.d(TAG,dotAnalyticsSwitch+" "+ isInit+" close or not init ~");
            return;
        }


        Log.d(TAG,"eventId : "+ eventId);
        Log.d(TAG,"isInit status : "+ isInit);

        // TreeMap keeps keys sorted, so the logging loop below lists fields alphabetically.
        Map dotAnalytics = new TreeMap();

        dotAnalytics.put("os_name",os_name);
        dotAnalytics.put("isDebugMode",""+isDebugMode);
        dotAnalytics.put("randomDeviceID",randomDeviceID);
        dotAnalytics.put("traceID",traceID);

        dotAnalytics.put("mobile_operator",mobile_operator);
        dotAnalytics.put("connection_type",connection_type);
        dotAnalytics.put("os_version",os_version);
        dotAnalytics.put("model",model);
        dotAnalytics.put("brand",brand);
        dotAnalytics.put("versionCode",versionCode);
        dotAnalytics.put("versionName",versionName);

        if (packSerialNumber == null){
            // A null serial number is replaced by "" and written back to the static field.
            packSerialNumber = "";
        }

        Map ptInfoCopy = ptInfo;

        if (ptInfoCopy != null){
            // ptInfo entries can overwrite the device fields above, while the four puts after this
            // always win over same-named ptInfo keys.
            dotAnalytics.putAll(ptInfoCopy);
        }

        dotAnalytics.put("packSerialNumber",packSerialNumber);
        dotAnalytics.put("timestamp",""+System.currentTimeMillis());
        dotAnalytics.put("eventId",eventId);
        dotAnalytics.put("extInfo",extInfo);

        for (Map.Entry<String, String> entry : ((Map<String, String>)dotAnalytics).entrySet()) {
            Log.d(TAG, "Key = " + entry.getKey() + "   Value = " + entry.getValue());
        }

        // The callback only logs the outcome, so the caller never learns whether the send
        // succeeded.
        PTNetworkUtil.init(mContext)
                .URL(URL)
                .POST(dotAnalytics, new HttpCallBack<String>() {
                    @Override
                    public void onFailure(String error) {
                        Log.d(TAG, "eventId : " + eventId + "DotAnalytics failed");
                    }

                    @Override
                    public void onSuccess(String data) {
                        Log.d(TAG, "eventId : " + eventId + " DotAnalytics successed! " + data);
                    }
                });
    }

}
