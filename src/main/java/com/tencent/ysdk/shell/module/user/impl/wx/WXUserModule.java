/*
 * Runs the WX login platform for the user layer. It starts an authorization or QR-scan login,
 * restores a stored session, handles wake-up intents, refreshes tokens and queries the user's
 * profile. Public entry points only post Messages: the UI handler runs the authorization request,
 * and the background handler runs the local, timer, launch and profile flows. Each flow builds a
 * LoginRequest and sends a WXUserAutoLoginRequest or WXUserFirstLoginRequest, and
 * WXLoginResponseHandler decides the outcome, which is saved, reported and pushed to the game
 * through notifyGameLogin. mLocalLoginRet caches the stored session and mLaunchLoginRet holds a
 * one-shot intent result, and init must run before any entry point.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.db.WXUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserAutoLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserFirstLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as a UserInnerInterface for the WX platform. Every login result leaves through
 * notifyGameLogin and every profile result leaves through a per-call listener or
 * notifyGameRelation.
 */
public class WXUserModule extends com.tencent.ysdk.shell.module.Module implements UserInnerInterface {
    public final static String LOG_TAG = "YSDK_USER_WX";

    /**
     * Message "what" codes. Code 1 is handled only by HandlerInUI; codes 2 to 5 are handled by
     * dealWithHandlerInBGMsg on the background looper.
     */
    static final int MSG_UI_USER_WX_AUTH_LOGIN = 1;
    static final int MSG_BG_USER_WX_LOCAL_LOGIN = 2;
    static final int MSG_BG_USER_WX_LAUNCH_LOGIN = 3;
    static final int MSG_BG_USER_WX_QUERY_USER = 4;
    /**
     * Posted by WxLoginAntiAddictCallback.onRequestLogin, with the session in obj and the visitor
     * switch in arg1.
     */
    static final int MSG_BG_USER_WX_REALNAME_CHECK_LOGIN = 5;

    /**
     * Written as the "loginPlatform" value of every login stat event built by
     * fillReportEventParams.
     */
    private static final String STAT_LOGIN_PLATFORM_WX = "wx";
    private static final String STAT_EVENT_NAME_FRIST_LOGIN = "YSDK_User_Login_FirstLogin_WX";
    public static final String STAT_EVENT_NAME_FRIST_SCAN_LOGIN = "YSDK_User_Login_FirstScanLogin_WX";
    private static final String STAT_EVENT_NAME_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_WX";
    private static final String STAT_EVENT_NAME_LAUNCHER_LOGIN = "YSDK_User_Login_LauncherLogin_WX";
    private static final String STAT_EVENT_NAME_TIMER_LOGIN = "YSDK_User_Login_TimerLogin_WX";
    private static final String STAT_EVENT_NAME_QUERY_USER = "YSDK_User_UserInfo_WX";

    /**
     * Last int argument of WXUserAutoLoginRequest. Local, timer and real-name re-check logins send
     * CHECK_ATK; launcher token checks and refreshes send NOT_CHECK_ATK.
     */
    private final static int LOGIN_FLAG_NOT_CHECK_ATK = 0;
    private final static int LOGIN_FLAG_CHECK_ATK = 1;

    /**
     * Stat metadata for one ticket: the event type passed to StatHelper, plus a loginType code
     * written as "loginType" ("1" auth or scan, "2" local, "3" timer, "4" launcher, "0" fallback).
     */
    static class LoginEventParams {
        private String loginEventName;
        private String loginType;
        private StatConstants.EventType loginEventType;

        public LoginEventParams(String loginEventName, String loginType, StatConstants.EventType loginEventType) {
            this.loginEventName = loginEventName;
            this.loginType = loginType;
            this.loginEventType = loginEventType;
        }
    }

    /**
     * Maps a LoginRequest ticket to its stat metadata. It is filled once in the static block and
     * only read afterwards; a ticket with no entry falls back to the first-login name with
     * loginType "0".
     */
    private static final Map<Integer, LoginEventParams> sLoginEventParamsMap = new HashMap<Integer, LoginEventParams>();

