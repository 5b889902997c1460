/*
 * Acts as the single entry point a game calls for the RSDK plugin system. The public methods check
 * that init has finished and store the caller's listener in a field. Each then picks a plugin ID
 * for its category and forwards the call to RSDKUser, RSDKIAP, RSDKShare, RSDKSocial,
 * RSDKAnalytics, RSDKAds, RSDKCustomerService or RSDKPush. Plugins answer with integer state codes
 * on the listeners that setListener registers, and those route each code to whichever game
 * listener was stored last. Init counts as done only when the plugin-loaded callback has run and
 * some plugin has sent a success code. These can come in either order. All state lives in fields
 * of the one shared instance.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.peltetra.Util.DebugLogUtil;
import com.peltetra.Util.DebugLogV2;
import com.peltetra.Util.JsonUtil;
import com.peltetra.Util.MD5Util;
import com.peltetra.Util.PTLog;
import com.peltetra.Util.PTNetworkUtil;
import com.peltetra.Util.PermissionsChecker;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.LoadPluginCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.FacebookRewardAdInitListener;
import com.peltetra.framework.controller.FacebookRewardAdListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAds;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKCustomerService;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台实现类
 *
 */
public class RSDKPlatform extends RSDKPlatformInterface {

    private static final String TAG = "RSDKPlatform";
    /**
     * Plugin ID that initPluginIdList moves to the end of the analytics list. taTrackEvent checks
     * for it before sending its event.
     */
    private static String ThinkingDataPluginID = "700297";
    /**
     * Plugin ID that initPluginIdList moves to the front of the analytics list, so bootAnalytics
     * and every analytics loop reach it first.
     */
    private static String PTTrackerPluginID = "700005";
    /**
     * Set to true by the plugin-loaded callback. It is cleared again only on the failure path of
     * setInitsuccess. initSuccess() needs both this flag and mInitSuccessed.
     */
    private boolean mLoadPluginEnd = false;
    /**
     * Set to true by the first success code that reaches setInitsuccess. It is cleared when the
     * network is off, when plugin loading reported exceptions, and in onDestory.
     */
    private boolean mInitSuccessed = false;
    private Context mContext;
    /**
     * Raw "pid" from the last login-success JSON, with no prefix. pay() sends it as "Pid",
     * setGameUserInfo sends it as platformUserID, and it is MD5-hashed into UserInfo. It is empty
     * until a login succeeds.
     */
    private String mPid = "";
    /**
     * pid_prefix joined to pid, for example "ab" + "123" gives "ab123". It is sent as
     * platform_user_id by the analytics maps, and stays empty until the first login success.
     */
    private String mPrefixPid = "";
    private String mPidPre = "";
    /**
     * Message from the success code that first marked init as done. It is replayed to the game
     * when init is called again after success, and when loading ends after that code.
     */
    private String mInitResult = "";
    private String mAppKey = "";
    private String mAppSecret = "";
    private String mPrivateKey = "";
    /**
     * Wrapper built in init(Context, ...) around the game's listener. Every init success or
     * failure goes through it, including success codes from the IAP, share, social and ads
     * listeners.
     */
    private InitListener mInitlistener = null;
    /**
     * Written by login(), which installs a default that forwards to PlatformUtil.cmdRespon, and by
     * bindAccount(). Codes 22, 32 and 34 from the user listener call it.
     */
    private BindAccountListener mBindAccountListener;
    private GetFriendsInfoListener mGetFriendsInfolistener;
    private InviteListener mInvitelistener;
    private GetMyInfoListener mGetMyInfolistener;
    private ShareListener mSharelistener;
    private PayListener mPayListener;
    private ExitListener mExitListener;
    private PushListener mPushListener;
    /**
     * Set by login() and authLogin(). It is volatile because the user plugin callback reads it,
     * and that callback may run on another thread than the one that set it. Codes 2, 5 to 8, 15,
     * 16 and 35 to 37 from the user listener report to it.
     */
    private volatile LoginListener mLoginListener;
    private FacebookRewardAdListener mFacebookAdListener;
    /**
     * Listener from the last rgShare call. It is only used there, when building the share data
     * fails; the share result codes go through mSharelistener instead.
     */
    private ShareListener rgSharelistener;
    // 防止间隔时间太短，连续点击
    private ControlTime mControlTime = ControlTime.getInstance();
    /**
     * Login plugin in use. initPluginIdList or loginToRsdk set it when exactly one candidate
     * exists, and exit and accountSwitch fill it when it is empty. "user" and "social" custom
     * calls also send their calls to this ID.
     */
    private String mCurrentLoginPluginId;
    /**
     * Ads plugin in use. initPluginIdList sets it to the last user plugin that supports
     * isAdPlugin, and the sole ads plugin replaces it when there is one. Every ad method fails
     * with code "4" while it is empty.
     */
    private String mCurrentAdPluginId;  // 广告pluginId
    /**
     * IAP plugin for custom "iap" calls and getOrderId. pay() sets it when exactly one IAP plugin
     * exists; otherwise it stays whatever setCurrentPayPluginId last wrote.
     */
    private String mCurrentpayPluginId;
    private String mCurrentSharePluginId;
    /**
     * Social plugin used when more than one social plugin is loaded. Only getMyInfo, invite and
     * the reward-ad methods assign it, and only when exactly one social plugin exists.
     */
    private String mCurrentSocialPluginId;
    private String mCurrentCustomerServicePluginId;

    /**
     * Plugin ID lists built by initPluginIdList when plugin loading ends. They are null before
     * that, so methods that iterate them without checking initSuccess() need loading to have
     * finished.
     */
    private ArrayList<String> mAnalyticsPluginIdList;
    private ArrayList<String> mSocialPluginIdList;
    private ArrayList<String> mCustomerServicePluginIdList;
    private ArrayList<String> mAdsPluginIdList;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static RSDKPlatform sInstance;
    private FacebookRewardAdInitListener mFacebookRewardAdInitListener;

    /**
     * Set to true when an IAP success code triggers automatic pay analytics. This class only ever
     * sets it to true.
     */
    public static boolean payAnalyticsByRsdk = false;

    /**
     * Filled by checkIsDebugMode during init. While it is true, most public methods also send a
     * DebugLogV2 entry through DebugLogUtil before doing their work.
     */
    private static boolean isDebugModel = false; // 是否是调试模式

    /**
     * Private, so instances come only from getInstance().
     */
    private RSDKPlatform() {

    }

