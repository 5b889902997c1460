/*
 * Wraps the KKKGameSdk game SDK behind static methods that a plugin layer calls for
 * initialization, login, re-login, permissions, exit and channel lookups. initSDK must run first:
 * it stores the Activity that later calls cast back from mContext, starts the SDK with values from
 * the cpInfo table, and registers one SDK callback plus an activity lifecycle callback. A
 * successful SDK login returns an auth code, which is exchanged with the login server; the user
 * data that comes back fills the shared r_* fields, and a second token request with those fields
 * completes the login. The static flags sIsInited, sIsLogined and sIsReLogin record progress
 * through this flow, and outcomes reach the stored ILoginCallback and IPayCallback as numeric
 * codes.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.api.PermissionCallBack;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.entry.CommonEvent;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KKKWanWrapper {
    /**
     * Lazily created in getInstance; volatile so the double-checked lock never sees a half-built
     * object. The state itself lives in static fields, so every instance would share it.
     */
    private static volatile KKKWanWrapper mInstance;
    /**
     * The Activity given to initSDK; applyPermissions, destroy, reLogin, exit and the analytics
     * calls cast it back to Activity, so they depend on initSDK having run.
     */
    private static Context mContext;
    private static String mProductName;
    /**
     * Set from cpInfo "Rate" in initSDK, forced to 1 when the manifest platform channel id is
     * "97", and passed to the SDK init info.
     */
    private static int mRate;
    private static boolean mAllowPay;
    private static String mAllowPayDes;
    private static IPayCallback mIPayCallback;

    private static final String SDK_SERVER_NAME = "kkkwan";
    private static final String PLUGIN_ID = "100103";
    private static final String SDK_VERSION = "4.7.2";
    private static final String PLUGIN_VERSION = "2.1.2_3.2";

    /**
     * Read from the "age_level" key of the init result JSON; it keeps its default 0 if the key is
     * absent or the JSON fails to parse.
     */
    public static int ageLevel;
    public static String isBind;
    public static boolean isSpecial;
    private static String guid;
    private static String sign;
    private static String timestamp;
    /**
     * Built in dealLoginParam from uid and channel_id, then copied into r_pid before each token
     * request.
     */
    private static String sUid;
    private static String userType;
    private static String userIDPrefix;
    private static String TAG = KKKWanWrapper.class.getSimpleName();
    /**
     * Receives init, login and logout outcomes; set in initSDK and also passed to the token
     * requests.
     */
    static ILoginCallback mILoginCallback;

    // login request parameters
    private static String r_customData = "";
    /**
     * Shared by the auth-code request and getAccessToken, so values set by one login stay in place
     * until dealLoginParam overwrites them.
     */
    private static String r_ext1 = "";
    private static String r_ext2 = "";
    private static String r_ext3 = "";
    private static String r_login_time = "";
    private static String r_nickname = "";
    private static String r_pid = "";
    private static String r_platform_sdk_data = "";
    private static String r_refresh_token = "";
    private static String r_sdkserver_name = "kkkwan";
    private static String r_sign = "";
    private static String r_token = "";
    private static String r_userType = "1";

    /**
     * Only cleared in the code shown here; userLogin repeats the token request only when this and
     * floatSwitchAccount are both true.
     */
    private static Boolean isChangeUser = false;
    /**
     * Set when reloginOnFinish reports code 4 and cleared in userLogin.
     */
    public static Boolean floatSwitchAccount = false;
    public static String source = "";
    public static String customerUrl = "";

    public static String kkk_userId = "";
    public static String teenagerModeName = "";

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static KKKWanWrapper getInstance() {
        if (mInstance == null) {
            synchronized (KKKWanWrapper.class) {
                if (mInstance == null) {
                    mInstance = new KKKWanWrapper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Set true only after getAccessToken succeeds and cleared on logout; reLogin does nothing
     * while it is false.
     */
    static boolean sIsReLogin = false;

    public static boolean getIsReLogin() {
        return sIsReLogin;
    }

    /**
     * Returns the guid read now, while the toast and clipboard copy are posted to the main thread
     * and may run later. The guid is null until a login has passed through dealLoginParam.
     */
    public static String getGUID() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,
                        "绑定ID复制成功(" + guid + ")", Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData
                        .newPlainText("Label", guid));
            }
        });
        return guid;
    }

    public static void setIsBindStatus(String isBind) {
        Log.d(TAG, "change Bind status" + isBind);
        KKKWanWrapper.isBind = isBind;
    }

    public static String getSDKServerName() {
        return SDK_SERVER_NAME;
    }

    public static String getPluginId() {
        return PLUGIN_ID;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public static String getLoginUserType() {
        return userType;
    }

    // 4399账号切换
    private static void accountSwitch4399() {
        // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so the back key
        // event is sent from a new worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }).start();
    }

    public static String getUserIDPrefix() {
        return userIDPrefix;
    }

    public static void setUserIDPrefix(String mUserIDPrefix) {
        userIDPrefix = mUserIDPrefix;
    }

    public static String getUserID() {
        return r_pid;
    }

    /**
     * Joins the prefix from the last successful token response to sUid, e.g. prefix "p" and sUid
     * "1001_7" give "p1001_7"; either part shows as "null" if it is not yet set.
     */
    public static String getUserIDWithPrefix() {
        return KKKWanWrapper.getUserIDPrefix() + sUid;
    }

    public static boolean getDebug() {
        return UserKKKWan.mDebug;
    }

    public static String getProductName() {
        return mProductName;
    }

    public static void setIPayCallback(IPayCallback iPayCallback) {
        mIPayCallback = iPayCallback;
    }

    /**
     * Reads an integer meta-data value and returns it as text; Bundle.getInt gives 0 for a missing
     * key, so a missing entry returns "0". If the package lookup fails, the result is "".
     */
    public static String getChanleIdFfomManifest(Context context) {
        String str = "";
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            int i = appInfo.metaData.getInt("3KWAN_ChanleId");
            str = "" + i;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same lookup as the method above for the platform channel key; initSDK compares its result
     * with "97".
     */
    public static String getPlatformChannelIdFromManifest(Context context) {
        String str = "";
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            int i = appInfo.metaData.getInt("3KWAN_Platform_ChanleId");
            str = "" + i;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Asks the SDK for the deploy id at runtime instead of reading the manifest, so it needs
     * mContext from initSDK.
     */
    public static String getPlatformChannelId() {
        int i = KKKGameSdk.getInstance().getDeployId(mContext);
        return "" + i;
    }

    /**
     * Joins the two manifest ids with an underscore, e.g. platform 97 and channel 5 give "97_5".
     */
    public static String getPlatformCustomChannelIdFromManifest(Context context) {
        return getPlatformChannelIdFromManifest(context) + "_" + getChanleIdFfomManifest(context);
    }

    /**
     * Runtime counterpart of the manifest version: deploy id, underscore, then the SDK package id.
     */
    public static String getPlatformCustomChannelId() {
        String platformChannelId = getPlatformChannelId();
        Log.d(TAG, "xy---->getPlatformChannelId2" + platformChannelId);
        return platformChannelId + "_" + KKKGameSdk.getInstance().getPackageId(mContext);
    }

    public static String getChanleId() {
        return KKKGameSdk.getInstance().getPackageId(mContext);
    }

    public static String getSourceId() {
        return source;
    }

    public static String getCustomerUrl() {
        return customerUrl;
    }

    public static int getRate() {
        return mRate;
    }

    public static boolean getAllowPay() {
        return mAllowPay;
    }

    public static String getAllowPayDes() {
        return mAllowPayDes;
    }

    public static void hideToolBar() {

    }

    public static void showToolBar(int i) {

    }
    /**
     * Set true by initSDK after the callbacks are registered and by a successful initOnFinish;
     * cleared on init failure and in destroy.
     */
    private static boolean sIsInited = false;
    public static boolean isIsInited() {
        return sIsInited;
    }
    private static boolean sIsLogined = false;
    public static boolean isIsLogined() {
        return sIsLogined;
    }
    private static int switchLocation(String sLoc) {
        return -1;
    }

    /**
     * Always returns true. A repeat call while sIsInited is set returns at once without re-reading
     * cpInfo or registering callbacks again. Otherwise the flag is set at the end of this method,
     * before the SDK reports in initOnFinish, which sets it back to false if init fails.
     */
    public static boolean initSDK(Activity activity,
                                  Hashtable<String, String> cpInfo,
                                  ILoginCallback loginCallback) {
        if (sIsInited) {
            return true;
        }
        // Sends the before-init analytics event to the SDK; this runs before mContext is assigned
        // below.
        analyticInitBefore();

        mContext = activity;
        mILoginCallback = loginCallback;
        // Boolean.valueOf returns false for a missing or non-"true" value, so absent flags count
        // as off.
        isSpecial = Boolean.valueOf(cpInfo.get("isSpecial"));
        mAllowPay = Boolean.valueOf(cpInfo.get("AllowPay"));
        mAllowPayDes = cpInfo.get("AllowPayDes");
        String sOrt = cpInfo.get("Orientation");
        // Integer.parseInt throws NumberFormatException if "Rate" is missing or not a number,
        // which aborts initSDK before the SDK is started.
        mRate = Integer.parseInt(cpInfo.get("Rate"));
        mProductName = cpInfo.get("ProductName");
        source=cpInfo.get("source");
        customerUrl=cpInfo.get("customerUrl");
        if (mProductName == null) {
           mProductName = "钻石";
        }
        // Manifest platform channel "97" overrides both the product name and the rate, even when
        // cpInfo supplied its own.
        if ("97".equals(getPlatformChannelIdFromManifest(mContext))) {
            mProductName = "元钻石礼包";
            mRate = 1;
        }
        // switchLocation returns -1 for every input, so the fallback below sets the location to 1.
        int iLoc = switchLocation(cpInfo.get("Location"));
        if (iLoc == -1) {
            iLoc = 1;
        }

        // Only the exact string "landscape" selects landscape; any other or missing value gives
        // portrait.
        boolean bOrt = "landscape".equals(sOrt);
        boolean bDebug = Boolean.valueOf(cpInfo.get("Debug"));
        KKKGameInitInfo mKkkGameInitInfo = new KKKGameInitInfo();
        mKkkGameInitInfo.setLocation(iLoc);
        mKkkGameInitInfo.setLandScape(bOrt);
        mKkkGameInitInfo.setRate(mRate);
        mKkkGameInitInfo.setProductName(mProductName);
        mKkkGameInitInfo.setDebug(bDebug);
        mKkkGameInitInfo.setNewLoginMode(true);

        // The anonymous callback receives every SDK result: init, charge, exit, login, logout and
        // re-login. It also holds the two helper methods that carry a login through the server
        // exchange.
        KKKGameSdk.getInstance().init(activity, mKkkGameInitInfo,
                new KKKGameCallBack() {
                    @Override
                    public void initOnFinish(int responseCode, String responseMsg) {
                        // Code 0 means success here and marks the wrapper initialized; any other
                        // code clears the flag and reports failure code 1.
                        if (responseCode == 0) {
                            sIsInited = true;
                            mILoginCallback.onSuccessed(0, "init succeed");
                            Log.d(TAG, "kkkwan sdk init succeed");
                            if (!TextUtils.isEmpty(responseMsg)) {
                                Log.d(TAG, "initOnFinish result = " + responseMsg);
                                try {
                                    JSONObject initJson = new JSONObject(responseMsg);
                                    // optInt returns 0 when the key is absent, so ageLevel is 0
                                    // unless the SDK sends a value.
                                    ageLevel = initJson.optInt("age_level");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            analyticInitCompleted();
                        } else {
                            Log.d(TAG, "init fail");
                            sIsInited = false;
                            mILoginCallback.onFailed(1, "init fail");
                        }
                    }

                    @Override
                    public void chargeOnFinish(int responseCode, String responseMsg) {
                        if (mIPayCallback != null) {
                            if (responseCode == 0) {
                                Log.d(TAG, "pay success");
                                mIPayCallback.onSuccessed(0, responseMsg);
                            } else {
                                Log.d(TAG, "pay fail");
                                mIPayCallback.onFailed(1, responseMsg);
                            }
                        }
                    }

                    @Override
                    public void exitViewOnFinish(int responseCode, String responseMsg) {
                        // Only code 0 closes the app: destroy posts its cleanup to the main
                        // thread, then System.exit(0) ends the process.
                        if (responseCode == 0) {
                            Log.d(TAG, "exitViewOnFinish----->0----->" + responseCode);
                            destroy();
                            System.exit(0);
                        }
                    }

                    @Override
                    public void loginOnFinish(int responseCode, String responseMsg) {
                        Log.d(TAG, "loginOnFinish: code =  " + responseCode + "\tresult = " + responseMsg);
                        // Code 0 starts the server exchange; code 2 is reported as failure 6 with
                        // "login cancel", and every other code as failure 5.
                        if (responseCode == 0) {
                            try {
                                JSONObject loginJson = new JSONObject(responseMsg);
                                String auth_code = loginJson.optString("auth_code");
                                teenagerModeName = loginJson.optString("teenagerModeName");
                                // Seconds since the epoch, e.g. 1700000000123 ms gives 1700000000.
                                // It is kept as text in timestamp for r_login_time and sent as a
                                // number beside the auth code.
                                long tmstamp = System.currentTimeMillis() / 1000;
                                timestamp = String.valueOf(tmstamp);

                                JSONObject authCodeJson = new JSONObject();
                                authCodeJson.put("auth_code", auth_code);
                                authCodeJson.put("timestamp", tmstamp);
                                String auth_code_param = authCodeJson.toString();

                                // A JSONException while building the parameter is only printed, so
                                // the login callback receives neither success nor failure in that
                                // case.
                                getAccessAuthCode(mContext, mILoginCallback, auth_code_param);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (responseCode == 2) {
                            Log.i(TAG, "login cancel");
                            mILoginCallback.onFailed(6,"login cancel");
                        } else {
                            Log.e(TAG, "login fail");
                            mILoginCallback.onFailed(5, "login error");
                        }
                    }

                    @Override
                    public void logoutOnFinish(int responseCode, String responseMsg) {
                        // A successful logout clears both login flags, reports code 15, and opens
                        // the SDK login again straight away.
                        if (responseCode == 0) {
                            sIsLogined = false;
                            Log.d(TAG, "xy--1-->ACTION_RET_ACCOUNTSWITCH_SUCCESS");
                            sIsReLogin = false;
                            mILoginCallback.onSuccessed(15, "");
                            KKKGameSdk.getInstance().login(activity);
                        }
                    }

                    @Override
                    public void extendFunctionOnFinish(String s, String s1) {

                    }

                    @Override
                    public void reloginOnFinish(int responseCode, final String responseMsg) {
                        Log.d(TAG, "loginOnFinish: code =  " + responseCode + "\tresult = " + responseMsg);
                        // Codes 3 and 0 wait 1000 ms on a Timer thread, then post the report to
                        // the main thread; code 4 reports at once and sets floatSwitchAccount.
                        // Other codes do nothing.
                        switch (responseCode) {
                            case 3:
                                Timer timer3 = new Timer();
                                timer3.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        PluginWrapper.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sIsLogined = false;
                                                Log.d(TAG, "reloginOnFinish-- case 3 -->用户已经处于注销状态,sdk登录界面已经打开（请不要再次调用登录接口）");
                                                mILoginCallback.onSuccessed(15, responseMsg);
                                            }
                                        });
                                    }
                                }, 1000);
                                break;
                            case 4:
                                Log.d(TAG, "reloginOnFinish-- case 4-->用户已经处于登录状态,sdk登录界面关闭,用户信息返回(请不要再次调用登录接口)");
                                mILoginCallback.onSuccessed(15, responseMsg);
                                floatSwitchAccount = true;
                                break;
                            case 0:
                                Timer timer0 = new Timer();
                                timer0.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        PluginWrapper.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sIsLogined = false;
                                                Log.d(TAG, "reloginOnFinish-- case 0 -->收到回调,立即退出游戏回到登陆页面,让用户重新调用sdk登陆页面");
                                                mILoginCallback.onSuccessed(15, responseMsg);
                                            }
                                        });
                                    }
                                }, 1000);
                                break;
                        }
                    }

                    // First of two server requests: it sends the auth-code JSON as the last field
                    // of the login request data to the oauthLoginServer URL from the developer
                    // info. On a good response it passes the returned user data to the SDK and to
                    // dealLoginParam.
                    public void getAccessAuthCode(final Context context,
                                                  final ILoginCallback loginCallbackListener, String authCodeParam) {
                        Hashtable tokenRequest = new Hashtable();
                        Hashtable developerInfo = Wrapper.getDeveloperInfo();
                        String server_url = (String) developerInfo.get("oauthLoginServer");
                        tokenRequest.put("server_url", server_url);

                        r_pid = sUid;
                        JSONObject loginData = UserWrapper.formatLoginRequestData(
                                r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname,
                                r_userType, r_customData, r_login_time, r_sign,
                                r_platform_sdk_data, r_ext1, r_ext2, authCodeParam);
                        String rsdkParam = loginData.toString();
                        tokenRequest.put("rsdk_param", rsdkParam);
                        Log.d("paramHashtable=>", tokenRequest.toString());
                        UserWrapper.getAccessToken(mContext, tokenRequest,
                                new SdkHttpListener() {
                                    public void onResponse(String response) {
                                        // A null result from handlerLoginDataFromServer is
                                        // reported as failure 5 with "status fail".
                                        LoginCallbackDataInfo loginCallbackDataInfo = UserWrapper
                                                .handlerLoginDataFromServer(response,
                                                        loginCallbackListener);
                                        if (loginCallbackListener != null) {
                                            if (loginCallbackDataInfo != null) {
                                                try {
                                                    Log.d("paramILoginCallback", loginCallbackDataInfo.toString());

                                                    // custom_data must be JSON holding "uid" and
                                                    // "channel_id"; if either is missing,
                                                    // getString/getInt throws, and the exception is only
                                                    // printed.
                                                    JSONObject userJson = new JSONObject(loginCallbackDataInfo.custom_data);

                                                    KKKGameUserInfo kkkGameUserInfo = new KKKGameUserInfo();
                                                    kkkGameUserInfo.setLoginStatus(true);
                                                    kkkGameUserInfo.setUserId(userJson.getString("uid"));
                                                    kkkGameUserInfo
                                                            .setDeployId(userJson.getInt("channel_id"));
                                                    // Informs the SDK of the logged-in user id and
                                                    // deploy id before the second token request starts.
                                                    KKKGameSdk.getInstance().checkUserInfo(activity, kkkGameUserInfo);

                                                    String loginParam = loginCallbackDataInfo.custom_data;
                                                    dealLoginParam(loginParam);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                loginCallbackListener.onFailed(5, "status fail");
                                            }
                                        }
                                    }

                                    public void onError() {
                                        sIsLogined = false;
                                        loginCallbackListener.onFailed(5, "status fail");
                                    }
                                });
                    }

                    // Fills sUid, guid, kkk_userId and the shared r_* fields from the first
                    // response, then starts getAccessToken, which reads those fields. Any missing
                    // key throws JSONException to the caller before that request is sent.
                    public void dealLoginParam(String loginParam) throws JSONException {
                        Log.i(TAG, loginParam);
                        JSONObject json = new JSONObject(loginParam);
                        Log.d(TAG,"JSON----->" + json);
                        // isSpecial changes the uid format: uid "1001" and channel_id "7" give
                        // "10017" when set, "1001_7" otherwise.
                        if(isSpecial){
                            sUid = json.getString("uid") + json.getString("channel_id");
                        }else{
                            sUid = json.getString("uid") + "_" + json.getString("channel_id");
                        }
                        Log.d(TAG,"Uid----->" + sUid);
                        // Reuses the seconds timestamp recorded in loginOnFinish, so this login
                        // and its token request carry the same time.
                        r_login_time = timestamp;
                        r_nickname = "";
                        kkk_userId = json.getString("uid");
                        sign = "";
                        guid = json.getString("guid");

                        // r_ext2 becomes the JSON text {"guid": <guid>, "cp_ext": ""} for the
                        // second request.
                        JSONObject json2 = new JSONObject();
                        json2.put("guid", guid);
                        json2.put("cp_ext", "");
                        Log.d(TAG, "guid:" + guid);
                        Log.d(TAG, "cp_ext:");
                        r_ext2 = json2.toString();
                        Log.d(TAG, "r_ext2--->" + r_ext2);

                        r_token = sign;
                        r_ext1 = json.getString("uid");
                        isChangeUser = false;
                        // r_token is "" here because sign was just cleared; r_ext1 carries the
                        // plain uid.
                        getAccessToken(mContext, mILoginCallback);
                    }
                });
        // Forwards host activity lifecycle events to the SDK. Back press, configuration change,
        // save state and permission results are not forwarded.
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onNewIntent(Intent intent) {
                Log.d(TAG, "onNewIntent");
                KKKGameSdk.getInstance().onNewIntent(intent);
            }

            @Override
            public void onResume() {
                Log.d(TAG, "onResume");
                KKKGameSdk.getInstance().onResume(activity);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onRestart() {
                Log.d(TAG, "onRestart");
                KKKGameSdk.getInstance().onRestart(activity);
            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");
                KKKGameSdk.getInstance().onPause(activity);
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
                KKKGameSdk.getInstance().onStop(activity);
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
                KKKGameSdk.getInstance().onStart(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                Log.d(TAG, "onActivityResult");
                KKKGameSdk.getInstance().onActivityResult(requestCode, resultCode, intent);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Log.d(TAG, "onWindowFocusChanged");
                KKKGameSdk.getInstance().onWindowFocusChanged();
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
                // Uses the stored mContext rather than a passed Activity, so it depends on initSDK
                // having stored one.
                KKKGameSdk.getInstance().onDestroy((Activity) mContext);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode,
                                                   String[] permissions, int[] grantResults) {

            }

        });
        // Marks the wrapper initialized once both callbacks are registered, whatever initOnFinish
        // later reports.
        sIsInited = true;
        return true;
    }

    /**
     * Asks the SDK to check the permissions and logs each granted and denied one. If any are
     * denied and the SDK reports that no rationale should be shown for the first denied
     * permission, it opens the settings page. Only that first entry is checked.
     */
    public static void applyPermissions(String[] permissions) {
        Log.d(TAG, "applyPermissions invoked!");
        KKKGameSdk.getInstance().checkPermission((Activity) mContext, permissions, new PermissionCallBack() {
            @Override
            public void checkPermissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                if ((grantedPermissions != null)) {
                    for (int i = 0; i < grantedPermissions.length; i++) {
                        Log.d(TAG, "grantedPermissions--->" + grantedPermissions[i]);
                    }
                }
                if ((deniedPermissions != null)) {
                    for (int i = 0; i < deniedPermissions.length; i++) {
                        Log.d(TAG, "deniedPermissions--->" + deniedPermissions[i]);
                    }
                    if (deniedPermissions.length > 0 && !KKKGameSdk
                            .getInstance()
                            .shouldShowRequestPermissionRationaleCompat(
                                    (Activity) mContext, deniedPermissions[0])) {
                        Log.d(TAG, "go2Setting Page--->");
                        KKKGameSdk.getInstance().goToSettingPage(
                                (Activity) mContext);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread: it clears both flags before telling the SDK to destroy, so status
     * queries report not initialized and not logged in from then on.
     */
    public static void destroy() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "Destroy_start");
                sIsInited = false;
                sIsLogined = false;
                KKKGameSdk.getInstance().onDestroy((Activity) mContext);

                Log.e(TAG, "Destroy_end");
            }
        });
    }

    /**
     * Acts only after a successful token exchange has set sIsReLogin. Deploy id 82 only logs; any
     * other id clears sIsLogined and asks the SDK for its re-login view.
     */
    public static void reLogin() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getIsReLogin()) {
                    Log.d(TAG, "xy--1--->获取渠道ID");
                    int deployId = KKKGameSdk.getInstance().getDeployId(mContext);
                    Log.d(TAG, "xy--2--->获取渠道ID" + deployId);
                    if (deployId == 82) {
                        Log.d(TAG, "xy--3--->调用sdk方法1showReLoginBefore");
                    } else {
                        sIsLogined = false;
                        Log.d(TAG, "xy--4--->调用sdk方法2showReLoginView");
                        KKKGameSdk.getInstance().reLogin((Activity) mContext);
                    }
                }
            }
        });
    }

    /**
     * Called from initSDK before mContext is assigned, so on the first init the cast passes
     * whatever mContext held before.
     */
    public static void analyticInitBefore() {
        Log.d(TAG, "analyticInitBefore invoked!");
        KKKGameSdk.getInstance().onEvent((Activity) mContext,
                CommonEvent.SDK_EVENT_GAME_INIT_BEFORE, null);
    }

    public static void analyticInitCompleted() {
        Log.d(TAG, "analyticInitCompleted invoked!");
        KKKGameSdk.getInstance().onEvent((Activity) mContext,
                CommonEvent.SDK_EVENT_GAME_INIT_OK, null);
    }


    /**
     * Shows the SDK exit view; the app is closed later only if exitViewOnFinish receives code 0.
     */
    public static void exit() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "normal exit");
                KKKGameSdk.getInstance().showExitView((Activity) mContext);
            }
        });
    }

    /**
     * When both flags are set, repeats the token request with the stored fields and clears the
     * flags so this happens once. The SDK login opens in every case.
     */
    public static void userLogin(Context context) {
        Log.e(TAG, "callUserLogin");
        if (isChangeUser && floatSwitchAccount) {
            getAccessToken(mContext, mILoginCallback);
            isChangeUser = false;
            floatSwitchAccount=false;
        }
        KKKGameSdk.getInstance().login((Activity) context);
    }


    /**
     * Second server request: posts the stored r_* fields to oauthLoginServer. On success it
     * records the login state, user id prefix and user type and reports code 2 with the returned
     * data; on failure it reports code 5.
     */
    public static void getAccessToken(Context context,
                                      final ILoginCallback loginCallbackListener) {
        Hashtable tokenRequest = new Hashtable();
        Hashtable developerInfo = Wrapper.getDeveloperInfo();
        String server_url = (String) developerInfo.get("oauthLoginServer");
        tokenRequest.put("server_url", server_url);

        // r_pid must hold the current sUid, which dealLoginParam sets just before calling this.
        r_pid = sUid;
        JSONObject loginData = UserWrapper.formatLoginRequestData(
                r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname,
                r_userType, r_customData, r_login_time, r_sign,
                r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
        String rsdkParam = loginData.toString();
        tokenRequest.put("rsdk_param", rsdkParam);
        UserWrapper.getAccessToken(mContext, tokenRequest,
                new SdkHttpListener() {
                    public void onResponse(String response) {
                        Log.d(TAG, "getAccessToken----->onResponse----->start");
                        // A non-null result means the server accepted the login; null is treated
                        // as failure even when the HTTP call itself succeeded.
                        LoginCallbackDataInfo loginCallbackDataInfo = UserWrapper.handlerLoginDataFromServer(response, loginCallbackListener);
                        if (loginCallbackListener != null) {
                            if (loginCallbackDataInfo != null) {
                                // sIsReLogin is set here, so reLogin has no effect until a login
                                // has fully completed.
                                sIsLogined = true;
                                sIsReLogin = true;
                                KKKWanWrapper.setUserIDPrefix(loginCallbackDataInfo.pid_prefix);
                                userType = loginCallbackDataInfo.user_type;
                                loginCallbackListener.onSuccessed(2, loginCallbackDataInfo.toString());
                                Log.d(TAG, "getAccessToken----->onResponse----->ok");
                            } else {
                                sIsLogined = false;
                                loginCallbackListener.onFailed(5, "status fail");
                                Log.d(TAG, "getAccessToken----->onResponse----->fail");
                            }
                        }
                    }

                    // A transport error clears sIsLogined and reports failure 5;
                    // loginCallbackListener is used here without the null check that onResponse
                    // makes.
                    public void onError() {
                        sIsLogined = false;
                        loginCallbackListener.onFailed(5, "getAccessToken onError");
                        Log.d(TAG, "getAccessToken----->onError");
                    }
                });
    }

}