    static {
        // The authorization login is the only ticket reported with EventType.Click; every other
        // ticket uses Default.
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_FRIST_LOGIN, "1", StatConstants.EventType.Click));

        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_SCAN_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_FRIST_SCAN_LOGIN, "1", StatConstants.EventType.Default));

        // All three local-session tickets share one event name and loginType "2", so stats tell
        // them apart only through the "ticket" map entry.
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH,
                new LoginEventParams(STAT_EVENT_NAME_LOCAL_LOGIN, "2", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK,
                new LoginEventParams(STAT_EVENT_NAME_LOCAL_LOGIN, "2", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_LOCAL_LOGIN, "2", StatConstants.EventType.Default));

        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_LAUNCHER_LOGIN, "4", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK,
                new LoginEventParams(STAT_EVENT_NAME_LAUNCHER_LOGIN, "4", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_LAUNCHER_LOGIN, "4", StatConstants.EventType.Default));

        // The three timer tickets (0x09 to 0x0B) are the same set that isNotRefreshToken and
        // isLoginTypeTimer single out.
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH,
                new LoginEventParams(STAT_EVENT_NAME_TIMER_LOGIN, "3", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK,
                new LoginEventParams(STAT_EVENT_NAME_TIMER_LOGIN, "3", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_TIMER_LOGIN, "3", StatConstants.EventType.Default));
    }

    /**
     * Both handlers are assigned only in init, so login, loginWithLocalRecord,
     * loginWithLaunchRecord and queryUserInfo require init to have run first.
     */
    private Handler mUiHandler;
    private Handler mBgHandler;

    // 微信登录scope : snsapi_userinfo ,snsapi_friend,snsapi_message
    private static final String WX_LOGIN_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";
    // 自定义字段，在微信相关响应里返回，用来区分不同API的响应
    public static final String WX_LOGIN_TRANSACTION = "YSDKAuthLogin";

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mWXAPI = null;
    /**
     * Cached stored session. getWXUserLoginRet loads it lazily from the database,
     * saveWXUserLoginRetToDB replaces it and logout clears it. Its ret, flag and msg are rewritten
     * in place each time getWXUserLoginRet evaluates expiry.
     */
    private WXUserLoginRet mLocalLoginRet = null;
    /**
     * One-shot result parked by the intent handlers. launchLoginAsync reads it once and then nulls
     * it, and getLaunchRecord exposes it raw in between.
     */
    private WXUserLoginRet mLaunchLoginRet = null;
    /**
     * Set to true by handleLoginIntent and to false by handleOnQrcodeIntent. launchLoginAsync uses
     * it to choose between AUTH_LOGIN and LAUNCHER tickets.
     */
    private boolean mLaunchLoginRetIsFromAuthLogin = false;

    /**
     * Epoch seconds of the last refresh that was sent. It starts at 0, so the first refresh is
     * never throttled.
     */
    private long mLastRefreshTime = 0;

    /**
     * Safety margins in seconds. An access token counts as expiring 1800 s before
     * access_token_expire, and a refresh token 86400 s before refresh_token_expire.
     */
    private static final int DEFAULT_WX_ACCESS_TOKEN_BUFFER = 30 * 60;
    private static final int DEFAULT_WX_REFRESH_TOKEN_BUFFER = 24 * 60 * 60;
    /**
     * Default lifetimes in seconds: 7200 (two hours) for the access token and 2592000 (thirty
     * days) for the refresh token.
     */
    protected static final int DEFAULT_WX_ACCESS_TOKEN_EXPIRATION = 2 * 60 * 60;
    protected static final int DEFAULT_WX_REFRESH_TOKEN_EXPIRATION = 30 * 24 * 60 * 60;

    /**
     * Receives both login and relation notifications. While it is null, results are only logged.
     */
    UserListener mWXUserListener;


    public WXUserModule() {
        // Sets the inherited module name to "user_wx".
        name = "user_wx";
    }

    @Override
    public void init() {
        Logger.d(LOG_TAG, "WXUserModule init start");

        String tempAppid = YSDKSystem.getInstance().getWXAppId();

        // The API object is created and registered only when an app id is configured. Otherwise
        // mWXAPI stays null, and getPlatformObject returns null.
        if (!YSDKTextUtils.ckIsEmpty(tempAppid)) {
            mWXAPI = WXAPIFactory.createWXAPI(YSDKSystem.getInstance().getApplicationContext(), tempAppid);
            mWXAPI.registerApp(tempAppid);
        } else {
            Logger.e("appid may be null");
        }

        Logger.d(LOG_TAG, "WeixinSDKVersionName: " + "android 5.1.6");
        Logger.d(LOG_TAG, "WeixinSDKVersionCode: " + "620824064");

        Logger.d(LOG_TAG, "WeixinClient: " + YSDKSystem.getInstance().getPlatformAppVersion(ePlatform.WX));

        // The UI handler binds to the UI looper and the background handler to the BG looper, which
        // decides the thread each message-driven flow runs on.
        Looper mainLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        mUiHandler = new HandlerInUI(mainLooper);

        Looper bgLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_BG);
        mBgHandler = new HandlerInBG(bgLooper);

        // Loads the stored session from the database and evaluates its token expiry once, at
        // startup.
        mLocalLoginRet = getWXUserLoginRet();

        Logger.d(LOG_TAG, "WXUserModule init start");
    }

    @Override
    protected void selfCheck() {
        WXUserModuleSelfCheck.checkSDKConfig();
    }

    @Override
    public void login() {
        Logger.d("YSDK_DOCTOR", "WX OK-login");

        // Posted to the UI handler so that showing tips and calling sendReq in loginAsync happen
        // on the UI looper.
        Message msg = new Message();
        msg.what = MSG_UI_USER_WX_AUTH_LOGIN;

        mUiHandler.sendMessage(msg);
    }

    @Override
    public void loginWithMemory() {
        Logger.d("YSDK_DOCTOR", "WX not support this kind of login");
    }

    @Override
    public void loginWithLocalRecord(boolean autologin) {
        Logger.d("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");

        Message msg = new Message();
        msg.what = MSG_BG_USER_WX_LOCAL_LOGIN;
        // arg1 selects the flow: 1 runs autoLoginAsync with the timer tickets, and 0 runs
        // localLoginAsync with the local tickets.
        msg.arg1 = autologin ? 1 : 0;

        mBgHandler.sendMessage(msg);
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.d("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");

        Message msg = new Message();
        msg.what = MSG_BG_USER_WX_LAUNCH_LOGIN;

        mBgHandler.sendMessage(msg);
    }

    /**
     * Re-sends a token check after the anti-addiction layer asks for a new login, with
     * isCheckRealName set so that a failed response closes the register window. The visitor switch
     * comes from onRequestLogin's ticket argument. The request uses LOCAL_TOKEN_CHECK, so its
     * result is reported and classified as a local login.
     */
    private void verifyRealnameLoginAsync(WXUserLoginRet ret, int visitorSwitch) {
        if (ret != null) {
            // qId is true when the device QImei is empty; it is only logged.
            boolean qId = TextUtils.isEmpty(DeviceUtils.getQImei());
            Logger.d("YSDK_LOGIN_GUEST", "wx guest login visitorSwitch " + visitorSwitch + " , qId " + qId);

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK;
            loginRequest.tempRet = ret;
            loginRequest.isCheckRealName = true;

            WXLoginResponseHandler handler = new WXLoginResponseHandler(loginRequest);
            WXUserAutoLoginRequest request = new WXUserAutoLoginRequest(loginRequest.ticket, ret.open_id,
                    ret.access_token, ret.refresh_token, ret.getRegChannel(),
                    LOGIN_FLAG_CHECK_ATK, handler);
            request.setVisitorSwitch(visitorSwitch);

            YSDKServer.getInstance().doRequest(request);
        }
    }

    @Override
    public void logout() {
        Logger.d(LOG_TAG, "logout");

        // Returns the number of stored records it removed. Both caches are nulled afterwards, so
        // the next getWXUserLoginRet reads the database again.
        int userNum = WXUserTableModel.clearUserLoginRet();

        mLocalLoginRet = null;
        mLaunchLoginRet = null;

        Logger.d("logoutAsync userNum:" + userNum);
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger.d("YSDK_DOCTOR", "WX OK-setUserListener");

        mWXUserListener = listener;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // Returns the pending intent result as it stands, or null once launchLoginAsync has
        // consumed it.
        return mLaunchLoginRet;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger.d(LOG_TAG, "WX OK-queryUserInfo");

        // The listener travels in msg.obj and is type-checked again when the background handler
        // receives it.
        Message msg = mBgHandler.obtainMessage(MSG_BG_USER_WX_QUERY_USER);
        msg.obj = listener;
        mBgHandler.sendMessage(msg);
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.d(LOG_TAG, "WX OK-getLoginRecord");

        // Expiry is re-evaluated on every call. If the access token is inside its buffer, the
        // conversion below also starts a throttled background refresh and reports flag 3102.
        WXUserLoginRet tempWXRet = getWXUserLoginRet();

        return wxUserLoginRet2UserLoginRet(tempWXRet);
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger.d("YSDK_DOCTOR", "WX handleIntent");

        WakeupRet tempWakeupRet = null;
        // Works on a copy of the extras. If copying throws, the stack trace is printed and
        // processing continues with whatever was copied.
        Bundle extras = new Bundle();

        try {
            if (intent != null && intent.getExtras() != null) {
                extras.putAll(intent.getExtras());
            } else {
                Logger.w(LOG_TAG, "WX handleIntent Bundle EMPTY");
                Logger.d("YSDK_LOGIN_WX", "wx handleIntent intent or extras null");
                // Returns null when the intent or its extras are missing, so the caller gets no
                // wake-up result.
                return tempWakeupRet;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Only intents carrying "wx_callback" are handled. "onReq" takes priority over the
        // transaction check, and any other callback returns null.
        if (extras.containsKey("wx_callback")) {
            String mWXCallback = extras.getString("wx_callback");
            String mWXTransaction = extras.getString("wx_transaction");

            // Bundle.getInt yields 0 when the key is absent, so a missing error code is treated as
            // success.
            int flag = extras.getInt("wx_errCode");
            String errMsg = extras.getString("wx_errStr");
            Logger.d(LOG_TAG, "handleWXCallback flag: " + flag);
            Logger.d(LOG_TAG, "handleWXCallback wxCallbackFlag: " + mWXCallback);
            Logger.d(LOG_TAG, "handleWXCallback transaction: " + mWXTransaction);

            if ("onReq".equals(mWXCallback)) {
                tempWakeupRet = handleOnReqIntent(flag, errMsg, extras);
                Logger.d("YSDK_LOGIN_WX", "wx handleIntent " + tempWakeupRet.ret);
            } else if (WX_LOGIN_TRANSACTION.equals(mWXTransaction)) {
                tempWakeupRet = handleLoginIntent(flag, errMsg, extras);
            }
        }

        return tempWakeupRet;
    }

    @Override
    public Object getPlatformObject() {
        // Null when init found no app id.
        return mWXAPI;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: this module consumes no activity results.
        return false;
    }

    /**
     * Runs on the background looper and dispatches every background message code. Unknown codes
     * are ignored.
     */
    void dealWithHandlerInBGMsg(Message msg) {
        switch (msg.what) {
            case MSG_BG_USER_WX_LOCAL_LOGIN:
                if (msg.arg1 > 0) {
                    Logger.w(LOG_TAG, "localLoginAsync is auto!!!");
                    autoLoginAsync();
                } else {
                    Logger.w(LOG_TAG, "localLoginAsync is not auto!!!");
                    localLoginAsync();
                }
                break;
            case MSG_BG_USER_WX_LAUNCH_LOGIN:
                launchLoginAsync();
                break;
            case MSG_BG_USER_WX_QUERY_USER:
                // A missing or wrongly typed listener still runs the query; the result then goes
                // to mWXUserListener through notifyGameRelation.
                if (msg.obj != null && msg.obj instanceof UserRelationListener) {
                    queryUserInfoAsync((UserRelationListener) msg.obj);
                } else {
                    Logger.w("YSDK_USER_WX", "queryUserInfoAsync listener is null");
                    queryUserInfoAsync(null);
                }
                break;

            case MSG_BG_USER_WX_REALNAME_CHECK_LOGIN:
                Logger.d("YSDK_LOGIN_GUEST", "wx guest login");
                // A non-WXUserLoginRet obj is silently dropped, so no re-check request is sent.
                if (msg.obj instanceof WXUserLoginRet) {
                    verifyRealnameLoginAsync((WXUserLoginRet) msg.obj, msg.arg1);
                }
                break;
            default:
                break;
        }
    }

    private IWXAPI getIWXAPI() {
        return mWXAPI;
    }

    /**
     * Returns 2000 when the WX app is not installed and 0 otherwise; loginAsync branches on this
     * value.
     */
    private int checkWXEnv() {
        Logger.d(LOG_TAG, "checkWXEnv");

        int tempRet = 0;

        if (!mWXAPI.isWXAppInstalled()) {
            tempRet = 2000;
            Logger.d("weixin not install");
        }

        return tempRet;
    }

    /**
     * Handles only the authorization-login message, so loginAsync always runs on the UI looper.
     */
    private class HandlerInUI extends Handler {

        public HandlerInUI(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UI_USER_WX_AUTH_LOGIN:
                    Logger.d(LOG_TAG, "loginAsync");
                    loginAsync();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards every message to dealWithHandlerInBGMsg on the background looper.
     */
    private class HandlerInBG extends Handler {

        public HandlerInBG(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            dealWithHandlerInBGMsg(msg);
        }
    }

    /**
     * Context for one profile query. The ticket constants are reported as "ticket" by
     * reportUserInfoEvent. openId is filled only when the stored session is valid, and a null
     * listener means the result goes to mWXUserListener.
     */
    static class RelationRequest {
        private static final int REQUEST_TICKET_WX_USER_LOCAL_SUCC = 0x01;
        private static final int REQUEST_TICKET_WX_USER_LOCAL_BAD = 0x02;
        private static final int REQUEST_TICKET_WX_USER_REMOTE_SUCC = 0x00;
        private static final int REQUEST_TICKET_WX_USER_LOGIN_BAD = 0x03;
        private static final int REQUEST_TICKET_WX_USER_REMOTE_BAD = 0x04;
        public long requestStartTime = 0;
        public String openId = "";
        public UserRelationListener listener = null;
    }

    /**
     * Context for one login server call. ticket identifies the flow and drives the stat
     * parameters, the login type set in notifyGameLogin and the branches of the response handler.
     * tempRet is the object that the response mutates and that is finally saved and notified.
     */
    protected class LoginRequest {
        protected static final int REQUEST_TICKET_WX_AUTH_LOGIN = 0x01;
        protected static final int REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK = 0x02;
        protected static final int REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH = 0x03;
        protected static final int REQUEST_TICKET_WX_LOCAL_LOGIN = 0x05;
        protected static final int REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN = 0x06;
        protected static final int REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK = 0x07;
        protected static final int REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN = 0x08;
        protected static final int REQUEST_TICKET_WX_AUTO_TOKEN_CHECK = 0x09;
        protected static final int REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH = 0x0A;
        protected static final int REQUEST_TICKET_WX_AUTO_LOGIN = 0x0B;

        protected static final int REQUEST_TICKET_WX_SCAN_LOGIN = 0x0C;

        public long requestStartTime = 0L;

        /**
         * Every flow shown replaces this default with the session or intent result it is working
         * on.
         */
        public WXUserLoginRet tempRet = new WXUserLoginRet();

        public String scope = "";
        public String regChannel = "";
        public String permission = "";

        /**
         * One of the REQUEST_TICKET constants above. 0x04 has no constant, and 0x0C is used only
         * for stat reporting.
         */
        public int ticket = 0;
        /**
         * True only for requests built by verifyRealnameLoginAsync. It is passed to the
         * anti-addiction check and triggers onRegisterWindowClose when the response fails.
         */
        public boolean isCheckRealName = false;
    }

    private WXUserLoginRet readLastWXUserLoginRetFormDB() {
        Logger.d(LOG_TAG, "read Last WXUserLoginRet Form DB");

        return WXUserTableModel.readLastUserLoginRet();
    }

    /**
     * Updates the in-memory cache before writing, so later getWXUserLoginRet calls use this object
     * without reading the database.
     */
    private void saveWXUserLoginRetToDB(WXUserLoginRet userLoginRet) {
        Logger.d(LOG_TAG, "save WXUserLoginRet To DB");

        mLocalLoginRet = userLoginRet;

        WXUserTableModel.saveUserLoginRet(userLoginRet);
    }

    /**
     * Returns the cached session after rewriting its status from its expiry times. Example: with
     * now 1000000 and refresh_token_expire 1100000, the refresh threshold is 1013600, which is not
     * passed. With access_token_expire 1001000, the access threshold is 999200, which is passed,
     * so the result is ret 1 and flag 102002. Both refresh-expiring branches set flag 3100 and
     * differ only in msg.
     */
    private WXUserLoginRet getWXUserLoginRet() {
        Logger.d(LOG_TAG, "getWXUserLoginRet");

        //第一次为null，从DB获取
        if (mLocalLoginRet == null) {
            mLocalLoginRet = readLastWXUserLoginRetFormDB();
        }

        // In seconds, to match the expire fields, which are kept in epoch seconds.
        long nowTime = System.currentTimeMillis() / 1000;
        // 检查过期
        if (nowTime > (mLocalLoginRet.refresh_token_expire - DEFAULT_WX_REFRESH_TOKEN_BUFFER)) {// refresh token快过期了
            if (!YSDKTextUtils.ckIsEmpty(mLocalLoginRet.refresh_token)) {
                Logger.d(LOG_TAG, "UserLoginRet flag：" + 102003 + ";wx refresh token expired！");
                mLocalLoginRet.ret = 1;
                mLocalLoginRet.flag = 3100;
                mLocalLoginRet.msg = "wx refresh token expired!";
            } else {
                Logger.d(LOG_TAG, "UserLoginRet flag：" + 3100 + ";get login ret failed, on login recrod in db! ");
                mLocalLoginRet.ret = 1;
                mLocalLoginRet.flag = 3100;
                mLocalLoginRet.msg = "get login ret failed, on login recrod in db!";
            }
        } else {
            // Reached only when the refresh token is still usable, so flag 102002 always means
            // "refreshable".
            if (nowTime > (mLocalLoginRet.access_token_expire - DEFAULT_WX_ACCESS_TOKEN_BUFFER)) {// token快过期了
                mLocalLoginRet.ret = 1;
                mLocalLoginRet.flag = 102002;
                mLocalLoginRet.msg = "wx access token expired！";
            } else {
                mLocalLoginRet.ret = 0;
                mLocalLoginRet.flag = 0;
                mLocalLoginRet.msg = "wx login succ！";
            }
        }

        return mLocalLoginRet;
    }

    /**
     * Converts to the generic result with platform 2, appending the access token as type 3 and the
     * refresh token as type 4. When the flag is 102002, it rewrites the flag to 3102 and starts a
     * refresh. That refresh always uses mLocalLoginRet, not the argument, and is throttled to once
     * a minute.
     */
    private UserLoginRet wxUserLoginRet2UserLoginRet(WXUserLoginRet inWXUserLoginRet) {
        Logger.d(LOG_TAG, "WXUserLoginRet2UserLoginRet");

        // Built before the null check, so a null input still yields a UserLoginRet with platform 2
        // and no tokens.
        UserLoginRet userLoginRet = new UserLoginRet(inWXUserLoginRet);
        userLoginRet.platform = 2;

        if (inWXUserLoginRet != null) {
            UserToken tempToken = new UserToken();
            tempToken.type = 3;
            tempToken.value = inWXUserLoginRet.access_token;
            tempToken.expiration = inWXUserLoginRet.access_token_expire;

            userLoginRet.token.add(tempToken);

            UserToken tempRefreshToken = new UserToken();
            tempRefreshToken.type = 4;
            tempRefreshToken.value = inWXUserLoginRet.refresh_token;
            tempRefreshToken.expiration = inWXUserLoginRet.refresh_token_expire;

            userLoginRet.token.add(tempRefreshToken);

            if (102002 == inWXUserLoginRet.flag) {
                Logger.d(LOG_TAG, "getWXUserLoginRet, access token expired, ysdk auto refresh");
                userLoginRet.flag = 3102;
                userLoginRet.msg = inWXUserLoginRet.msg + "ysdk Login_CheckingToken now";
                refreshWXToken(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH, mLocalLoginRet);
            }
        }

        return userLoginRet;
    }

    /**
     * Handles a request-style wake-up. The returned WakeupRet always has ret 0 and carries the raw
     * error code as its flag. The parked launch result carries only open_id and a status, because
     * no token or code is read here. mLaunchLoginRetIsFromAuthLogin is left unchanged.
     */
    private WakeupRet handleOnReqIntent(int errCode, String errMsg, Bundle extras) {
        Logger.d(LOG_TAG, "handleOnReqIntent errCode: " + errCode);

        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.ret = 0;

        wakeupRet.platform = 2;
        wakeupRet.flag = errCode;

        String openid = extras.getString("wx_openId");
        wakeupRet.open_id = (openid == null ? "" : openid);

        WXUserLoginRet wxUserLoginRet = new WXUserLoginRet();
        wxUserLoginRet.open_id = (openid == null ? "" : openid);

        // Error code 0 yields a successful parked result; any other code yields ret 1 and flag
        // 2004.
        if (errCode == 0) {
            Logger.d(LOG_TAG, "wc onQrcode,code:" + errCode);
            wxUserLoginRet.ret = 0;
            wxUserLoginRet.flag = 0;
            wxUserLoginRet.msg = "wc onQrcode,code:" + errMsg;
        } else {
            wxUserLoginRet.ret = 1;
            wxUserLoginRet.flag = 2004;
            wxUserLoginRet.msg = "wc onQrcode error, errCode: " + errCode + ";errMsg: " + errMsg;
            Logger.d(LOG_TAG, wxUserLoginRet.msg);
        }

        // The optional extras are copied only when non-empty, so WakeupRet keeps its defaults for
        // missing keys.
        String messageTagName = extras.getString("wx_mediaTagName");
        if (!YSDKTextUtils.ckIsEmpty(messageTagName)) {
            Logger.d(LOG_TAG, "handleWXCallback mediaTagName : " + messageTagName);
            wakeupRet.media_tag_name = messageTagName;
        } else {
            Logger.d(LOG_TAG, "handleWXCallback mediaTagName null or empty");
        }

        String messageExt = extras.getString("messageExt");
        if (!YSDKTextUtils.ckIsEmpty(messageExt)) {
            Logger.d(LOG_TAG, "handleWXCallback messageExt : " + messageExt);
            wakeupRet.message_ext = messageExt;
        }

        String country = extras.getString("country");
        if (!YSDKTextUtils.ckIsEmpty(country)) {
            Logger.d(LOG_TAG, "handleWXCallback country : " + messageExt);
            wakeupRet.country = country;
        }

        String lang = extras.getString("lang");
        if (!YSDKTextUtils.ckIsEmpty(lang)) {
            Logger.d(LOG_TAG, "handleWXCallback lang : " + messageExt);
            wakeupRet.lang = lang;
        }

        // Every extra, including the keys read above, is also passed through as ext_info.
        wakeupRet.ext_info = CommonUtils.bundleToVector(extras);

        // Overwrites any earlier unconsumed launch result.
        mLaunchLoginRet = wxUserLoginRet;

        return wakeupRet;
    }

    /**
     * Parks a QR-code result that carries wx_code. It clears the auth flag so that a code login is
     * ticketed as LAUNCHER_CODE_LOGIN, and reports the wake-up with flag 103002 whatever the error
     * code.
     */
    private WakeupRet handleOnQrcodeIntent(int errCode, String errMsg, Bundle extras) {
        Logger.d(LOG_TAG, "onQrcode");

        mLaunchLoginRetIsFromAuthLogin = false;

        String openid = extras.getString("wx_openId");
        String code = extras.getString("wx_code");

        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.ret = 0;

        wakeupRet.platform = 2;
        wakeupRet.open_id = (openid == null ? "" : openid);
        wakeupRet.flag = 103002;

        WXUserLoginRet wxUserLoginRet = new WXUserLoginRet();
        wxUserLoginRet.open_id = (openid == null ? "" : openid);
        wxUserLoginRet.wx_code = (code == null ? "" : code);

        wxUserLoginRet.flag = errCode;
        wxUserLoginRet.ret = errCode;

        // Error code 0 yields ret and flag 0; any other code yields ret 1 and flag 2004.
        if (errCode == 0) {
            Logger.d(LOG_TAG, "wc onQrcode,code:" + code);
            wxUserLoginRet.ret = 0;
            wxUserLoginRet.flag = 0;
            wxUserLoginRet.msg = "wc onQrcode,code:" + code;


        } else {
            wxUserLoginRet.ret = 1;
            wxUserLoginRet.flag = 2004;
            wxUserLoginRet.msg = "wc onQrcode error,code:" + code + ";errCode: " + errCode + ";errMsg: " + errMsg;
            Logger.d(LOG_TAG, wxUserLoginRet.msg);
        }

        mLaunchLoginRet = wxUserLoginRet;

        return wakeupRet;
    }

    /**
     * Parks the reply to the authorization request sent by loginAsync and marks it as
     * auth-sourced. The WakeupRet always reports ret 0 with flag 103002; the real outcome is
     * settled later by launchLoginAsync using the parked result.
     */
    private WakeupRet handleLoginIntent(int errCode, String errMsg, Bundle extras) {
        Logger.d(LOG_TAG, "handleLoginIntent errCode: " + errCode);

        mLaunchLoginRetIsFromAuthLogin = true;

        String openid = extras.getString("wx_openId");
        String code = extras.getString("wx_code");

        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.ret = 0;

        wakeupRet.platform = 2;

        wakeupRet.open_id = (openid == null ? "" : openid);
        wakeupRet.flag = 103002;

        WXUserLoginRet wxUserLoginRet = new WXUserLoginRet();
        wxUserLoginRet.open_id = (openid == null ? "" : openid);// openid是用户在应用内唯一的
        wxUserLoginRet.wx_code = (code == null ? "" : code);

        // Maps the SDK error code to a login flag: -4 gives 2003 (denied), 0 gives success, -2
        // gives 2002 (cancelled), -5 gives 2001 (unsupported), and anything else gives 2004.
        switch (errCode) {
            case -4:
                wxUserLoginRet.ret = 1;
                wxUserLoginRet.flag = 2003;
                wxUserLoginRet.msg = "user deny this login:;errCode: " + errCode + ";errMsg: " + errMsg;
                break;
            case 0:
                wxUserLoginRet.ret = 0;
                wxUserLoginRet.flag = 0;
                wxUserLoginRet.msg = "wc code:" + code;
                break;
            case -2:
                wxUserLoginRet.ret = 1;
                wxUserLoginRet.flag = 2002;
                wxUserLoginRet.msg = "user cancle this login:;errCode: " + errCode + ";errMsg: " + errMsg;
                break;
            case -5:
                wxUserLoginRet.ret = 1;
                wxUserLoginRet.flag = 2001;
                wxUserLoginRet.msg = "login api unsupport:;errCode: " + errCode + ";errMsg: " + errMsg;
                break;
            default:
                wxUserLoginRet.ret = 1;
                wxUserLoginRet.flag = 2004;
                wxUserLoginRet.msg = "login failed:;errCode: " + errCode + ";errMsg: " + errMsg;
                break;
        }

        mLaunchLoginRet = wxUserLoginRet;

        return wakeupRet;
    }

    /**
     * 微信登录，跳转如果微信界面进行登录
     */
    private void loginAsync() {
        // Runs on the UI looper. On a normal path it only sends the authorization request; the
        // result returns later through handleIntent and loginWithLaunchRecord.
        Logger.d(LOG_TAG, "loginAsync");

        UserTips.showWXLoginTips();

        int tempRet = checkWXEnv();

        WXUserLoginRet tempWxUserLoginRet = new WXUserLoginRet();
        tempWxUserLoginRet.platform = 2;

        Logger.d(LOG_TAG, "code :" + tempRet);

        // When the app is not installed, only a scan-login stat event with flag 2000 is reported
        // and the QR activity is opened; the game is not notified here.
        if (tempRet == 2000) {
            Logger.d("YSDK_LOGIN_WX", "wx not install");
            Logger.d(LOG_TAG, "WX NotInstall Enter QRCode");
            tempWxUserLoginRet.flag = 2000;
            tempWxUserLoginRet.msg = "Weixin NOT Installed";
            reportWXLoginEvent(LoginRequest.REQUEST_TICKET_WX_SCAN_LOGIN, tempWxUserLoginRet, null,
                    System.currentTimeMillis(), true);
            scanLogin();
        } else if (tempRet == 2001) {
            Logger.d("YSDK_LOGIN_WX", "wx not supportApi");
            tempWxUserLoginRet.ret = 1;
            tempWxUserLoginRet.flag = 2001;
            tempWxUserLoginRet.msg = "Weixin API NOT Support";
            notifyGameLogin(tempWxUserLoginRet, LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN);
            reportWXLoginEvent(LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN, tempWxUserLoginRet, null,
                    System.currentTimeMillis(), true);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WX_LOGIN_SCOPE; // 授权用户信息的scope
            req.state = "none"; // 用于保持请求和回调的状态，授权请求或者原样带回
            // The transaction tag makes handleIntent route the reply to handleLoginIntent.
            req.transaction = WX_LOGIN_TRANSACTION;

            Logger.d(LOG_TAG, "wexin sendReq");
            boolean wxRet = mWXAPI.sendReq(req);
            Logger.d(LOG_TAG, "lauchWXPlatForm wx SendReqRet: " + wxRet);

            Logger.d("YSDK_LOGIN_WX", "wx sendReq " + wxRet);
            // sendReq returning false is the only immediate failure the game hears about from this
            // path; it is notified with flag 2004 and the AUTH_LOGIN ticket.
            if (!wxRet) {
                tempWxUserLoginRet.ret = 1;
                tempWxUserLoginRet.flag = 2004;
                tempWxUserLoginRet.msg = "Weixin login fail, sendReq false";
                notifyGameLogin(tempWxUserLoginRet, LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN);
                reportWXLoginEvent(LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN, tempWxUserLoginRet, null,
                        System.currentTimeMillis(), true);
            }
        }
    }

    /**
     * Opens the QR-code activity on the activity that YSDKSystem currently holds.
     */
    private void scanLogin() {
        Logger.d(LOG_TAG, "lauchQRCodeActivity ");
        Logger.d("YSDK_LOGIN_WX", "wx scanLogin");
        QRActivity.enterActivity(YSDKSystem.getInstance().getActivity());
    }

    /**
     * Timer-driven version of the stored-session login, using the AUTO tickets so that the
     * response bypasses anti-addiction. A valid session is verified with CHECK_ATK. A session that
     * is only access-expired (ret 1, flag 102002) is refreshed. Everything else is reported as
     * flag 3100.
     */
    public void autoLoginAsync() {
        Logger.d(LOG_TAG, "autoLoginAsync");
        WXUserLoginRet tempWXUserLoginRet = getWXUserLoginRet();

        if (tempWXUserLoginRet != null && tempWXUserLoginRet.ret == 0) {
            Logger.d("YSDK_LOGIN_WX", "local auto login");
            Logger.d(LOG_TAG, "REQUEST_TICKET_AUTO_LOGIN");

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK;
            loginRequest.tempRet = tempWXUserLoginRet;

            WXLoginResponseHandler handler = new WXLoginResponseHandler(loginRequest);
            WXUserAutoLoginRequest request = new WXUserAutoLoginRequest(loginRequest.ticket,
                    tempWXUserLoginRet.open_id, tempWXUserLoginRet.access_token, tempWXUserLoginRet.refresh_token,
                    tempWXUserLoginRet.getRegChannel(), LOGIN_FLAG_CHECK_ATK, handler);
            YSDKServer.getInstance().doRequest(request);
        } else if (tempWXUserLoginRet != null
                && 102002 == tempWXUserLoginRet.flag) {
            // When a refresh was sent less than a minute ago, this call returns without sending a
            // request or notifying.
            refreshWXToken(LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH,
                    tempWXUserLoginRet);
        } else {
            Logger.d("YSDK_LOGIN_WX", "local auto login fail");
            WXUserLoginRet tokenInvalidRet = new WXUserLoginRet();
            tokenInvalidRet.platform = 2;
            tokenInvalidRet.ret = 1;
            tokenInvalidRet.flag = 3100;
            tokenInvalidRet.msg = "wx local token invalid";
            notifyGameLogin(tokenInvalidRet, LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN);
            reportWXLoginEvent(LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN, tokenInvalidRet, null,
                    System.currentTimeMillis(), true);
        }
    }

    /**
     * 检测本地保存的accesstoken 是否有效
     */
    public void localLoginAsync() {
        Logger.d(LOG_TAG, "localLoginAsync");

        WXUserLoginRet tempWXUserLoginRet = getWXUserLoginRet();

        if (tempWXUserLoginRet != null && tempWXUserLoginRet.ret == 0) {
            Logger.d("YSDK_LOGIN_WX", "wx local login async");
            Logger.d(LOG_TAG, "REQUEST_TICKET_CHECK_TOKEN");

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK;
            loginRequest.tempRet = tempWXUserLoginRet;

            WXLoginResponseHandler handler = new WXLoginResponseHandler(loginRequest);
            WXUserAutoLoginRequest request = new WXUserAutoLoginRequest(loginRequest.ticket,
                    tempWXUserLoginRet.open_id, tempWXUserLoginRet.access_token, tempWXUserLoginRet.refresh_token,
                    tempWXUserLoginRet.getRegChannel(), LOGIN_FLAG_CHECK_ATK, handler);
            YSDKServer.getInstance().doRequest(request);
        } else if (tempWXUserLoginRet != null
                && 102002 == tempWXUserLoginRet.flag) {
            refreshWXToken(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH,
                    tempWXUserLoginRet);
        } else {
            Logger.d("YSDK_LOGIN_WX", "wx local login async fail");
            WXUserLoginRet tokenInvalidRet = new WXUserLoginRet();
            tokenInvalidRet.platform = 2;
            tokenInvalidRet.ret = 1;
            tokenInvalidRet.flag = 3100;
            tokenInvalidRet.msg = "wx local token invalid";
            // Failure uses LOCAL_LOGIN, so notifyGameLogin sets login type 1.
            notifyGameLogin(tokenInvalidRet, LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN);
            reportWXLoginEvent(LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN, tokenInvalidRet, null,
                    System.currentTimeMillis(), true);
        }
    }


    /**
     * Settles the parked intent result in priority order: existing tokens, then an authorization
     * code, then a known failure, then no result at all. Every branch clears mLaunchLoginRet at
     * the end.
     */
    private void launchLoginAsync() {
        Logger.d(LOG_TAG, "launchLoginAsync");
        Logger.d("YSDK_LOGIN_WX", "wx launch login");

        WXUserLoginRet tempWXUserLoginRet = mLaunchLoginRet;
        // Both tokens are present, so they are verified directly with NOT_CHECK_ATK.
        if (tempWXUserLoginRet != null && !YSDKTextUtils.ckIsEmpty(tempWXUserLoginRet.access_token)
                && !YSDKTextUtils.ckIsEmpty(tempWXUserLoginRet.refresh_token)) {// 第一优先级：token有效，则跳转api验证
            Logger.d(LOG_TAG, "REQUEST_TICKET_WAKEUP_TOKEN_LOGIN");
            Logger.d("YSDK_LOGIN_WX", "wx check token");

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.tempRet = tempWXUserLoginRet;
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK;

            WXLoginResponseHandler handler = new WXLoginResponseHandler(loginRequest);
            WXUserAutoLoginRequest request = new WXUserAutoLoginRequest(loginRequest.ticket,
                    tempWXUserLoginRet.open_id, tempWXUserLoginRet.access_token, tempWXUserLoginRet.refresh_token,
                    tempWXUserLoginRet.getRegChannel(), LOGIN_FLAG_NOT_CHECK_ATK, handler);

            YSDKServer.getInstance().doRequest(request);
        } else if (tempWXUserLoginRet != null && !YSDKTextUtils.ckIsEmpty(tempWXUserLoginRet.wx_code)) {
            // 第二优先：token无效，使用code
            Logger.d(LOG_TAG, "REQUEST_TICKET_WAKEUP_CODE_LOGIN");
            // Without tokens, the one-time code from the intent is exchanged through a first-login
            // request.
            Logger.d("YSDK_LOGIN_WX", "wx check first token");

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.requestStartTime = System.currentTimeMillis();
            // A code from the authorization reply is ticketed as AUTH_LOGIN. This makes the
            // response eligible for the real-name register page and for the Click stat type.
            if (mLaunchLoginRetIsFromAuthLogin) {
                loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN;
            } else {
                loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN;
            }

            loginRequest.tempRet = tempWXUserLoginRet;

            WXLoginResponseHandler handler = new WXLoginResponseHandler(loginRequest);
            WXUserFirstLoginRequest request = new WXUserFirstLoginRequest("", tempWXUserLoginRet.wx_code,
                    loginRequest.ticket, handler);
            YSDKServer.getInstance().doRequest(request);
        } else if (tempWXUserLoginRet != null) {
            // 第三优先：token、code都失效了
            Logger.d(LOG_TAG, "wx login failed");

            // The parked result keeps the flag and msg from the intent mapping; only ret is forced
            // to 1 and platform set to 2.
            tempWXUserLoginRet = mLaunchLoginRet;
            tempWXUserLoginRet.ret = 1;
            tempWXUserLoginRet.platform = 2;

            // Example: a cancelled authorization (flag 2002, auth-sourced) is notified with the
            // AUTH_LOGIN ticket and login type 0.
            int ticket = mLaunchLoginRetIsFromAuthLogin ? LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN
                    : LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN;
            notifyGameLogin(tempWXUserLoginRet, ticket);
            reportWXLoginEvent(ticket, tempWXUserLoginRet, null,
                    System.currentTimeMillis(), true);
        } else {
            // 直接返回失败了
            Logger.d(LOG_TAG, "wake up login failed, token is not good!");
            // Reached when no intent result was parked. The flag is left at its default and msg
            // explains the failure.
            WXUserLoginRet userLoginRet = new WXUserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.platform = 2;
            userLoginRet.msg = "wake up login failed, token is not good!";

            int ticket = mLaunchLoginRetIsFromAuthLogin ? LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN
                    : LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN;
            notifyGameLogin(userLoginRet, ticket);
            reportWXLoginEvent(ticket, userLoginRet, null,
                    System.currentTimeMillis(), true);
        }

        // Ensures that a parked result is processed at most once; a second call lands in the final
        // branch.
        mLaunchLoginRet = null;
    }

    /**
     * Sends a token refresh at most once per 60 seconds. Example: with the last send at 1000, a
     * call at 1059 gives 59, which is under 60, so it is dropped; a call at 1060 proceeds. The
     * timestamp is stored before sending, so even a failed request blocks further refreshes for a
     * minute.
     */
    private void refreshWXToken(int loginType, WXUserLoginRet wxUserLoginRet) {
        Logger.d(LOG_TAG, "refreshWXToken");

        if ((System.currentTimeMillis() / 1000) - mLastRefreshTime < 60) {// 上一次的刷新还在有效期(一分钟内)，直接返回
            Logger.d(LOG_TAG, "a refreshWXToken send less than one minute, this one is abandoned");

            return;
        }

        mLastRefreshTime = (System.currentTimeMillis() / 1000);

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.requestStartTime = System.currentTimeMillis();
        loginRequest.ticket = loginType;
        loginRequest.tempRet = wxUserLoginRet;

        WXLoginResponseHandler handler = new WXLoginResponseHandler(loginRequest);
        // The refresh sends the current refresh_token alongside the old access_token, with
        // NOT_CHECK_ATK.
        WXUserAutoLoginRequest request = new WXUserAutoLoginRequest(loginRequest.ticket,
                wxUserLoginRet.open_id, wxUserLoginRet.access_token, wxUserLoginRet.refresh_token,
                wxUserLoginRet.getRegChannel(), LOGIN_FLAG_NOT_CHECK_ATK, handler);
        YSDKServer.getInstance().doRequest(request);
    }

    /**
     * Receives the server reply for one LoginRequest and settles it: success goes through the
     * anti-addiction check, flag 1200 goes to the real-name register flow, and other failures are
     * notified or, for some timer cases, nudge the auto-login task.
     */
    private class WXLoginResponseHandler implements HttpResponseHandler<WXUserLoginResponse> {
        private LoginRequest request = null;

        public WXLoginResponseHandler(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onResponse(WXUserLoginResponse resp) {
            Logger.d(LOG_TAG, "loginType:" + request.ticket);
            Logger.d(LOG_TAG, resp.toString());

            // A detail event is reported for every response before any branching.
            reportWxLoginDetailInfo(resp);

            Logger.d("YSDK_LOGIN_WX", "wx check token " + resp.ret + " , flag " + resp.flag);

            if (resp.ret == 0) {
                handleSuccResponse(resp);
            } else {
                if (1200 == resp.flag) {
                    handleNotRegisterRealNameResponse(resp);
                } else if (handleHadRegisterRealNameResponse(resp)) {
                    return;
                }

                // Also reached after the flag-1200 path, so a re-check request closes the register
                // window there too.
                if (request.isCheckRealName) {
                    AntiAddictionApi.getInstance().onRegisterWindowClose();
                }
            }
        }

        /**
         * Reports the request snapshot, the server flag and the remaining token lifetimes. Any
         * exception is logged and swallowed, so reporting never blocks the response handling.
         */
        private void reportWxLoginDetailInfo(WXUserLoginResponse resp) {
            try {
                Map<String, String> reportMap = new HashMap<String, String>();
                reportMap.put("wx_login_request", request.tempRet.toString());
                reportMap.put("wx_login_response_errcode", String.valueOf(resp.flag));
                reportMap.put("loginType", String.valueOf(request.tempRet.getLoginType()));
                long now = System.currentTimeMillis();
                // token 过期时间以秒为单位
                reportMap.put("wx_login_atk_expire_second", String.valueOf(request.tempRet.access_token_expire - now / 1000));
                reportMap.put("wx_login_rtk_expire_second", String.valueOf(request.tempRet.refresh_token_expire - now / 1000));

                LoginEventParams eventParams = null;

                if (sLoginEventParamsMap.containsKey(request.ticket)) {
                    eventParams = sLoginEventParamsMap.get(request.ticket);
                }
                // Unmapped tickets are reported with the Default event type.
                if (eventParams == null) {
                    eventParams = new LoginEventParams(STAT_EVENT_NAME_FRIST_LOGIN, "0", StatConstants.EventType.Default);
                }

                StatHelper.reportEventData("YSDK_Wx_Login_Response", resp.flag, resp.msg,
                        2, resp.openid, reportMap, request.requestStartTime, true, eventParams.loginEventType, "");
            } catch (Exception e) {
                Logger.e(LOG_TAG, e);
            }
        }

        /**
         * Applies only to the timer tickets 9 and 10, which are AUTO_TOKEN_CHECK and
         * AUTO_TOKEN_REFRESH (AUTO_LOGIN, 11, is not included), combined with one of the four
         * listed server flags. It then asks the "YSDKAutoLogin" task to run early; any other case
         * is reported and notified as a failure with flag 100105.
         */
        private boolean handleHadRegisterRealNameResponse(WXUserLoginResponse resp) {
            if ((9 == request.ticket || 10 == request.ticket) && (100000 == resp.flag || 100101 == resp.flag ||
                    100102 == resp.flag || -65 == resp.flag)
                    ) {

                BaseTask tempTask = TaskManager.getInstance().getTaskByName("YSDKAutoLogin");
                // If no task of that name is registered, nothing happens and the game is not
                // notified for this response.
                if (tempTask != null) {
                    tempTask.letTaskRunEarly();
                }

            } else {
                WXUserLoginRet respLoginRet = new WXUserLoginRet();
                respLoginRet.ret = 1;
                respLoginRet.flag = 100105;
                // The server's own flag is kept in errorCode, while the flag the game sees is
                // always 100105.
                respLoginRet.errorCode = resp.flag;
                respLoginRet.msg = resp.msg;
                respLoginRet.open_id = resp.openid;

                reportWXLoginEvent(request.ticket, respLoginRet, null, request.requestStartTime, true);
                notifyGameLogin(respLoginRet, request.ticket);
                return false;
            }
            return true;
        }

        private void handleNotRegisterRealNameResponse(WXUserLoginResponse resp) {
            // The response is parsed into tempRet before branching, so both the register page and
            // the stored record see the returned tokens.
            request.tempRet.parseWXLoginResponse(resp);
            // Only first logins (a launcher code login or an auth login) show the register page;
            // its outcome arrives in RegisterRealNameListenerHandle.
            if (LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN == request.ticket ||
                    LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN == request.ticket) {
                RegisterRealNameListenerHandle tempHandle = new RegisterRealNameListenerHandle(this);

                Logger.d(LOG_TAG, "showRegisterPage");

                RealNameApi.getInstance().showRegisterPage(ePlatform.WX, request.tempRet.open_id,
                        request.tempRet.access_token, request.tempRet.nick_name, tempHandle);

            } else {// 失败了直接返回
                Logger.d(LOG_TAG, "need register real name but not first login:" + request.ticket);
                // Other tickets store and notify the parsed result as it is, without showing the
                // register page.
                saveWXUserLoginRetToDB(request.tempRet);

                reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
                notifyGameLogin(request.tempRet, request.ticket);
            }
        }

        /**
         * Parses the reply into tempRet. Timer tickets are saved and notified directly. All others
         * go through the anti-addiction check: a false return completes at once, and a true return
         * leaves completion to WxLoginAntiAddictCallback.
         */
        private void handleSuccResponse(WXUserLoginResponse resp) {
            request.tempRet.parseWXLoginResponse(resp);

            // isNotRefreshToken is false only for the three timer tickets, so only they take this
            // shortcut.
            if (!isNotRefreshToken(request)) {
                saveWXUserLoginRetToDB(request.tempRet);
                reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
                notifyGameLogin(request.tempRet, request.ticket);
                return;
            }

            if (!AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(resp.judgeLoginData,
                    resp.visitorLoginData, new WxLoginAntiAddictCallback(request), request.isCheckRealName)) {
                saveWXUserLoginRetToDB(request.tempRet);
                reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
                notifyGameLogin(request.tempRet, request.ticket);
            }
        }
    }

    /**
     * True for every ticket except AUTO_TOKEN_CHECK, AUTO_TOKEN_REFRESH and AUTO_LOGIN. Example:
     * LOCAL_TOKEN_CHECK (2) gives true, so its success is checked for anti-addiction.
     */
    private boolean isNotRefreshToken(final LoginRequest request) {
        return request.ticket != LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK &&
                request.ticket != LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH &&
                request.ticket != LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN;
    }

    /**
     * Completes a successful login after the anti-addiction check. Each callback ends the flow
     * with exactly one outcome, except onRequestLogin, which starts a new verification request.
     */
    private class WxLoginAntiAddictCallback implements LoginAntiAddictCallBack {
        private LoginRequest request;

        public WxLoginAntiAddictCallback(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onRegisterRealName() {
            WXUserLoginRet loginRet = request.tempRet;
            loginRet.ret = 1;
            loginRet.flag = 3103;
            loginRet.msg = "user need register realname";
            notifyGameLogin(loginRet, request.ticket);
            reportWXLoginEvent(request.ticket, loginRet, null, request.requestStartTime, true);
        }

        @Override
        public void onExecuteInstruction(AntiAddictRet ret) {
            saveWXUserLoginRetToDB(request.tempRet);
            notifyGameLogin(request.tempRet, request.ticket);
            reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
        }

        @Override
        public void onRequestLogin(int ticket) {
            Message msg = new Message();
            msg.what = MSG_BG_USER_WX_REALNAME_CHECK_LOGIN;
            msg.arg1 = ticket;
            msg.obj = request.tempRet;
            mBgHandler.sendMessage(msg);
        }

        @Override
        public void onVisitorLogin() {
            request.tempRet.ret = 0;
            request.tempRet.flag = 0;
            request.tempRet.msg = "visitor login";
            saveWXUserLoginRetToDB(request.tempRet);
            notifyGameLogin(request.tempRet, request.ticket);
            reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
        }
    }

    /**
     * Receives the outcome of the real-name register page opened by
     * handleNotRegisterRealNameResponse and finishes that handler's request.
     */
    private class RegisterRealNameListenerHandle implements RealNameInnerListener {
        private WXLoginResponseHandler mWXLoginResponseHandler = null;

        public RegisterRealNameListenerHandle(WXLoginResponseHandler tempHandler) {
            mWXLoginResponseHandler = tempHandler;
        }

        public void OnRegisterRealNameNotify(BaseRet registerRealNameRet) {
            Logger.d(LOG_TAG, "OnRegisterRealNameNotify:" + registerRealNameRet.toString());
            // On success, the parsed tempRet is forced to ret and flag 0 and then saved. On
            // failure, a new result with flag 3101 is notified and nothing is saved.
            if (registerRealNameRet.ret == 0) {
                mWXLoginResponseHandler.request.tempRet.ret = 0;
                mWXLoginResponseHandler.request.tempRet.flag = 0;
                mWXLoginResponseHandler.request.tempRet.msg = mWXLoginResponseHandler.request.tempRet.msg
                        + "OnRegisterRealNameNotify";

                saveWXUserLoginRetToDB(mWXLoginResponseHandler.request.tempRet);
                reportWXLoginEvent(mWXLoginResponseHandler.request.ticket, mWXLoginResponseHandler.request.tempRet,
                        null, mWXLoginResponseHandler.request.requestStartTime, true);
                notifyGameLogin(mWXLoginResponseHandler.request.tempRet, mWXLoginResponseHandler.request.ticket);

            } else {
                WXUserLoginRet respLoginRet = new WXUserLoginRet();
                respLoginRet.ret = 1;
                respLoginRet.flag = 3101;
                respLoginRet.msg = "RegisterRealName failed," + registerRealNameRet.msg;
                respLoginRet.open_id = mWXLoginResponseHandler.request.tempRet.open_id;

                reportWXLoginEvent(mWXLoginResponseHandler.request.ticket, respLoginRet, null,
                        mWXLoginResponseHandler.request.requestStartTime, true);

                notifyGameLogin(respLoginRet, mWXLoginResponseHandler.request.ticket);
            }
        }
    }

    /**
     * Stamps the login type from the ticket (0 for auth or launcher, 1 for local, 2 for timer),
     * converts the result and hands it to the listener. SCAN_LOGIN matches no group, so its login
     * type is left as set. A null input becomes a flag-2004 failure.
     */
    public void notifyGameLogin(WXUserLoginRet wxRet, int loginTicket) {
        if (wxRet == null) {
            wxRet = new WXUserLoginRet();
            wxRet.ret = 1;// 自定义错误码
            wxRet.flag = 2004;// 自定义错误码
            wxRet.msg = "notify game login ret is null";
        }

        if (isLoginTypeAuth(loginTicket)) {
            wxRet.setLoginType(0);
        } else if (isLoginTypeAuto(loginTicket)) {
            wxRet.setLoginType(1);
        } else if (isLoginTypeTimer(loginTicket)) {
            wxRet.setLoginType(2);
        }

        Logger.d(LOG_TAG, "notifyGameLogin:" + wxRet.toString());
        if (mWXUserListener != null) {
            Logger.d("YSDK_LOGIN_WX", "notify login ret " + wxRet.ret + " , flag " + wxRet.flag);
            // The conversion starts a token refresh when the flag is 102002.
            UserLoginRet userLoginRet = wxUserLoginRet2UserLoginRet(wxRet);
            mWXUserListener.OnLoginNotify(userLoginRet);
            Logger.d(LOG_TAG, "mWXUserListener.OnLoginNotify");
        } else {
            Logger.w(LOG_TAG, "mWXUserListener not set");
        }
    }

    /**
     * The auth group is the authorization ticket plus the three launcher tickets, which are all
     * intent-driven logins.
     */
    boolean isLoginTypeAuth(final int loginTicket) {
        return loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN ||
                loginTicket == LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN ||
                loginTicket == LoginRequest.REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK ||
                loginTicket == LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN;
    }

    /**
     * The local stored-session tickets; notifyGameLogin maps them to login type 1.
     */
    boolean isLoginTypeAuto(final int loginTicket) {
        return loginTicket == LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN ||
                loginTicket == LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK ||
                loginTicket == LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH;
    }

    /**
     * The timer tickets; notifyGameLogin maps them to login type 2.
     */
    boolean isLoginTypeTimer(final int loginTicket) {
        return loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN ||
                loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH ||
                loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK;
    }

    /**
     * Binds a profile reply to its RelationRequest so the result reaches that query's listener.
     */
    private class WXUserInfoResponseHandler implements HttpResponseHandler<WXUserInfoResponse> {
        private RelationRequest request = null;

        public WXUserInfoResponseHandler(RelationRequest request) {
            this.request = request;
        }

        public void onResponse(WXUserInfoResponse resp) {
            dealWithWXUserInfoResponse(resp, request);
        }
    }

    /**
     * Builds a relation result with info_type 1 and platform 2. A success with userInfo returns
     * it; a success without userInfo gives flag 3201. Four listed server flags fall back to the
     * person info cached for the request's openId; any other failure gives flag 100105.
     */
    private void dealWithWXUserInfoResponse(WXUserInfoResponse resp, RelationRequest request) {
        Logger.d(LOG_TAG, resp.toString());

        UserRelationRet respRelationRet = new UserRelationRet();
        respRelationRet.info_type = 1;
        respRelationRet.platform = 2;

        if (resp.ret == 0) {// resp succ
            if (resp.userInfo != null) {// userInfo is ok
                respRelationRet.ret = 0;
                respRelationRet.flag = 0;
                respRelationRet.msg = "wx query user info succ!";
                respRelationRet.persons.add(resp.userInfo);

                reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_REMOTE_SUCC,
                        respRelationRet.flag, respRelationRet.msg, request.openId, null,
                        System.currentTimeMillis());
            } else {
                respRelationRet.ret = 1;
                respRelationRet.flag = 3201;
                respRelationRet.msg = resp.toString();

                reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_REMOTE_BAD,
                        respRelationRet.flag, respRelationRet.msg, request.openId, null,
                        System.currentTimeMillis());
            }
        } else if (100000 == resp.flag || 100101 == resp.flag || 100102 == resp.flag
                || -65 == resp.flag) {
            UserInnerPersonInfo persionInfo = WXUserTableModel.readPersonInfoByOpenId(request.openId);

            // The cached entry counts only if it has a non-empty openId.
            if (persionInfo != null && !YSDKTextUtils.ckIsEmpty(persionInfo.openId)) {
                respRelationRet.ret = 0;
                respRelationRet.flag = 0;
                respRelationRet.msg = "wx query user info succ from local cache!";
                respRelationRet.persons.add(persionInfo);

                reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_LOCAL_SUCC,
                        respRelationRet.flag, respRelationRet.msg, request.openId, null,
                        System.currentTimeMillis());
            } else {
                respRelationRet.ret = 1;
                respRelationRet.flag = 100105;
                respRelationRet.msg = "wx query user info from local cache failed!" + resp.toString();

                reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_LOCAL_BAD,
                        respRelationRet.flag, respRelationRet.msg, request.openId, null,
                        System.currentTimeMillis());
            }
        } else {// bad request
            respRelationRet.ret = 1;
            respRelationRet.flag = 100105;
            respRelationRet.msg = resp.toString();

            reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_REMOTE_BAD,
                    respRelationRet.flag, respRelationRet.msg, request.openId, null,
                    System.currentTimeMillis());
        }

        // 回调给游戏
        if (request.listener != null) {
            Logger.d("notify relation to :" + request.listener.toString());
            request.listener.OnRelationNotify(respRelationRet);
        } else {
            notifyGameRelation(respRelationRet);
        }
    }

    /**
     * Runs on the background looper. The stored session must have ret 0, so an access-expired
     * session (flag 102002) is rejected with flag 3100 instead of being refreshed.
     */
    private void queryUserInfoAsync(UserRelationListener listener) {
        Logger.d(LOG_TAG, "queryUserInfoAsync");

        RelationRequest relationRequest = new RelationRequest();
        relationRequest.requestStartTime = System.currentTimeMillis();
        relationRequest.listener = listener;

        WXUserLoginRet tempWXUserLoginRet = getWXUserLoginRet();

        if (tempWXUserLoginRet.ret == 0) {
            relationRequest.openId = tempWXUserLoginRet.open_id;
            WXUserInfoResponseHandler handler = new WXUserInfoResponseHandler(relationRequest);

            WXUserInfoRequest wxUserInfoRequest = new WXUserInfoRequest(tempWXUserLoginRet.open_id,
                    tempWXUserLoginRet.access_token, handler);
            YSDKServer.getInstance().doRequest(wxUserInfoRequest);
        } else {
            Logger.d(LOG_TAG, "get local wechat record failed");
            UserRelationRet userRelationRet = new UserRelationRet();
            userRelationRet.ret = 1; // 自定义错误码
            userRelationRet.flag = 3100; // 自定义错误码
            userRelationRet.msg = "get local wechat record failed";
            userRelationRet.info_type = 1;
            userRelationRet.platform = 2;

            // Failure is delivered through the same listener precedence as a server reply.
            if (listener != null) {
                Logger.d("notify relation to :" + listener.toString());
                listener.OnRelationNotify(userRelationRet);
            } else {
                notifyGameRelation(userRelationRet);
            }

            reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_REMOTE_SUCC, userRelationRet.flag,
                    userRelationRet.msg, tempWXUserLoginRet.open_id, null,
                    System.currentTimeMillis());
        }
    }

    /**
     * Delivers a relation result to mWXUserListener, replacing a null result with flag -1.
     */
    private void notifyGameRelation(UserRelationRet relationRet) {
        if (relationRet == null) {
            relationRet = new UserRelationRet();
            relationRet.ret = 1;
            relationRet.flag = -1;
            relationRet.msg = "notify game relation ret is null";
        }

        Logger.d(LOG_TAG, "notifyGameRelation:" + relationRet.toString());
        if (mWXUserListener != null && relationRet != null) {
            mWXUserListener.OnRelationNotify(relationRet);
            Logger.d(LOG_TAG, "mWXUserListener.OnRelationNotify");
        } else {
            Logger.w(LOG_TAG, "mWXUserListener not set");

        }
    }

    /**
     * Looks up the ticket's stat metadata, fills the shared fields into eventMap and sends the
     * event. Example: ticket 0x07 maps to the launcher event name with loginType "4"; an unmapped
     * ticket uses the first-login name with loginType "0".
     */
    protected void reportWXLoginEvent(int response, WXUserLoginRet wxUserLoginRet,
                                      Map<String, String> eventMap, long startTime, boolean reportNow) {

        LoginEventParams eventParams = null;
        if (sLoginEventParamsMap.containsKey(response)) {
            eventParams = sLoginEventParamsMap.get(response);
        }

        if (eventParams == null) {
            eventParams = new LoginEventParams(STAT_EVENT_NAME_FRIST_LOGIN,
                    "0", StatConstants.EventType.Default);
        }

        // A null map is replaced so that callers can pass null, as every caller here does.
        if (eventMap == null) {
            eventMap = new HashMap<String, String>();
        }

        fillReportEventParams(response, wxUserLoginRet, eventParams.loginType, eventMap);

        reportWxLoginEvent(wxUserLoginRet, startTime, reportNow, eventParams.loginEventType, eventMap);
    }

    /**
     * Chooses the success or failure event by flag alone: flag 0 is a success even when ret is
     * nonzero.
     */
    void reportWxLoginEvent(final WXUserLoginRet wxUserLoginRet, long startTime,
                            boolean reportNow, StatConstants.EventType loginEventType,
                            final Map<String, String> eventMap) {
        if (wxUserLoginRet.flag == 0) {
            StatHelper.reportEventData("YSDK_User_Login_Success", wxUserLoginRet.flag,
                    wxUserLoginRet.msg, 2, wxUserLoginRet.open_id,
                    eventMap, startTime, reportNow, loginEventType, "");
        } else {
            StatHelper.reportEventData("YSDK_User_Login_Fail", wxUserLoginRet.flag,
                    wxUserLoginRet.msg, 2, wxUserLoginRet.open_id,
                    eventMap, startTime, reportNow, loginEventType, "");
        }
    }

    /**
     * Writes the common login fields into eventMap. If any getter throws, the error is logged and
     * the map keeps whatever entries were already written.
     */
    void fillReportEventParams(final int response, final WXUserLoginRet wxUserLoginRet,
                               final String loginType, final Map<String, String> eventMap) {
        try {
            eventMap.put("ticket", "" + response);
            // A null wxUserLoginRet throws here, so the map ends up holding only the ticket.
            eventMap.put("isFirst", String.valueOf(wxUserLoginRet.getUserType()));
            eventMap.put("channel", YSDKSystem.getInstance().getChannelId());
            eventMap.put("regChannel", wxUserLoginRet.getRegChannel());
            eventMap.put("offerid", YSDKSystem.getInstance().getOfferId());
            eventMap.put("loginPlatform", STAT_LOGIN_PLATFORM_WX);
            eventMap.put("loginType", loginType);
            eventMap.put("loginErrorCode", String.valueOf(wxUserLoginRet.flag));
            eventMap.put("loginResponseErrorCode", String.valueOf(wxUserLoginRet.errorCode));
            eventMap.put("loginIsVisitor",
                    AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
            Logger.d("loginIsVisitor" +
                    (AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0"));
        } catch (Exception e) {
            Logger.e(LOG_TAG, e);
        }
    }

    /**
     * Tags the event with the relation ticket and reports it immediately, with device info
     * attached.
     */
    private void reportUserInfoEvent(int ticket, int flag, String retDetail, String openId,
                                     Map<String, String> map, long startTime) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("ticket", "" + ticket);
        StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, flag, retDetail, 2,
                openId, map, startTime, true);
    }
}