    /**
     * Checks for an instance once without a lock and once inside the lock. Concurrent first calls
     * therefore create only one RSDKPlatform.
     */
    public static RSDKPlatform getInstance() {
        if (sInstance == null) {
            synchronized (RSDKPlatform.class) {
                if (sInstance == null) {
                    sInstance = new RSDKPlatform();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the context that init, the network check, the permission meta-data read and
     * showExitView use. showExitView casts it to Activity.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setmPidPre(String mPidPre) {
        this.mPidPre = mPidPre;
    }

    /**
     * Lets the game choose the login plugin when several user plugins are loaded and automatic
     * selection left the field empty.
     */
    public void setCurrentLoginPluginId(String mCurrentLoginPluginId) {
        this.mCurrentLoginPluginId = mCurrentLoginPluginId;
    }

    public void setCurrentSharePluginId(String mCurrentSharePluginId) {
        this.mCurrentSharePluginId = mCurrentSharePluginId;
    }

    /**
     * pay() overwrites this whenever exactly one IAP plugin is loaded. With several plugins, the
     * value set here is the one getOrderId and "iap" custom calls use.
     */
    public void setCurrentPayPluginId(String mCurrentpayPluginId) {
        PTLog.tag("PROCEDURE").d("setCurrentPayPluginId() invoked:" + mCurrentpayPluginId);
        this.mCurrentpayPluginId = mCurrentpayPluginId;
    }

    public String getCurrentPayPluginId() {
        PTLog.tag("PROCEDURE").d("getCurrentPayPluginId() invoked:" + this.mCurrentpayPluginId);
        return this.mCurrentpayPluginId;
    }

    /**
     * Runs a plugin function that returns nothing. functionName picks the category and
     * functionType names the function. A JSON object string in functionParam becomes an RSDKParam
     * built from a map; any other non-empty string is passed as a raw string. A null or empty
     * value uses the overload without a param. For example, "{\"a\":1}" takes the map form and
     * "abc" takes the string form. An unknown category does nothing.
     */
    public void callFunction(String functionName, String functionType, String functionParam) {
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject debugParam = new JSONObject();
            try {
                debugParam.put("functionType", functionName);
                debugParam.put("functionName", functionType);
                debugParam.put("functionParam", functionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("callFunction", "自定义方法-无返回值", debugParam));
        }
        // A null or empty parameter means the overload without RSDKParam is used, so the plugin
        // never sees an empty param object.
        boolean isHasParam = functionParam != null && !functionParam.isEmpty();
        RSDKParam param = null;
        if (isHasParam) {
            try {
                // jsonStringToMap throws JSONException for text that is not JSON. The catch then
                // wraps the original text unchanged, so both forms reach the plugin.
                param = new RSDKParam(JsonUtil.jsonStringToMap(functionParam));
                PTLog.tag("TIPS").d("调用无返回值自定义方法，传入参数格式为 json 串");
            } catch (JSONException e) {
                PTLog.tag("TIPS").d("调用无返回值自定义方法，传入参数格式非 json 串");
                param = new RSDKParam(functionParam);
            }

        }
        // Each category sends the call to its current plugin ID field. "social" uses
        // mCurrentLoginPluginId, not mCurrentSocialPluginId.
        if ("user".equals(functionName)) {
            if (isHasParam) {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionType, param);
            } else {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionType);
            }
        } else if ("iap".equals(functionName)) {
            if (isHasParam) {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, functionType, param);
            } else {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, functionType);
            }
        } else if ("social".equals(functionName)) {
            if (isHasParam) {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionType, param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionType);
            }
        } else if ("share".equals(functionName)) {
            if (isHasParam) {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionType, param);
            } else {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionType);
            }
        } else if ("analytics".equals(functionName)) {
            // Each analytics plugin that has the function gets the call.
            for (String analyticsPluginId : mAnalyticsPluginIdList) {
                // Analytics plugins that lack functionType are skipped, so a function that only
                // some plugins have does not reach the others.
                if (!RSDKAnalytics.getInstance().isFunctionSupported(analyticsPluginId, functionType)) {
                    continue;
                }
                if (isHasParam) {
                    RSDKAnalytics.getInstance().callFunction(analyticsPluginId, functionType, param);
                } else {
                    RSDKAnalytics.getInstance().callFunction(analyticsPluginId, functionType);
                }
            }

        } else if ("ads".equals(functionName)) {
            if (isHasParam) {
                RSDKAds.getInstance().callFunction(mCurrentAdPluginId, functionType, param);
            } else {
                RSDKAds.getInstance().callFunction(mCurrentAdPluginId, functionType);
            }

        } else if ("customerservice".equals(functionName)) {
            if (isHasParam) {
                RSDKCustomerService.getInstance().callFunction(mCurrentCustomerServicePluginId, functionType, param);
            } else {
                RSDKCustomerService.getInstance().callFunction(mCurrentCustomerServicePluginId, functionType);
            }
        }
    }

    /**
     * Same routing and parameter parsing as callFunction, but it returns the string the chosen
     * plugin gives back. Analytics returns the first match in list order, which starts with the
     * plugin in PTTrackerPluginID if it is loaded.
     */
    public String callStringFunction(String functionName, String functionType, String functionParam) {
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject debugParam = new JSONObject();
            try {
                debugParam.put("functionType", functionName);
                debugParam.put("functionName", functionType);
                debugParam.put("functionParam", functionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("callStringFunction", "自定义方法-有返回值", debugParam));
        }
        boolean isHasParam = functionParam != null && !functionParam.isEmpty();
        RSDKParam param = null;
        if (isHasParam) {
            try {
                PTLog.tag("TIPS").d("调用有返回值自定义方法，传入参数格式为 json 串");
                param = new RSDKParam(JsonUtil.jsonStringToMap(functionParam));
            } catch (JSONException e) {
                PTLog.tag("TIPS").d("调用自返回值定义方法，传入参数格式非 json 串");
                param = new RSDKParam(functionParam);
            }
        }

        if ("user".equals(functionName)) {
            if (isHasParam) {
                return RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionType, param);
            } else {
                return RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionType);
            }
        } else if ("iap".equals(functionName)) {
            if (isHasParam) {
                return RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionType, param);
            } else {
                return RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionType);
            }
        } else if ("social".equals(functionName)) {
            if (isHasParam) {
                return RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionType, param);
            } else {
                return RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionType);
            }
        } else if ("share".equals(functionName)) {
            if (isHasParam) {
                return RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionType, param);
            } else {
                return RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionType);
            }
        } else if ("analytics".equals(functionName)) {
            // The first analytics plugin that has the function answers.
            for (String analyticsPluginId : mAnalyticsPluginIdList) {
                if (!RSDKAnalytics.getInstance().isFunctionSupported(analyticsPluginId, functionType)) {
                    continue;
                }
                if (isHasParam) {
                    return RSDKAnalytics.getInstance().callStringFunction(analyticsPluginId, functionType, param);
                } else {
                    return RSDKAnalytics.getInstance().callStringFunction(analyticsPluginId, functionType);
                }
            }

        } else if ("ads".equals(functionName)) {
            if (isHasParam) {
                return RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, functionType, param);
            } else {
                return RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, functionType);
            }

        } else if ("customerservice".equals(functionName)) {
            if (isHasParam) {
                return RSDKCustomerService.getInstance().callStringFunction(mCurrentCustomerServicePluginId, functionType, param);
            } else {
                return RSDKCustomerService.getInstance().callStringFunction(mCurrentCustomerServicePluginId, functionType);
            }
        }
        // Returns an empty string for an unrecognised functionName, without calling any plugin,
        // and for an analytics function that no analytics plugin has.
        return "";
    }

    /**
     * Async form. The plugin answers through the given RSDKCustomFunctionListener instead of a
     * return value. Here "push" also exists, while "analytics" and unknown names do nothing, so
     * their listener is never called.
     */
    public void callStringFunction(String functionName, String functionType,
                                   String functionParam, RSDKCustomFunctionListener listener) {
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject debugParam = new JSONObject();
            try {
                debugParam.put("functionType", functionName);
                debugParam.put("functionName", functionType);
                debugParam.put("functionParam", functionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("callStringFunctionWithCallback", "自定义方法-异步回调", debugParam));
        }
        boolean isHasParam = functionParam != null && !functionParam.isEmpty();
        RSDKParam param = null;
        if (isHasParam) {
            try {
                param = new RSDKParam(JsonUtil.jsonStringToMap(functionParam));
            } catch (JSONException e) {
                param = new RSDKParam(functionParam);
            }
        }
        if ("user".equals(functionName)) {
            if (isHasParam) {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionType, listener, param);
            } else {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionType, listener);
            }
        } else if ("iap".equals(functionName)) {
            if (isHasParam) {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionType, listener, param);
            } else {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionType, listener);
            }
        } else if ("social".equals(functionName)) {
            if (isHasParam) {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionType, listener, param);
            } else {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionType, listener);
            }
        } else if ("share".equals(functionName)) {
            // Every async "share" call replaces the current share plugin with the first ID
            // RSDKShare reports, before sending. That list must hold at least one ID.
            mCurrentSharePluginId = (String) RSDKShare.getInstance().getPluginId().get(0);
            if (isHasParam) {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionType, listener, param);
            } else {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionType, listener);
            }
        } else if ("customerservice".equals(functionName)) {
            if (isHasParam) {
                RSDKCustomerService.getInstance().callStringFunction(mCurrentCustomerServicePluginId, functionType, listener, param);
            } else {
                RSDKCustomerService.getInstance().callStringFunction(mCurrentCustomerServicePluginId, functionType, listener);
            }
        } else if ("ads".equals(functionName)) {
            if (isHasParam) {
                RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, functionType, listener, param);
            } else {
                RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, functionType, listener);
            }

        } else if ("push".equals(functionName)) {
            // The push branch sends no plugin ID and does not pass the listener on, so that
            // listener never receives a result.
            Log.e(TAG, "callStringFunction:--------- " + functionType);
            if (isHasParam) {
                RSDKPush.getInstance().callStringFunction(functionType, param);
            } else {
                RSDKPush.getInstance().callStringFunction(functionType);
            }

        }

    }

    /**
     * Builds the shared key set for the login, register and update analytics events. Blank level
     * and vip_level become "0", and a null sub_app_id or a blank other or abChannelId become "".
     * For example, a role level of null is sent as "0". platform_user_id comes from the last
     * login, so it is "" before any login.
     */
    private HashMap<String, String> formatUserAnalticsDataToMap(AnalyticsInfo analyticsInfo) {
        HashMap<String, String> pluginParam = new HashMap<String, String>();
        pluginParam.put("game_user_id", analyticsInfo.getGameUserID());
        pluginParam.put("game_user_name", analyticsInfo.getGameUserName());
        pluginParam.put("platform_user_id", mPrefixPid);
        pluginParam.put("timestamp", analyticsInfo.getRegistTimestamp());
        String level = TextUtils.isEmpty(analyticsInfo.getRoleLevel()) ? "0" : analyticsInfo.getRoleLevel();
        pluginParam.put("level", level);
        String vip_level = TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) ? "0" : analyticsInfo.getRoleVipLevel();
        pluginParam.put("vip_level", vip_level);
        pluginParam.put("server_id", analyticsInfo.getZoneID());
        pluginParam.put("server_name", analyticsInfo.getZoneName());
        pluginParam.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
        String other = TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther();
        pluginParam.put("other", other);
        String abChannelId = TextUtils.isEmpty(analyticsInfo.getAbChannelId()) ? "" : analyticsInfo.getAbChannelId();
        pluginParam.put("abChannelId", abChannelId);
        return pluginParam;
    }

    /**
     * Synchronized so that the permission callback and a direct call cannot run the setup twice at
     * once. The steps are: check the network, set up networking, install the load-end callback and
     * the listeners, then start the plugin system. The callback and listeners are set before
     * initPluginSystem, so they are in place whenever loading ends or a plugin reports.
     */
    private synchronized void init() {

        // With no active network the method returns before installing the load callback. The
        // game's InitListener then gets onInitFail, and mInitSuccessed is forced to false.
        if (isNetworkOff()) {
            mInitlistener.onInitFail("network unavailable");
            return;
        }

        // Prepares PTNetworkUtil with the context before any plugin starts loading.
        PTNetworkUtil.init(mContext);
        // 需要设置插件加载完毕的回调
        PluginWrapper.loadPluginCallback = new LoadPluginCallback() {
            @Override
            public void loadEnd() {
                // RSDK加载完毕回调，在此处判断初始化成功还是失败
                Log.d(TAG, "LoadPluginEnd!");
                mLoadPluginEnd = true;
                initPluginIdList();
                bootAnalytics();
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // Any plugin-load exception turns the whole init into a failure, even when
                        // a plugin already sent a success code.
                        if (PluginWrapper.getLoadPluginExceptions().size() > 0) {
                            mInitlistener.onInitFail(PluginWrapper.getInitExceptionMsg());
                            mInitSuccessed = false;
                        } else {
                            if (mInitSuccessed) {
                                mInitlistener.onInitSuccess(mInitResult);

                            }
                        }
                    }
                });
            }
        };
        // Listeners go in before initPluginSystem, so codes that plugins send while starting up
        // are not lost.
        setListener();
        RSDK.getInstance().initPluginSystem(mContext, mAppKey, mAppSecret, mPrivateKey, "");
        // The debug flag is only read here. So in the first init, calls that check getIsDebugModel
        // earlier in this method see the flag's starting value of false.
        checkIsDebugMode();
        if (isDebugModel) {
            // DebugLogUtil needs the keys before the first logToServer call below.
            DebugLogUtil.init(mContext, mAppKey, mAppSecret, mPrivateKey);
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("appKey", mAppKey);
                paramsObj.put("appSecret", mAppSecret);
                paramsObj.put("privateKey", mPrivateKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("init", "初始化-必接", paramsObj));
        }
    }

    /**
     * Checks the keys in order appKey, appSecret, privateKey. It shows an error for the first one
     * that is null or empty and returns true, so later keys go unchecked once one fails.
     */
    private boolean initKeyIsEmpty(String appKey, String appSecret, String privateKey) {
        if (TextUtils.isEmpty(appKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appKey不能为null或空字符串");
            return true;
        }
        if (TextUtils.isEmpty(appSecret)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appSecret不能为null或空字符串");
            return true;
        }
        if (TextUtils.isEmpty(privateKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：privateKey不能为null或空字符串");
            return true;
        }

        return false;
    }

    /**
     * Returns true only on Android 6.0 (API 23) or later, and only when the manifest meta-data
     * holds PERMISSIONS_CHECKER set to true. A missing entry, missing meta-data or a
     * package-lookup failure all give false.
     */
    private boolean needCheckPermission() {
        boolean isOpenPermissionChecker = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(
                        mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null)
                    isOpenPermissionChecker = applicationInfo.metaData.getBoolean("PERMISSIONS_CHECKER");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Log.d(TAG, "isOpenPermissionChecker:" + isOpenPermissionChecker);
        return isOpenPermissionChecker;
    }

    /**
     * Init counts as done only after both events: a plugin sent a success code, and the
     * plugin-loaded callback ran. Most public methods check this first.
     */
    private boolean initSuccess() {
        return mInitSuccessed && mLoadPluginEnd;
    }

    /**
     * Called by the success codes of the user, IAP, share, social and ads listeners. Only the
     * first call while mInitSuccessed is false has effect, so later success codes are ignored. If
     * loading has already ended, the main-thread check reports now. Otherwise the load-end
     * callback reports later using mInitResult.
     */
    private void setInitsuccess(final String msg) {
        Log.d(TAG, "setInitsuccess,msg=" + msg + ",mLoadPluginEnd=" + mLoadPluginEnd);
        if (!mInitSuccessed) {
            mInitResult = msg;
            mInitSuccessed = true;
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // If a load exception is present, both flags are reset, so initSuccess() stays
                    // false and a later success code can start this again.
                    if (mLoadPluginEnd) {
                        //mInitSuccessed will be false when init failed.
                        if (PluginWrapper.getLoadPluginExceptions().size() > 0) {
                            mInitlistener.onInitFail(PluginWrapper.getInitExceptionMsg());
                            mInitSuccessed = false;
                            mLoadPluginEnd = false;
                        } else {
                            mInitlistener.onInitSuccess(msg);
                        }
                    }
                }
            });
        }

    }

    /**
     * Registers one RSDKListener for each plugin category. Each translates that category's state
     * codes into calls on the game listener that the matching public method stored last. Codes
     * that a switch does not list are dropped, except in the user listener, which forwards them.
     */
    private void setListener() {
        RSDKUser.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int stateCode, String message) {

                // A null message becomes "" so the JSON parse and the listeners never receive
                // null.
                message = message == null ? "" : message;
                PTLog.tag("USER-CALLBACK").d("[UserPlugin code:" + stateCode + ",msg:" + message + "]");
                switch (stateCode) {
                    case 0:
                        setInitsuccess(message);
                        break;
                    case 1:
                        mInitlistener.onInitFail(message);
                        break;
                    // Login success. The message must be a JSON object; keys that are missing give
                    // "" or 0 through optString and optInt. A message that does not parse reports
                    // onLoginFail("DATA FORM ERROR") and stops before UserInfo is built. mPid and
                    // mPrefixPid are updated here for later pay and analytics calls.
                    case 2:
                        PTLog.tag("USER-CALLBACK").d("登陆成功回调");
                        // Defaults that remain only if parsing fails part way. In practice
                        // optString and optInt replace each of them once the JSON object is built.
                        String pid_prefix = "", platform_id = "0", serverId = "0", user_type = "0", third_userid = "", custom_data = "";
                        String rsdk_sign = "", rsdk_login_time = "", ext_info = "", fbUserId = "", token = "", tokenRefresh = "";
                        int currentType = 0;
                        JSONArray bindList = null;
                        try {
                            JSONObject json = new JSONObject(message);
                            pid_prefix = json.optString("pid_prefix");
                            mPid = json.optString("pid");
                            platform_id = pid_prefix + mPid;
                            serverId = json.optString("sid");
                            mPrefixPid = platform_id;
                            user_type = json.optString("user_type");
                            third_userid = json.optString("third_userid");
                            custom_data = json.optString("custom_data");
                            rsdk_sign = json.optString("rsdk_sign");
                            rsdk_login_time = json.optString("rsdk_login_time");
                            ext_info = json.optString("ext_info");
                            bindList = json.optJSONArray("bind_list");
                            fbUserId = json.optString("fbUserId");
                            currentType = json.optInt("currentType");
                            token = json.optString("token");
                            tokenRefresh = json.optString("token_refresh");

                        } catch (Exception e) {
                            PTLog.tag("TIPS").e(message);
                            mLoginListener.onLoginFail("DATA FORM ERROR");
                            e.printStackTrace();
                            return;
                        }

                        //如果登录插件支持facebook登录功能，且玩家通过facebook登录，那么则再此获取facebook UserId
                        if ("2".equals(user_type) && !TextUtils.isEmpty(mCurrentLoginPluginId)) {
                            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "getFacebookUserID")) {
                                fbUserId = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "getFacebookUserID");
                            }
                        }
                        // The hash uses the raw pid without its prefix. For example, pid "123" is
                        // hashed, not "ab123".
                        String md5_pid = MD5Util.md5(mPid);
                        UserInfo info = new UserInfo(platform_id, serverId, user_type, fbUserId, pid_prefix, mPid, third_userid, custom_data
                                , md5_pid, rsdk_sign, rsdk_login_time, ext_info, currentType, token, tokenRefresh);
                        info.bindList = bindList;
                        // A NullPointerException here, whether from an unset mLoginListener or
                        // thrown inside the game's handler, is printed and does not stop the
                        // callback.
                        try {
                            mLoginListener.onLoginSuccess(info);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        mLoginListener.onLoginFail(message);
                        break;
                    case 6:
                        mLoginListener.onLoginCancel(message);
                        break;
                    // Codes 7 and 15 both report a successful switch, and codes 8 and 16 both
                    // report a failed one.
                    case 7:
                        mLoginListener.onAccountSwitchSuccess(message);
                        break;
                    case 8:
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    case 15:
                        mLoginListener.onAccountSwitchSuccess(message);
                        break;
                    case 16:
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    // Code 12 tells the game through mExitListener, then ends the process with
                    // System.exit(0). Nothing after it runs, so exit() must have stored the
                    // listener first.
                    case 12:
                        mExitListener.onSdkExit();
                        System.exit(0);
                        break;
                    // Bind results go to whichever listener is current. That is the default set by
                    // login(), or the listener passed to the most recent bindAccount.
                    case 22:
                        mBindAccountListener.onBindSuccess(message);
                        break;
                    case 34:
                        mBindAccountListener.onBindcancel();
                        break;
                    case 32:
                        mBindAccountListener.onBindFail(message);
                        break;
                    case 35:
                        mLoginListener.onAntiAddictionQueryNoCertification(message);
                        break;
                    case 36:
                        mLoginListener.onAntiAddictionQueryAdult(message);
                        break;
                    case 37:
                        mLoginListener.onAntiAddictionQueryNoAdult(message);
                        break;
                    // Any code not listed above goes to onCustomFunctionCallbak as text, for
                    // example code 40 becomes "40". This happens only when a login listener has
                    // been stored.
                    default:
                        if (mLoginListener != null) {
                            mLoginListener.onCustomFunctionCallbak("" + stateCode, message);
                        }
                        break;

                }
            }
        });
        // IAP results. resetPayState runs for every code, before any check that the pay listener
        // is set.
        RSDKIAP.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int stateCode, String message) {
                PTLog.tag("IAP-CALLBACK").d("[IAPPlugin code:" + stateCode + "," + "msg:" + message + "]");

                RSDKIAP.getInstance().resetPayState();
                // Pay success. When PluginWrapper holds payAnalyticsInfo, a completed_pay event is
                // sent before onPaySuccess. It uses fixed values: coin and product count "1", type
                // "gold", and empty zone name, order ID and other. With no pay listener stored,
                // this returns early and the analytics event is skipped too.
                if (stateCode == 0) {
                    if (mPayListener == null) {
                        return;
                    }
                    if (PluginWrapper.payAnalyticsInfo != null) {
                        RSDKPlatform.payAnalyticsByRsdk = true;
                        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
                        analyticsInfo.setGameUserID(PluginWrapper.payAnalyticsInfo.getGameUserId());
                        analyticsInfo.setGameUserName(PluginWrapper.payAnalyticsInfo.getRoleUserName());
                        analyticsInfo.setRoleLevel(PluginWrapper.payAnalyticsInfo.getRoleLevel());
                        analyticsInfo.setRoleVipLevel(PluginWrapper.payAnalyticsInfo.getRoleVipLevel());
                        analyticsInfo.setZoneID(PluginWrapper.payAnalyticsInfo.getZoneId());
                        analyticsInfo.setZoneName("");
                        analyticsInfo.setOrderID("");
                        analyticsInfo.setPrice(PluginWrapper.payAnalyticsInfo.getPrice());
                        analyticsInfo.setCoinNum("1");
                        analyticsInfo.setProductCount("1");
                        analyticsInfo.setProductType("gold");
                        analyticsInfo.setCurrency(PluginWrapper.payAnalyticsInfo.getCurrency());
                        analyticsInfo.setOther("");

                        payAnalytics(analyticsInfo);
                    }
                    mPayListener.onPaySuccess(message);
                } else if (stateCode == 2) {
                    if (mPayListener == null) {
                        return;
                    }
                    mPayListener.onPayCancel(message);
                } else if (stateCode == 1) {
                    if (mPayListener == null) {
                        return;
                    }
                    mPayListener.onPayFail(message);
                } else if (stateCode == 6) {
                    if (mPayListener == null) {
                        return;
                    }
                    mInitlistener.onInitFail(message);
                } else if (stateCode == 5) {
                    setInitsuccess(message);
                } else {
                    if (mPayListener == null) {
                        return;
                    }
                    mPayListener.onPayFail(message);
                }
            }
        });
        // Only push code 1 is handled, as push-start success, and only after startPush has stored
        // a listener.
        RSDKPush.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int stateCode, String message) {
                PTLog.tag("PUSH-CALLBACK").d(message);
                if (stateCode == 1) {
                    if (mPushListener != null) {
                        mPushListener.onPushInitSuccess(message);
                    }
                }
            }

        });
        // Share code 0 counts as an init success. Codes 23 and 1 go to mSharelistener, which both
        // share and rgShare set. Other codes are ignored.
        RSDKShare.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int stateCode, String message) {
                PTLog.tag("SHARE-CALLBACK").d("code:" + stateCode + ",message:" + message);
                switch (stateCode) {
                    case 0:
                        setInitsuccess("Share InitSuccess");
                        break;
                    case 23:
                        if (mSharelistener != null) {
                            mSharelistener.onShareSuccess(message);
                        }
                        break;
                    case 1:
                        if (mSharelistener != null) {
                            mSharelistener.onShareFail(message);
                        }
                        break;
                }
            }
        });
        // Social results. Codes 24, 26 and 29 go to the invite, friends-info and my-info listeners
        // if set. Codes 31 and 32 carry JSON for the reward-ad calls.
        RSDKSocial.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int stateCode, String message) {
                PTLog.tag("SOCIAL-CALLBACK").d("[Socialplugin code:" + stateCode + ",message:" + message + "]");
                message = message == null ? "" : message;
                switch (stateCode) {
                    case 0:
                        setInitsuccess("Social InitSuccess");
                        break;
                    case 24:
                        if (mInvitelistener != null) {
                            mInvitelistener.onInviteSuccess(message);
                        }
                        break;
                    case 26:
                        if (mGetFriendsInfolistener != null) {
                            mGetFriendsInfolistener.onGetFriendsInfoSuccess(message);
                        }
                        break;
                    case 29:
                        if (mGetMyInfolistener != null) {
                            mGetMyInfolistener.onGetMyInfoSuccess(message);
                        }
                        break;
                    // The message must be JSON with "code" and "data". A code of -1 reports
                    // failure with data; any other code, including a missing one read as 0,
                    // reports success. For example {"code":-1,"data":"x"} gives
                    // onFacebookRewardAdFail("x"). A message that does not parse calls neither
                    // method.
                    case 31:
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            int code = jsonObject.optInt("code");
                            String data = jsonObject.optString("data");
                            if (code == -1) {
                                if (mFacebookAdListener != null) {
                                    mFacebookAdListener.onFacebookRewardAdFail(data);
                                }
                                return;
                            }
                            if (mFacebookAdListener != null) {
                                mFacebookAdListener.onFacebookRewardAdSuccess(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // getInt throws when "code" is missing or the message is not JSON. The catch
                    // then falls through to the success call, so only an explicit -1 reports
                    // failure. Both paths pass the whole message, not a "data" field.
                    case 32:
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            int code = jsonObject.getInt("code");
                            if (code == -1) {
                                if (mFacebookRewardAdInitListener != null) {
                                    mFacebookRewardAdInitListener.onFacebookRewardAdInitFail(message);
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mFacebookRewardAdInitListener != null) {
                            mFacebookRewardAdInitListener.onFacebookRewardAdInitSuccess(message);
                        }
                        break;
                }
            }
        });
        // Ads code 0 counts as an init success. Codes 24, 1 and 29 are sent on to the invite,
        // friends-info and my-info listeners that the social methods store.
        RSDKAds.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int stateCode, String message) {
                PTLog.tag("ADS-CALLBACK").d("[AdsPlugin code:" + stateCode + ",message:" + message + "]");
                message = message == null ? "" : message;
                switch (stateCode) {
                    case 0:
                        setInitsuccess("Ads InitSuccess");
                        break;
                    case 24:
                        if (mInvitelistener != null) {
                            mInvitelistener.onInviteSuccess(message);
                        }
                        break;
                    case 1:
                        if (mGetFriendsInfolistener != null) {
                            mGetFriendsInfolistener.onGetFriendsInfoSuccess(message);
                        }
                        break;
                    case 29:
                        if (mGetMyInfolistener != null) {
                            mGetMyInfolistener.onGetMyInfoSuccess(message);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Public init. It wraps the game's listener, returns early if already initialized, and
     * requires an Activity context. When all three keys are empty it reads them from manifest
     * meta-data. When only some are empty, they are stored as given. It then runs the private
     * init, either directly or after the permission checker succeeds.
     */
    @Override
    public void init(final Context context, String appKey, String appSecret, String privateKey, InitListener initlistener) {
        // The wrapper runs onStart and onResume that were deferred before init finished, and only
        // then tells the game about success. Plugins therefore see the lifecycle before the game
        // goes on.
        mInitlistener = new InitListener() {
            @Override
            public void onInitSuccess(String msg) {
                RSDKPlatform.getInstance().delayCallLifecycle();
                initlistener.onInitSuccess(msg);
            }

            @Override
            public void onInitFail(String msg) {
                initlistener.onInitFail(msg);
            }
        };
        mContext = context;
        // A repeated init after success only replays the stored result. This happens before the
        // Activity check, so any context is accepted on this path.
        if (initSuccess()) {
            PTLog.tag("PROCEDURE").d("init success already!");
            mInitlistener.onInitSuccess(mInitResult);
            return;
        }
        // Starts a new "INIT" trace so that this init's log lines are grouped apart from earlier
        // calls.
        PTLog.init("RSDK");
        PTLog.cleanTraceId();
        PTLog.createTraceId("INIT");
        PTLog.tag("PROCEDURE").d("init() invoked");

        if (!(context instanceof Activity)) {
            throw new RuntimeException("context cannot be cast to Activity");
        }

        // The manifest fallback is used only when all three arguments are null or empty. After
        // reading, initKeyIsEmpty must find each key present, or init fails with "params error".
        if (TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appSecret) && TextUtils.isEmpty(privateKey)) {
            try {
                ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                appKey = info.metaData.getString("RSDKClient_APP_KEY");
                appSecret = info.metaData.getString("RSDKClient_APP_SECRET");
                privateKey = info.metaData.getString("RSDKClient_PRIVATE_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                RSDKChecker.showErrorMessage("初始化失败，初始化参数错误");
                e.printStackTrace();
            }
            if (initKeyIsEmpty(appKey, appSecret, privateKey)) {
                mInitlistener.onInitFail("params error");
                return;
            }
        }

        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
        this.mPrivateKey = privateKey;
        // With the checker on, setup waits for permissions. onFailed asks again, so the private
        // init runs only after the checker reports success.
        if (needCheckPermission()) {
            PermissionsChecker.getInstance().setOnClickListener(mContext, new PermissionsChecker.PermissionsCheckerCallback() {

                @Override
                public void onSuccessed() {
                    Log.d(TAG, "mPermissionsChecker onSuccess--");
                    init();
                }

                @Override
                public void onFailed() {
                    Log.e(TAG, "mPermissionsChecker onFailed--");
                    PermissionsChecker.getInstance().checker();
                }
            });
            PermissionsChecker.getInstance().checker();
        } else {
            init();
        }

    }

    /**
     * Starts a login. It rejects a missing context and init that has not finished. It also rejects
     * a call when ControlTime reports true, failing with a JSON message. The listener is stored
     * before loginToRsdk, so results from the user listener find it. A default bind listener is
     * then installed, replacing any set by an earlier bindAccount.
     */
    @Override
    public void login(String customData, LoginListener loginListener) {
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject param = new JSONObject();
            try {
                param.put("customData", customData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("login", "登录-必接", param));
        }
        PTLog.cleanTraceId();
        PTLog.createTraceId("USER");
        PTLog.tag("PROCEDURE").d("login() invoked");

        if (mContext == null) {
            RSDKChecker.showErrorMessage("登录失败，参数错误：activity 不能为 null");
            return;
        }

        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            loginListener.onLoginFail("please call init first!");
            return;
        }

        // The listener gets a JSON string like {"message":"..."}, not plain text, when the call is
        // rejected for coming too often.
        if (mControlTime.getCurrentState()) {
            JSONObject o = new JSONObject();
            try {
                o.put("message", "操作太频繁,稍后再试");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loginListener.onLoginFail(o.toString());
            PTLog.tag("TIPS").w("操作太频繁,稍后再试");
            return;
        }
        // A null customData is sent to UserWrapper as "".
        customData = customData == null ? "" : customData;
        mLoginListener = loginListener;
        loginToRsdk(customData);
        // The default bind listener answers the command channel with "0" for success, "-1" for
        // failure and "1" with an empty message for cancel.
        mBindAccountListener = new BindAccountListener() {

            @Override
            public void onBindSuccess(String msg) {
                PlatformUtil.print("bindAccount onBindSuccess===[" + msg + "]");
                PlatformUtil.cmdRespon("sdkcmd_bindaccount", "0", msg);
            }

            @Override
            public void onBindFail(String msg) {
                PlatformUtil.print("bindAccount onBindFail===[" + msg + "]");
                PlatformUtil.cmdRespon("sdkcmd_bindaccount", "-1", msg);
            }

            @Override
            public void onBindcancel() {
                PlatformUtil.print("bindAccount onBindcancel");
                PlatformUtil.cmdRespon("sdkcmd_bindaccount", "1", "");

            }
        };
    }

    /**
     * Same checks as login, but with no trace or debug log. It sends "authLogin" with extMsg to
     * mCurrentLoginPluginId through callFunction, so extMsg is parsed as JSON or kept as raw text.
     * Results come back through the user listener.
     */
    public void authLogin(String extMsg, LoginListener loginListener) {

        if (mContext == null) {
            RSDKChecker.showErrorMessage("登录失败，参数错误：activity 不能为 null");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            loginListener.onLoginFail("please call init first!");
            return;
        }

        if (mControlTime.getCurrentState()) {
            JSONObject o = new JSONObject();
            try {
                o.put("message", "操作太频繁,稍后再试");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loginListener.onLoginFail(o.toString());
            PTLog.tag("TIPS").w("操作太频繁,稍后再试");
            return;
        }
        mLoginListener = loginListener;
        callFunction("user", "authLogin", extMsg);
    }

    /**
     * Starts a purchase. The throttle check runs before the init check here, the reverse of login.
     * In debug mode an invalid ProductInfo stops the call without notifying payListener. The
     * product map gets "Pid" set to mPid, which is "" before a login.
     */
    @Override
    public void pay(ProductInfo productInfo, PayListener payListener) {
        PTLog.cleanTraceId();
        PTLog.createTraceId("PAY");
        PTLog.tag("PROCEDURE").d("pay() invoked");
        if (mControlTime.getCurrentState()) {
            payListener.onPayFail("操作太频繁，请稍后再试");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            payListener.onPayFail("please call init first!");
            return;
        }
        mPayListener = payListener;
        PTLog.tag("PARAM-PAY").json(new Gson().toJson(productInfo));
        if (RSDKPlatform.getIsDebugModel()) {
            if (!RSDKChecker.checkProductInfo(productInfo)) {
                return;
            }
        }

        Map<String, String> map = productInfo.toMap();
        map.put("Pid", mPid);
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("productInfo", new Gson().toJson(productInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("pay", "支付-必接", paramsObj));
        }

        // With no IAP plugin the call fails at once. With exactly one, that plugin becomes current
        // and is paid directly. With several, RSDKIAP chooses among them and mCurrentpayPluginId
        // is left unchanged.
        ArrayList<String> iapPluginIdList = RSDKIAP.getInstance().getPluginId();
        if (iapPluginIdList == null || iapPluginIdList.isEmpty()) {
            PTLog.tag("TIPS").e("No IAP plugin found, please check your configuration or wait for init to complete.");
            payListener.onPayFail("No IAP plugin found.");
            return;
        }
        if (iapPluginIdList.size() == 1) {
            mCurrentpayPluginId = iapPluginIdList.get(0);
            RSDKIAP.getInstance().payForProduct(mCurrentpayPluginId, map);
        } else {
            PTLog.tag("PROCEDURE").d("multi pay function :" + iapPluginIdList.size());
            for (int i = 0; i < iapPluginIdList.size(); i++) {
                PTLog.tag("TIPS").d("iapPluginIdList " + i + ":" + iapPluginIdList.get(i));
            }
            RSDKIAP.getInstance().payForProduct(map);
        }
    }

    /**
     * Binds the logged-in account. It needs init done and a login plugin chosen. The listener is
     * stored before the login check, so even a "not login" failure replaces the previous bind
     * listener. The plugin's bindAccount gets an empty JSON object "{}" on the main thread, and
     * results come back as user codes 22, 32 and 34.
     */
    @Override
    public void bindAccount(final BindAccountListener bindAccountListener) {
        PTLog.tag("PROCEDURE").d("bindAccount() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("bindAccount", "绑定账号", null));
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            bindAccountListener.onBindFail("please call init first!");
            return;
        }
        mBindAccountListener = bindAccountListener;
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            bindAccountListener.onBindFail("you have not login yet");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "bindAccount")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject params = new JSONObject();
                    RSDKParam param = new RSDKParam(params.toString());
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", param);
                }
            });
        } else {
            bindAccountListener.onBindFail("plugin unsupport bindaccount");
        }
    }

    /**
     * Asks the social plugin for friends with fixed fields and a defaultIcon of "icon". With one
     * social plugin, RSDKSocial is called without an ID, and mCurrentSocialPluginId is not set
     * here. With several, the current social ID is used as it stands. Results come back as social
     * code 26.
     */
    @Override
    public void getFriendsInfo(GetFriendsInfoListener getFriendsInfoListener) {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("getFriendsInfo", "获取好友信息", null));
        }
        PTLog.tag("PROCEDURE").d("getFriendsInfo invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            getFriendsInfoListener.onGetFriendsInfoFail("please call init first!");
            return;
        }
        mGetFriendsInfolistener = getFriendsInfoListener;
        JSONObject params = new JSONObject();
        try {
            params.put("fields", "picture.height(160).width(160),name,installed");
            params.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(params.toString());
            if (mSocialPluginIdList.size() == 1) {
                RSDKSocial.getInstance().callFunction("getFriendsInfo", param);
            } else {
                PTLog.tag("TIPS").d("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").d("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "getFriendsInfo", param);
            }
        } catch (Exception e) {
            getFriendsInfoListener.onGetFriendsInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getFriendsInfo, with fields that include id and email. With a single social
     * plugin it also records that plugin as current. Results come back as social code 29, or ads
     * code 29.
     */
    @Override
    public void getMyInfo(final GetMyInfoListener getMyInfoListener) {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("getMyInfo", "获取我的信息", null));
        }
        PTLog.tag("PROCEDURE").d("getMyInfo invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            getMyInfoListener.onGetMyInfoFail("please call init first!");
            return;
        }
        mGetMyInfolistener = getMyInfoListener;
        JSONObject params = new JSONObject();
        try {
            params.put("fields", "id,picture.height(160).width(160),name,email");
            params.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(params.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("getMyInfo", param);
            } else {
                PTLog.tag("TIPS").d("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").d("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "getMyInfo", param);
            }
        } catch (Exception e) {
            getMyInfoListener.onGetMyInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Share variant that sends only caption, description, link, picture and callbackHandler. A
     * null listener stops with an error dialog. A null ShareInfo fails after the listener is
     * stored. Plugin selection matches share(): one share plugin is called by ID, and any other
     * count, including zero, goes through RSDKShare without an ID.
     */
    @Override
    public void rgShare(ShareInfo shareInfo, ShareListener shareListener) {
        PTLog.tag("PROCEDURE").d("share() invoked");
        if (shareListener == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：sharelistener不能为null");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            shareListener.onShareFail("please call init first!");
            return;
        }
        rgSharelistener = shareListener;
        mSharelistener = shareListener;

        if (shareInfo == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：ShareInfo不能为null");
            shareListener.onShareFail("info cannot be null");
            return;
        }
        PTLog.tag("PARAM-SHARE").json(new Gson().toJson(shareInfo));

        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("shareInfo", new Gson().toJson(shareInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("rgShare", "Rgame-分享", paramsObj));
        }

        Map<String, String> map = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        try {
            /*
             * caption 为分享的标题，description为分享的描述，link为分享的链接，picture为分享的图片。
             */
            params.put("callbackHandler", shareInfo.getCallback());
            params.put("caption", shareInfo.getCaption());
            params.put("description", shareInfo.getDescription());
            params.put("link", shareInfo.getLink());
            params.put("picture", shareInfo.getPictureUrl());
            map.put("data", params.toString());
        } catch (Exception e) {
            rgSharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        ArrayList<String> shareplugin = RSDKShare.getInstance().getPluginId();
        if (shareplugin.size() == 1) {
            mCurrentSharePluginId = shareplugin.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, map);
        } else {
            PTLog.tag("PROCEDURE").d("multi share function :" + shareplugin.size());
            for (int i = 0; i < shareplugin.size(); i++) {
                PTLog.tag("TIPS").d("sharePluginIdList " + i + ":" + shareplugin.get(i));
            }
            RSDKShare.getInstance().share(map);
        }
    }

    /**
     * Full share. On top of the rgShare fields it sends useMessenger, shareChannelType and
     * pictureBase64 inside the "data" JSON string. ShareInfo is not null-checked here. The result
     * arrives as share code 23 or 1.
     */
    @Override
    public void share(ShareInfo shareInfo, ShareListener shareListener) {
        PTLog.tag("PROCEDURE").d("share() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            shareListener.onShareFail("please call init first!");
            return;
        }
        // Results come back through share codes 23 and 1, which read mSharelistener. rgShare
        // stores its listener in this field as well.
        mSharelistener = shareListener;
        PTLog.tag("PARAM-SHARE").json(new Gson().toJson(shareInfo));

        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("shareInfo", new Gson().toJson(shareInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("share", "分享", paramsObj));
        }

        Map<String, String> map = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        try {
            params.put("callbackHandler", shareInfo.getCallback());
            params.put("caption", shareInfo.getCaption());
            params.put("description", shareInfo.getDescription());
            params.put("link", shareInfo.getLink());
            params.put("picture", shareInfo.getPictureUrl());
            params.put("useMessenger", shareInfo.getUseMessenger());
            params.put("shareChannelType", shareInfo.getShareChannelType());
            params.put("pictureBase64", shareInfo.getPictureBase64());

            map.put("data", params.toString());
        } catch (Exception e) {
            mSharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        ArrayList<String> shareplugin = RSDKShare.getInstance().getPluginId();
        // Only exactly one share plugin is called by ID. Zero or several both go to the ID-less
        // share(map), so RSDKShare decides.
        if (shareplugin.size() == 1) {
            mCurrentSharePluginId = shareplugin.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, map);
        } else {
            PTLog.tag("PROCEDURE").d("multi share function :" + shareplugin.size());
            for (int i = 0; i < shareplugin.size(); i++) {
                PTLog.tag("TIPS").d("sharePluginIdList " + i + ":" + shareplugin.get(i));
            }
            RSDKShare.getInstance().share(map);
        }
    }

    /**
     * Sends an invite with the message wrapped as {"message":...} in a "data" entry, with null
     * sent as "". A single social plugin is called without an ID and recorded as current. With
     * several, the current social ID is used. The result arrives as social or ads code 24.
     */
    @Override
    public void invite(String message, InviteListener inviteListener) {
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("invite", "邀请", paramsObj));
        }

        PTLog.tag("PROCEDURE").d("invite() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            inviteListener.onInviteFail("please call init first!");
            return;
        }
        mInvitelistener = inviteListener;
        JSONObject params = new JSONObject();
        try {
            params.put("message", message == null ? "" : message);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("data", params.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().inviteFriend(map);
            } else {
                PTLog.tag("TIPS").d("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").d("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().inviteFriend(mCurrentSocialPluginId, map);
            }
        } catch (Exception e) {
            inviteListener.onInviteFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // 设置玩家信息上传
    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        // Passes the player's role data to the login plugin. It needs init done and a non-empty
        // game user ID, user name, zone ID and zone name; otherwise it only logs. isNew and
        // logType both take the event type, and isPayUser, backday and inGuide are fixed at "0".
        // extData is {"createTime":...} when a create time is given, otherwise "".
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }

        if (TextUtils.isEmpty(gameUserInfo.getGameUserId())
                || TextUtils.isEmpty(gameUserInfo.getGameUserName())
                || TextUtils.isEmpty(gameUserInfo.getZoneID())
                || TextUtils.isEmpty(gameUserInfo.getZoneName())) {
            PTLog.tag("TIPS").e(gameUserInfo.toString());
            return;
        }
        PTLog.tag("PARAM-SETGAMEUSERINFO").json(new Gson().toJson(gameUserInfo));
        com.peltetra.framework.GameUserInfo info = new com.peltetra.framework.GameUserInfo();
        info.platformUserID = mPid;
        info.isPayUser = "0";
        info.gameUserID = gameUserInfo.getGameUserId();
        info.zoneID = gameUserInfo.getZoneID();
        info.gameUserName = gameUserInfo.getGameUserName();
        info.zoneName = gameUserInfo.getZoneName();
        info.backday = "0";
        info.inGuide = "0";
        info.isNew = gameUserInfo.getEventType();
        info.level = String.valueOf(gameUserInfo.getLevel());
        info.logType = gameUserInfo.getEventType();

        JSONObject extdataObj = null;
        if (!TextUtils.isEmpty(gameUserInfo.getCreateTime())) {
            JSONObject createTimeObj = new JSONObject();
            try {
                createTimeObj.put("createTime", gameUserInfo.getCreateTime());
                extdataObj = createTimeObj;
            } catch (JSONException e) {
            }
        }
        info.extData = extdataObj == null ? "" : extdataObj.toString();

        // Goes through the static RSDKUser.setGameUserInfo with the current login plugin ID, which
        // may still be null if no login plugin was chosen.
        RSDKUser.setGameUserInfo(mCurrentLoginPluginId, info);

    }

    /**
     * Exits through the login plugin when it supports "exit", calling it on the main thread. The
     * plugin's reply comes back as user code 12, which ends the process. With no usable plugin, or
     * when "exit" is unsupported, the game's onGameExit is called directly. The listener is stored
     * before any of this so that code 12 can reach it.
     */
    @Override
    public void exit(ExitListener exitListener) {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("exit", "退出-必接", null));
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        mExitListener = exitListener;

        // With no login plugin chosen yet, the only user plugin is used if it is neither a
        // customer-service nor an ad plugin. Otherwise the game exits on its own.
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String pid = getOnlyUserPluginId();
            if (pid == null) {
                exitListener.onGameExit();
                return;
            } else {
                mCurrentLoginPluginId = pid;
            }
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                }
            });

        } else {
            exitListener.onGameExit();
        }


    }

    /**
     * Shows a confirm dialog built from string resources found by name. On API 22 and later it
     * uses the device-default light alert theme, otherwise Theme_Dialog. mContext must be an
     * Activity, and mExitListener must be set before the confirm button is pressed.
     */
    public void showExitView() {
        int mAlertThemeId = Build.VERSION.SDK_INT >= 22 ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert :
                android.R.style.Theme_Dialog;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, mAlertThemeId);
        alertDialogBuilder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_TITLE"));
        alertDialogBuilder
                .setMessage(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_MESSAGE"))
                .setCancelable(true)
                .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                    // Confirm tells the game, moves the task to the back, kills the process, then
                    // calls System.exit(1).
                    public void onClick(final DialogInterface dialog, final int which) {
                        mExitListener.onSdkExit();
                        ((Activity) mContext).moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_CANCEL"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Logs a "custom" event to every analytics plugin with the event name and token, sub_app_id
     * and other. A null token, sub_app_id or blank other is sent as "". There is no init check, so
     * this needs plugin loading to have finished first.
     */
    @Override
    public void customAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("customAnalytics() invoked");
        PTLog.tag("PARAM-CUSTOMANALYTICS").json(new Gson().toJson(analyticsInfo));
        HashMap<String, String> pluginMap = new HashMap<String, String>();
        pluginMap.put("custom_event_name", analyticsInfo.getCustomEventName());

        pluginMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
        String other = TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther();
        pluginMap.put("other", other);
        String customEvent = analyticsInfo.getCustomEventToken() == null ? "" : analyticsInfo.getCustomEventToken();
        pluginMap.put("custom_event_token", customEvent);
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("customAnalytics", "自定义事件统计", paramsObj));
        }

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "custom", pluginMap);
        }
    }

    /**
     * Logs a "heartbeat" event. Game user ID and zone ID are required, and the zone must be all
     * digits: "12" passes, "s1" is rejected with an error dialog. The map holds only user, server,
     * sub_app_id and other.
     */
    @Override
    public void onlineAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("onlineAnalytics() invoked");
        PTLog.tag("PARAM-ONLINEANALYTICS").json(new Gson().toJson(analyticsInfo));

        if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        if (!analyticsInfo.getZoneID().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        HashMap<String, String> pluginMap = new HashMap<String, String>();
        pluginMap.put("game_user_id", analyticsInfo.getGameUserID());
        pluginMap.put("server_id", analyticsInfo.getZoneID());

        pluginMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
        String other = TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther();
        pluginMap.put("other", other);

        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("onlineAnalytics", "在线统计", paramsObj));
        }

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "heartbeat", pluginMap);
        }
    }

    /**
     * Logs "completed_login" with the shared user map. Field checks run only in debug mode; in
     * release any values are sent as given.
     */
    @Override
    public void loginAnalytics(AnalyticsInfo info) {
        PTLog.tag("PROCEDURE").d("loginAnalytics() invoked--->" + info.toString());
        Log.e(TAG, new Gson().toJson(info) + "登录统计传过来的渠道id " + info.getAbChannelId());
        PTLog.tag("PARAM-LOGINANALYTICS").d(new Gson().toJson(info));
        if (RSDKPlatform.getIsDebugModel()) {
            if (!RSDKChecker.checkUserAnalyticsData(info, "登录")) {
                return;
            }
        }
        HashMap<String, String> pluginMap = formatUserAnalticsDataToMap(info);
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("loginAnalytics", "登录统计-必接", paramsObj));
        }

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "completed_login", pluginMap);
        }
    }

    /**
     * Logs "completed_pay". The defaults differ from the user map: blank level becomes "1",
     * currency "CNY", transaction count "1" and content type "gold". For example, an info with
     * only price "6" and coin count "60" sends level "1", currency "CNY", num_items "60",
     * num_transactions "1". The IAP success path also calls this.
     */
    @Override
    public void payAnalytics(AnalyticsInfo info) {
        PTLog.tag("PROCEDURE").d("payAnalytics() invoked");
        PTLog.tag("PARAM-PAYANALYTICS").json(new Gson().toJson(info));
        if (RSDKPlatform.getIsDebugModel()) {
            if (!RSDKChecker.checkPayAnalyticsData(info)) {
                return;
            }
        }
        HashMap<String, String> pluginMap = new HashMap<String, String>();
        pluginMap.put("game_user_id", info.getGameUserID());
        pluginMap.put("game_user_name", info.getGameUserName());
        pluginMap.put("platform_user_id", mPrefixPid);

        String level = TextUtils.isEmpty(info.getRoleLevel()) ? "1" : info.getRoleLevel();
        pluginMap.put("level", level);

        String vip_level = TextUtils.isEmpty(info.getRoleVipLevel()) ? "0" : info.getRoleVipLevel();
        pluginMap.put("vip_level", vip_level);

        pluginMap.put("server_id", info.getZoneID());
        pluginMap.put("server_name", info.getZoneName());
        pluginMap.put("game_orderid", info.getOrderID());

        String currency = TextUtils.isEmpty(info.getCurrency()) ? "CNY" : info.getCurrency();
        pluginMap.put("currency", currency);

        pluginMap.put("price", info.getPrice());
        pluginMap.put("num_items", info.getCoinNum());

        String productCount = TextUtils.isEmpty(info.getProductCount()) ? "1" : info.getProductCount();
        pluginMap.put("num_transactions", productCount);

        String productType = TextUtils.isEmpty(info.getProductType()) ? "gold" : info.getProductType();
        pluginMap.put("content_type", productType);

        pluginMap.put("sub_app_id", info.getSubAppId() == null ? "" : info.getSubAppId());

        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        pluginMap.put("other", other);
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("payAnalytics", "支付统计-必接", paramsObj));
        }

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "completed_pay", pluginMap);
        }
    }

    /**
     * 打点接口
     *
     * @param stepID   打点对应的步骤ID，即你打此点的顺序
     * @param stepDesr 打点描述
     */
    public void gameEventDotAnalytics(String stepID, String stepDesr) {

    }

    /**
     * Logs "completed_registration" with the shared user map. Validation only runs in debug mode.
     */
    @Override
    public void registAnalytics(AnalyticsInfo info) {
        PTLog.tag("PROCEDURE").d("registAnalytics() invoked");
        PTLog.tag("PARAM-REGISTANALYTICS").json(new Gson().toJson(info));
        if (RSDKPlatform.getIsDebugModel()) {
            if (!RSDKChecker.checkUserAnalyticsData(info, "注册")) {
                return;
            }
        }
        HashMap<String, String> pluginMap = formatUserAnalticsDataToMap(info);
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("registAnalytics", "注册统计-必接", paramsObj));
        }

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "completed_registration", pluginMap);
        }
    }

    /**
     * Logs "user_update" with the shared user map. Validation only runs in debug mode.
     */
    @Override
    public void updateAnalytics(AnalyticsInfo info) {
        PTLog.tag("PROCEDURE").d("updateAnalytics() invoked");
        PTLog.tag("PARAM-UPDATEANALYTICS").json(new Gson().toJson(info));
        if (RSDKPlatform.getIsDebugModel()) {
            if (!RSDKChecker.checkUserAnalyticsData(info, "升级")) {
                return;
            }
        }
        HashMap<String, String> pluginMap = formatUserAnalticsDataToMap(info);
        if (RSDKPlatform.getIsDebugModel()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("updateAnalytics", "升级统计", paramsObj));
        }

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "user_update", pluginMap);
        }
    }

    /**
     * Logs "completed_tutorial". Unlike the other analytics methods, the debug log is sent before
     * validation, so invalid calls are still recorded there. Zone ID must be non-empty digits.
     */
    @Override
    public void tutorialAnalytics(AnalyticsInfo info) {
        PTLog.tag("PROCEDURE").d("tutorialAnalytics() invoked");
        PTLog.tag("PARAM-TUTORIALANALYTICS").json(new Gson().toJson(info));
        JSONObject paramsObj = new JSONObject();
        if (RSDKPlatform.getIsDebugModel()) {
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("tutorialAnalytics", "新手引导完成统计", paramsObj));
        }

        if (TextUtils.isEmpty(info.getGameUserID())) {
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(info.getZoneID())) {
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        if (!info.getZoneID().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }

        HashMap<String, String> pluginMap = new HashMap<String, String>();
        pluginMap.put("game_user_id", info.getGameUserID());
        pluginMap.put("server_id", info.getZoneID());
        pluginMap.put("sub_app_id", info.getSubAppId() == null ? "" : info.getSubAppId());
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        pluginMap.put("other", other);

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "completed_tutorial", pluginMap);
        }
    }

    /**
     * Logs "tutorial_step". step must be non-empty digits, and subStep may be empty or null but
     * otherwise must be digits. For example, step "3" with subStep "" passes, and subStep "2a" is
     * rejected. subStep is put into the map even when null.
     */
    @Override
    public void tutorialStepAnalytics(AnalyticsInfo info) {
        PTLog.tag("PROCEDURE").d("tutorialStepAnalytics() invoked");
        PTLog.tag("PARAM-TUTORIALSTEPANALYTICS").json(new Gson().toJson(info));
        JSONObject paramsObj = new JSONObject();
        if (RSDKPlatform.getIsDebugModel()) {
            try {
                paramsObj.put("analyticsInfo", new Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("tutorialStepAnalytics", "新手引导步数统计", paramsObj));
        }

        if (TextUtils.isEmpty(info.getGameUserID())) {
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(info.getZoneID())) {
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        if (!info.getZoneID().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        if (TextUtils.isEmpty(info.getStep())) {
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step不能为null或空字符串");
            return;
        }
        if (!info.getStep().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成");
            return;
        }

        if (!TextUtils.isEmpty(info.getSubStep()) && !info.getSubStep().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：subStep格式不正确，须由纯数字组成");
            return;
        }

        HashMap<String, String> pluginMap = new HashMap<String, String>();
        pluginMap.put("game_user_id", info.getGameUserID());
        pluginMap.put("server_id", info.getZoneID());
        pluginMap.put("step", info.getStep());
        pluginMap.put("subStep", info.getSubStep());
        pluginMap.put("sub_app_id", info.getSubAppId() == null ? "" : info.getSubAppId());
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        pluginMap.put("other", other);

        for (int i = 0; i < mAnalyticsPluginIdList.size(); i++) {
            RSDKAnalytics.getInstance().logEvent(mAnalyticsPluginIdList.get(i), "tutorial_step", pluginMap);
        }
    }

    /**
     * Returns the current IAP plugin's order ID. Before init it returns "" and also fails any
     * stored pay listener. An empty plugin ID returns "", but a null ID is still passed to
     * RSDKIAP.
     */
    public String getOrderId() {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            if (mPayListener != null)
                mPayListener.onPayFail("please call init first!");
            return "";
        }
        if ("".equals(mCurrentpayPluginId)) {
            return "";
        }
        return RSDKIAP.getInstance().getOrderId(mCurrentpayPluginId);
    }

    /**
     * Lifecycle calls pass straight to PluginWrapper. Only onStart and onResume wait for init.
     */
    @Override
    public void onNewIntent(Intent intent) {
        PTLog.tag("PROCEDURE").d("onNewIntent() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onNewIntent", "生命周期方法-onNewIntent-必接", null));
        }

        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        PTLog.tag("PROCEDURE").d("onPause() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onPause", "生命周期方法-onPause-必接", null));
        }

        PluginWrapper.onPause();

    }

    @Override
    public void onRestart() {
        PTLog.tag("PROCEDURE").d("onRestart() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onRestart", "生命周期方法-onRestart-必接", null));
        }

        PluginWrapper.onRestart();
    }

    /**
     * Before init finishes, the resume is recorded in RSDKStatus instead of sent on.
     * delayCallLifecycle replays it once init succeeds.
     */
    @Override
    public void onResume() {
        PTLog.tag("PROCEDURE").d("onResume() invoked");
        if (!initSuccess()) {
            RSDKStatus.isNeedCallResume = true;
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onResume", "生命周期方法-onResume-必接", null));
        }

        PluginWrapper.onResume();
    }

    /**
     * Deferred the same way as onResume, through RSDKStatus.isNeedCallStart.
     */
    @Override
    public void onStart() {
        PTLog.tag("PROCEDURE").d("onStart() invoked");
        if (!initSuccess()) {
            PTLog.tag("PROCEDURE").d("onStart() failed, please wait RSDK inited");
            RSDKStatus.isNeedCallStart = true;
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onStart", "生命周期方法-onStart-必接", null));
        }

        PluginWrapper.onStart();
    }

    @Override
    public void onStop() {
        PTLog.tag("PROCEDURE").d("onStop() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onStop", "生命周期方法-onStop-必接", null));
        }

        PluginWrapper.onStop();
    }

    /**
     * Clears mInitSuccessed, so initSuccess() is false afterwards and a later init reruns the full
     * setup. mLoadPluginEnd keeps its value.
     */
    @Override
    public void onDestory() {
        PTLog.tag("PROCEDURE").d("onDestory() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onDestory", "生命周期方法-onDestory-必接", null));
        }

        mInitSuccessed = false;
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        PTLog.tag("PROCEDURE").d("onWindowFocusChanged() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onWindowFocusChanged", "生命周期方法-onWindowFocusChanged-必接", null));
        }

        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PTLog.tag("PROCEDURE").d("onRequestPermissionsResult() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onRequestPermissionsResult", "生命周期方法-onRequestPermissionsResult-必接", null));
        }

        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PTLog.tag("PROCEDURE").d("onActivityResult() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("onActivityResult", "生命周期方法-onActivityResult-必接", null));
        }

        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when an active network exists and reports connected. No network info, or any
     * exception such as a missing service, gives false.
     */
    private boolean networkReachable(Context context) {
        boolean retry = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo == null) {
                retry = false;
            } else {
                retry = netWorkInfo.isConnected();
            }
        } catch (Exception e) {
            PTLog.tag("TIPS").e(e.getMessage());
            e.printStackTrace();
        }
        return retry;
    }

    /**
     * The push tag and alias methods return silently before init, with no callback.
     */
    @Override
    public void setTags(ArrayList<String> tags) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("setTags", "设置标签", null));
        }

        RSDKPush.getInstance().setTags(tags);
    }

    @Override
    public void delTags(ArrayList<String> tags) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("delTags", "删除标签", null));
        }

        RSDKPush.getInstance().delTags(tags);
    }

    @Override
    public void setAlias(String alias) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("setAlias", "设置别名", null));
        }

        RSDKPush.getInstance().setAlias(alias);
    }

    @Override
    public void delAlias(String alias) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("delAlias", "删除别名", null));
        }

        RSDKPush.getInstance().delAlias(alias);
    }

    /**
     * Stores the listener before starting, because the push listener's code 1 reports success
     * through it. Only the not-initialized failure is reported from here.
     */
    @Override
    public void startPush(PushListener pushListener) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            pushListener.onPushInitFail("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("startPush", "开始推送", null));
        }

        mPushListener = pushListener;
        RSDKPush.getInstance().startPush();
    }

    @Override
    public void closePush() {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("closePush", "关闭推送", null));
        }

        RSDKPush.getInstance().closePush();
    }

    /**
     * Passes the flag to RSDK only. isDebugModel is set separately, from Wrapper.isDebugMode
     * during init.
     */
    @Override
    public void setDebug(boolean debugMode) {
        RSDK.getInstance().setDebug(debugMode);
    }

    /**
     * Needs an earlier login call for the stored listener, finished init, and a chosen login
     * plugin. Each failed check only logs or returns. The answer arrives as user code 35, 36 or
     * 37.
     */
    @Override
    public void antiAddictionQuery() {
        PTLog.tag("PROCEDURE").d("antiAddictionQuery() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("antiAddictionQuery", "实名状态查询", null));
        }
        if (mLoginListener == null) {
            PTLog.tag("TIPS").e("you have not login yet");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "antiAddictionQuery")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
        }
    }

    /**
     * Uses the plugin's accountSwitch if it has one, then logout, and otherwise reports success at
     * once. Plugin results arrive as user codes 7, 8, 15 or 16. Without a login plugin, the only
     * user plugin is used if it is neither a customer-service nor an ad plugin.
     */
    @Override
    public void accountSwitch() {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("accountSwitch", "注销账号-必接", null));
        }
        PTLog.tag("PROCEDURE").d("accountSwitch() invoked");
        if (mLoginListener == null) {
            PTLog.tag("TIPS").e("you have not call login yet");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            mLoginListener.onAccountSwitchFail("please call init first!");
            return;
        }

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String pid = getOnlyUserPluginId();
            if (pid == null) {
                mLoginListener.onAccountSwitchFail("you have not login yet!");
                PTLog.tag("TIPS").e("plugin unsupport");
                return;
            } else {
                mCurrentLoginPluginId = pid;
            }
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "accountSwitch")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "accountSwitch");
        } else if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "logout")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "logout");
        } else {
            mLoginListener.onAccountSwitchSuccess("Account Switch Success");
        }
    }

    /**
     * No init check. The place value is passed as an integer RSDKParam to the login plugin when it
     * supports showToolBar.
     */
    @Override
    public void showToolBar(int place) {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("showToolBar", "显示浮窗", null));
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "showToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar", new RSDKParam(place));
        }
    }

    @Override
    public void hideToolBar() {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("hideToolBar", "隐藏浮窗", null));
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "hideToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
        }
    }

    @Override
    public String getChannelAppId() {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("getChannelAppId", "获取分包的母包ID", null));
        }
        return RSDK.getChannelAppId();
    }

    @Override
    public String getSubAppId() {
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("getSubAppId", "获取渠道ID", null));
        }
        return RSDK.getSubAppId();
    }

    /**
     * Called on load end. It builds the analytics, social, customer-service and ads lists from
     * PluginWrapper's type lists 4, 3, 6 and 7, and splits the type 0 list into ad plugins and
     * login candidates. For example, user plugins [A, B] where only B supports isAdPlugin give ad
     * plugin B and login plugin A. A sole ads-list plugin then replaces the ad plugin.
     */
    private void initPluginIdList() {
        mAnalyticsPluginIdList = PluginWrapper.getPluginIdList(4);

        // PTTracker 插件放在最前，ThinkingData 插件放在最后
        mAnalyticsPluginIdList = movePluginId2TopOfPluginList(mAnalyticsPluginIdList, PTTrackerPluginID);
        mAnalyticsPluginIdList = movePluginID2BottomOfPluginList(mAnalyticsPluginIdList, ThinkingDataPluginID);
        mSocialPluginIdList = PluginWrapper.getPluginIdList(3);
        mCustomerServicePluginIdList = PluginWrapper.getPluginIdList(6);
        mAdsPluginIdList = PluginWrapper.getPluginIdList(7);

        ArrayList<String> loginPluginIdList = new ArrayList<String>();
        ArrayList<String> pluginIdList = PluginWrapper.getPluginIdList(0);
        for (String str : pluginIdList) {
            if (RSDKUser.getInstance().isFunctionSupported(str, "isAdPlugin")) {
                mCurrentAdPluginId = str;
            } else {
                loginPluginIdList.add(str);
            }
        }
        // With zero or several candidates, the login plugin stays unset here. loginToRsdk or
        // setCurrentLoginPluginId has to choose it.
        if (loginPluginIdList.size() == 1) {
            mCurrentLoginPluginId = loginPluginIdList.get(0);
        }
        if (mCustomerServicePluginIdList.size() == 1) {
            mCurrentCustomerServicePluginId = mCustomerServicePluginIdList.get(0);
        } else {
            PTLog.tag("TIPS").d("CustomerServicePluginIdList size = " + mCustomerServicePluginIdList.size());
            for (int i = 0; i < mCustomerServicePluginIdList.size(); i++) {
                PTLog.tag("TIPS").d("CustomerServicePluginIdList " + i + ":" + mCustomerServicePluginIdList.get(i));
            }
        }
        if (mAdsPluginIdList.size() == 1) {
            Log.w(TAG, "initPluginIdList: Ads init");
            mCurrentAdPluginId = mAdsPluginIdList.get(0);
        } else {
            PTLog.tag("TIPS").d("CustomerServicePluginIdList size = " + mAdsPluginIdList.size());
            for (int i = 0; i < mAdsPluginIdList.size(); i++) {
                PTLog.tag("TIPS").d("CustomerServicePluginIdList " + i + ":" + mAdsPluginIdList.get(i));
            }
        }
    }

    /**
     * 把指定插件移到列表最前
     *
     * @param pluginIdList
     * @param PTTrackerPluginID
     * @return
     */
    private ArrayList<String> movePluginId2TopOfPluginList(ArrayList<String> pluginIdList, String PTTrackerPluginID) {
        // Changes the given list in place and returns the same object. remove(Object) drops only
        // the first match, so [a, P, b] becomes [P, a, b]. A list without the ID is returned
        // unchanged.
        PTLog.tag("movePluginId2TopOfPluginList").d("");
        for (String s : pluginIdList) {
            PTLog.tag("origin PluginList").d(s);
        }
        if (pluginIdList.contains(PTTrackerPluginID)) {
            boolean remove = pluginIdList.remove(PTTrackerPluginID);
            if (remove)
                pluginIdList.add(0, PTTrackerPluginID);
            for (String s : pluginIdList) {
                PTLog.tag("movePluginId2TopOfPluginList").d(s);
            }
        }
        return pluginIdList;
    }

    /**
     * 把指定插件移到列表最后
     *
     * @param pluginIdList
     * @param ThinkingDataPluginID
     * @return
     */
    private ArrayList<String> movePluginID2BottomOfPluginList(ArrayList<String> pluginIdList, String ThinkingDataPluginID) {
        // Same in-place approach as the front move, but it appends: [a, T, b] becomes [a, b, T].
        PTLog.tag("movePluginID2BottomOfPluginList").d("");
        for (String s : pluginIdList) {
            PTLog.tag("origin PluginList").d(s);
        }
        if (pluginIdList.contains(ThinkingDataPluginID)) {
            boolean remove = pluginIdList.remove(ThinkingDataPluginID);
            if (remove)
                pluginIdList.add(pluginIdList.size(), ThinkingDataPluginID);
            for (String s : pluginIdList) {
                PTLog.tag("movePluginID2BottomOfPluginList").d(s);
            }
        }
        return pluginIdList;
    }

    /**
     * Sends "activated_app" with an empty map to each analytics plugin in list order, once per
     * load end.
     */
    private void bootAnalytics() {
        for (String s : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(s, "activated_app", new HashMap<String, String>());
        }
    }

    /**
     * Clears mInitSuccessed as a side effect whenever the network is unreachable, so a check here
     * also blocks initSuccess().
     */
    private boolean isNetworkOff() {
        if (networkReachable(mContext) == false) {
            mInitSuccessed = false;
            return true;
        }
        return false;
    }

    /**
     * Stores customData on UserWrapper before starting. A single user plugin is logged into
     * directly without the ad or customer-service filter. Several go through multipleLoginToRsdk.
     * With none, only an error is logged and the login listener gets no callback.
     */
    private void loginToRsdk(String customData) {
        UserWrapper.setCustomData(customData);
        ArrayList<String> loginPluginList = PluginWrapper.getPluginIdList(0);
        if (loginPluginList.size() == 1) {
            mCurrentLoginPluginId = loginPluginList.get(0);
            PTLog.tag("TIPS").d("loginPluginIdList " + mCurrentLoginPluginId);
            RSDKUser.getInstance().login(mCurrentLoginPluginId);
        } else if (loginPluginList.size() > 1) {
            PTLog.tag("TIPS").e("loginPluginIdList size = " + loginPluginList.size());
            for (int i = 0; i < loginPluginList.size(); i++) {
                PTLog.tag("TIPS").d("loginPluginIdList " + i + ":" + loginPluginList.get(i));
            }
            multipleLoginToRsdk(loginPluginList);
        } else {
            PTLog.tag("TIPS").e("No UserPlugin Found");
        }
    }

    /**
     * Drops plugins that support isCustomerServicePlugin or isAdPlugin. If exactly one remains, it
     * becomes the login plugin. If none or several remain, RSDKUser.login is called with two empty
     * strings and the login plugin stays unset.
     */
    private void multipleLoginToRsdk(ArrayList<String> loginPluginidList) {
        ArrayList<String> pluginidList = new ArrayList<String>();
        for (String str : loginPluginidList) {
            if (RSDKUser.getInstance().isFunctionSupported(str, "isCustomerServicePlugin") //排除客服插件
                    || RSDKUser.getInstance().isFunctionSupported(str, "isAdPlugin")) {//排除广告插件
            } else {
                pluginidList.add(str);
            }
        }
        if (pluginidList.size() == 1) {
            mCurrentLoginPluginId = pluginidList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId);
        } else {
            RSDKUser.getInstance().login("", "");
        }

    }

    /**
     * Returns the user plugin ID only when exactly one user plugin is loaded and it is neither a
     * customer-service nor an ad plugin. Otherwise it returns null.
     */
    private String getOnlyUserPluginId() {
        ArrayList<String> pidFromUserPluginlist = PluginWrapper.getPluginIdList(0);
        if (pidFromUserPluginlist.size() == 1) {
            String pid = pidFromUserPluginlist.get(0);
            if (RSDKUser.getInstance().isFunctionSupported(pid, "isCustomerServicePlugin")
                    || RSDKUser.getInstance().isFunctionSupported(pid, "isAdPlugin")) {
            } else {
                return pid;
            }

        }
        return null;
    }

    /**
     * Calls the login plugin's "customAction" synchronously and returns its string. Init not done,
     * no login plugin, or an unsupported function all give "".
     */
    @Override
    public String getCurrencyInfo(Activity activity) {
        PTLog.tag("PROCEDURE").d("getCurrencyInfo() invoked");
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("getCurrencyInfo", "获取币种", null));
        }

        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return "";
        }

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            PTLog.tag("TIPS").e("plugin unsupport");
            return "";
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction")) {
            String result = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction");
            return result;
        }
        return "";
    }

    // 只调用当前广告插件，不支持多广告插件同时调用
    @Override
    public void showAd(String advertiseParas, final AdListener listener) {
        // Asks the current ad plugin to show an ad and forwards its reply. Local failures use code
        // "3" for init not done, "4" for no ad plugin and "5" for an unsupported function. The
        // plugin's JSON reply counts as success only when "code" is "0".
        PTLog.tag("PROCEDURE").d("showAd() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            listener.onFail("3", "please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentAdPluginId)) {
            PTLog.tag("TIPS").e("no mAdPluginId");
            listener.onFail("4", "no mAdPluginId");
            return;
        }

        if (listener == null) {
            PTLog.tag("TIPS").e("ad listener can't be null");
            return;
        }
        if (RSDKAds.getInstance().isFunctionSupported(mCurrentAdPluginId, "showAd")) {
            RSDKParam param = new RSDKParam(advertiseParas);
            RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, "showAd", new RSDKCustomFunctionListener() {
                @Override
                public void onCallBack(String message) {
                    try {
                        // For example {"code":"7","data":"x"} gives onFail("7", "x"). A missing
                        // code reads as "" and also fails, and text that is not JSON gives
                        // onFail("2", "json error").
                        JSONObject json = new JSONObject(message);
                        String code = json.optString("code");
                        String data = json.optString("data");
                        if ("0".equals(code)) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFail(code, data);
                        }
                    } catch (JSONException e) {
                        listener.onFail("2", "json error");
                    }
                }
            }, param);
        } else {
            PTLog.tag("TIPS").e("showAd unSupport");
            listener.onFail("5", "showAd unSupport");
        }
    }

    // 只检查当前广告插件，不支持多广告插件同时调用
    @Override
    public void isAdCapped(String advertiseParas, final AdListener listener) {
        // Same checks and reply mapping as showAd, but for the plugin's "isAdCapped" function.
        // Only a reply code of "0" counts as success.
        PTLog.tag("PROCEDURE").d("isAdCapped() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            listener.onFail("3", "please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentAdPluginId)) {
            PTLog.tag("TIPS").e("no mAdPluginId");
            listener.onFail("4", "no mAdPluginId");
            return;
        }
        if (listener == null) {
            PTLog.tag("TIPS").e("ad listener can't be null");
            return;
        }

        if (RSDKAds.getInstance().isFunctionSupported(mCurrentAdPluginId, "isAdCapped")) {
            RSDKParam param = new RSDKParam(advertiseParas);
            RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, "isAdCapped", new RSDKCustomFunctionListener() {
                @Override
                public void onCallBack(String message) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String code = json.optString("code");
                        String data = json.optString("data");
                        if ("0".equals(code)) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFail(code, data);
                        }
                    } catch (JSONException e) {
                        listener.onFail("2", "json error");
                    }
                }
            }, param);
        } else {
            PTLog.tag("TIPS").e("isAdCapped unSupport");
            listener.onFail("5", "isAdCapped unSupport");
        }
    }

    @Override
    public void checkHasAd(String checkAdParas, final checkAdListener listener) {
        PTLog.tag("PROCEDURE").d("checkHasAd() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (listener == null) {
            PTLog.tag("TIPS").e("check ad listener can't be null");
            return;
        }
        this.isAdCapped(checkAdParas, new AdListener() {
            @Override
            public void onSuccess(String msg) {
                listener.onCheckEnd(true);
            }

            @Override
            public void onFail(String code, String msg) {
                listener.onCheckEnd(false);
            }
        });
    }

    @Override
    public void showCustomerService(CustomerServiceInfo info) {
    }

    /**
     * Opens the customer-service chat with role data packed into a JSON string. Game user ID, name
     * and zone are required. It also needs a loaded customer-service list and a current plugin,
     * which exists only when exactly one was loaded. Any exception while building or sending is
     * printed and dropped.
     */
    public void showChatService(CustomerServiceInfo info) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }

        Log.i("Chat-PARAMS", info.toString());

        if (TextUtils.isEmpty(info.getGameUserId())
                || TextUtils.isEmpty(info.getGameUserName())
                || TextUtils.isEmpty(info.getZoneId())) {
            RSDKChecker.showErrorMessage("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        }

        if (mCustomerServicePluginIdList.isEmpty()) {
            PTLog.tag("TIPS").e("mCustomerServicePluginIdList is empty");
            return;
        }

        if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
            PTLog.tag("TIPS").e("mCurrentCustomerServicePluginId is empty");
            return;
        }

        //将对象转为字符串传递过去
        JSONObject obj = new JSONObject();
        try {
            obj.put("roleId", info.getGameUserId());
            obj.put("roleName", info.getGameUserName());
            obj.put("level", info.getLevel());
            obj.put("zoneId", info.getZoneId());
            obj.put("registerTime", info.getRegisterTime());
            obj.put("totalPaid", info.getTotalPaid());
            obj.put("thirtyDaysPA", info.getThirtyDaysPA());
            RSDKCustomerService.getInstance().showChatService(mCurrentCustomerServicePluginId, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same checks and payload as showChatService, sent to showFAQs on the current customer-service
     * plugin.
     */
    public void showFAQs(CustomerServiceInfo info) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }

        Log.i("CS-PARAMS", info.toString());

        if (TextUtils.isEmpty(info.getGameUserId())
                || TextUtils.isEmpty(info.getGameUserName())
                || TextUtils.isEmpty(info.getZoneId())) {
            RSDKChecker.showErrorMessage("显示FAQ失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        }

        if (mCustomerServicePluginIdList.isEmpty()) {
            PTLog.tag("TIPS").e("mCustomerServicePluginIdList is empty");
            return;
        }
        if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
            PTLog.tag("TIPS").e("mCurrentCustomerServicePluginId is empty");
            return;
        }

        //将对象转为字符串传递过去
        JSONObject obj = new JSONObject();

        try {
            obj.put("roleId", info.getGameUserId());
            obj.put("roleName", info.getGameUserName());
            obj.put("level", info.getLevel());
            obj.put("zoneId", info.getZoneId());
            obj.put("registerTime", info.getRegisterTime());
            obj.put("totalPaid", info.getTotalPaid());
            obj.put("thirtyDaysPA", info.getThirtyDaysPA());
            RSDKCustomerService.getInstance().showFAQs(mCurrentCustomerServicePluginId, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示facebook小游戏入口
     * @param msg
     * @param listener
     */
    public void getFacebookRewardAd(String msg, FacebookRewardAdListener listener) {
        // Sends msg as a raw-string param to the social plugin's showFacebookRewardAd, choosing
        // the plugin as getMyInfo does. The result comes back as social code 31 through the stored
        // listener.
        PTLog.tag("RSDK-PROCEDURE").d("getFacebookRewardAd invoked");
        if (!initSuccess()) {
            PTLog.tag("RSDK-TIPS").e("please call init first!");
            listener.onFacebookRewardAdFail("please call init first!");
            return;
        }

        mFacebookAdListener = listener;

        try {
            RSDKParam param = new RSDKParam(msg);

            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("showFacebookRewardAd", param);
            } else {
                PTLog.tag("TIPS").d("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").d("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "showFacebookRewardAd", param);
            }
        } catch (Exception e) {
            mFacebookAdListener.onFacebookRewardAdFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same plugin choice as getFacebookRewardAd, calling facebookRewardAdInit. The result comes
     * back as social code 32.
     */
    public void facebookRewardAdInit(String msg, FacebookRewardAdInitListener listener) {
        PTLog.tag("RSDK-PROCEDURE").d("facebookRewardAdInit invoked");
        if (!initSuccess()) {
            listener.onFacebookRewardAdInitFail("please call init first!");
            return;
        }
        mFacebookRewardAdInitListener = listener;
        try {
            RSDKParam param = new RSDKParam(msg);
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("facebookRewardAdInit", param);
            } else {
                PTLog.tag("TIPS").d("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").d("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "facebookRewardAdInit", param);
            }
        } catch (Exception e) {
            mFacebookRewardAdInitListener.onFacebookRewardAdInitFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Same checks and reply mapping as showAd, but no parameter is sent to the plugin's
     * showInterstitialAd.
     */
    @Override
    public void showInterstitialAd(final AdListener listener) {
        PTLog.tag("PROCEDURE").d("showInterstitialAd() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            listener.onFail("3", "please call init first!");
            return;
        }

        if (TextUtils.isEmpty(mCurrentAdPluginId)) {
            PTLog.tag("TIPS").e("no mAdPluginId");
            listener.onFail("4", "no mAdPluginId");
            return;
        }

        if (listener == null) {
            PTLog.tag("TIPS").e("ad listener can't be null");
            return;
        }
        if (RSDKAds.getInstance().isFunctionSupported(mCurrentAdPluginId, "showInterstitialAd")) {
            RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, "showInterstitialAd", new RSDKCustomFunctionListener() {
                @Override
                public void onCallBack(String message) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String code = json.optString("code");
                        String data = json.optString("data");
                        if ("0".equals(code)) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFail(code, data);
                        }
                    } catch (JSONException e) {
                        listener.onFail("2", "json error");
                    }
                }
            });
        } else {
            PTLog.tag("TIPS").e("showInterstitialAd unSupport");
            listener.onFail("5", "showInterstitialAd unSupport");
        }


    }

    /**
     * Same checks and reply mapping as showInterstitialAd, for showBannerAd.
     */
    @Override
    public void showBannerAd(final AdListener listener) {
        PTLog.tag("PROCEDURE").d("showBannerAd() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            listener.onFail("3", "please call init first!");
            return;
        }

        if (TextUtils.isEmpty(mCurrentAdPluginId)) {
            PTLog.tag("TIPS").e("no mAdPluginId");
            listener.onFail("4", "no mAdPluginId");
            return;
        }

        if (listener == null) {
            PTLog.tag("TIPS").e("ad listener can't be null");
            return;
        }

        if (RSDKAds.getInstance().isFunctionSupported(mCurrentAdPluginId, "showBannerAd")) {
            RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, "showBannerAd", new RSDKCustomFunctionListener() {
                @Override
                public void onCallBack(String message) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String code = json.optString("code");
                        String data = json.optString("data");
                        if ("0".equals(code)) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFail(code, data);
                        }
                    } catch (JSONException e) {
                        listener.onFail("2", "json error");
                    }
                }
            });
        } else {
            PTLog.tag("TIPS").e("showBannerAd unSupport");
            listener.onFail("5", "showBannerAd unSupport");
        }

    }

    /**
     * No init or plugin check and no listener. It calls closeBannerAd on mCurrentAdPluginId
     * whatever its value and ignores the returned string.
     */
    public void closeBannerAd() {
        RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, "closeBannerAd");
    }

    /**
     * Same checks and reply mapping as showAd, for isInterstitialAdCapped, with no parameter.
     */
    @Override
    public void isInterstitialAdCapped(final AdListener listener) {
        PTLog.tag("PROCEDURE").d("isInterstitialAdCapped() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            listener.onFail("3", "please call init first!");
            return;
        }

        if (TextUtils.isEmpty(mCurrentAdPluginId)) {
            PTLog.tag("TIPS").e("no mAdPluginId");
            listener.onFail("4", "no mAdPluginId");
            return;
        }
        if (listener == null) {
            PTLog.tag("TIPS").e("ad listener can't be null");
            return;
        }


        if (RSDKAds.getInstance().isFunctionSupported(mCurrentAdPluginId, "isInterstitialAdCapped")) {
            RSDKAds.getInstance().callStringFunction(mCurrentAdPluginId, "isInterstitialAdCapped",
                    new RSDKCustomFunctionListener() {
                        @Override
                        public void onCallBack(String message) {
                            try {
                                JSONObject json = new JSONObject(message);
                                String code = json.optString("code");
                                String data = json.optString("data");
                                if ("0".equals(code)) {
                                    listener.onSuccess(data);
                                } else {
                                    listener.onFail(code, data);
                                }
                            } catch (JSONException e) {
                                listener.onFail("2", "json error");
                            }
                        }
                    });
        } else {
            PTLog.tag("TIPS").e("isInterstitialAdCapped unSupport");
            listener.onFail("5", "isInterstitialAdCapped unSupport");
        }

    }

    /**
     * Runs from the wrapped onInitSuccess, when initSuccess() is already true, so the replayed
     * calls are not deferred again. Start comes before resume, matching the Activity lifecycle
     * order. Each flag is cleared after its call runs.
     */
    private void delayCallLifecycle() {
        Log.d(TAG, "delay Call Lifecycle");
        if (RSDKStatus.isNeedCallStart) {
            RSDKPlatform.getInstance().onStart();
            RSDKStatus.isNeedCallStart = false;
        }

        if (RSDKStatus.isNeedCallResume) {
            RSDKPlatform.getInstance().onResume();
            RSDKStatus.isNeedCallResume = false;
        }
    }

    /**
     * 通过 ThinkingData 统计插件上报事件
     */
    private void taTrackEvent(String eventName) {
        // Sends {"functionName":"taTrack","eventName":...} as a "taAction" analytics call. Only
        // the presence of ThinkingDataPluginID in the list is checked. callFunction then reaches
        // every analytics plugin that supports taAction.
        PTLog.tag("PROCEDURE").d("taTrackEvent() invoked! " + eventName);
        if (mAnalyticsPluginIdList.contains(ThinkingDataPluginID)) {
            JSONObject taTrackParams = new JSONObject();
            try {
                taTrackParams.put("functionName", "taTrack");
                taTrackParams.put("eventName", eventName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RSDKPlatform.getInstance().callFunction("analytics", "taAction", taTrackParams.toString());
        } else {
            PTLog.tag("PROCEDURE").d("No thinkingdata pluginID! " + eventName);
        }
    }


    /**
     * 是否是调试模式
     *
     * @return
     */
    public static boolean getIsDebugModel() {
        return isDebugModel;
    }

    /**
     * 检测是否是调试模式
     * isDebugModel 作为调试模式的条件
     */
    private static void checkIsDebugMode() {
        isDebugModel = Wrapper.isDebugMode();
        Log.d(TAG, "isDebugModel" + isDebugModel);
        if (isDebugModel) {
            try {
                Class.forName("com.peltetra.Util.DebugLogUtil");
            } catch (Exception e) {
                Log.d(TAG, "No DebugLogUtil，isDebugModel = false");
                e.printStackTrace();
                isDebugModel = false;
            }
        }
    }
}
