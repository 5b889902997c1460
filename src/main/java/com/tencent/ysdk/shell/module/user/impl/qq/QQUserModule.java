/*
 * Handles QQ-account login, token storage and user-info queries for the SDK module system, and
 * passes results to a UserListener. Public entry points only post messages: interactive login goes
 * to a UI-looper handler that starts Tencent.login, while local, auto, launch, real-name and
 * user-info work runs on a background-looper handler. Each login attempt that passes its local
 * checks carries a LoginRequest (ticket, start time, candidate QQUserLoginRet) through a
 * QQUserCheckRequest, and QQUserCheckResponesHandler then commits or fails it, possibly through
 * the anti-addiction and real-name steps. The cached records mLocalLoginRet and mLaunchLoginRet
 * are shared across these paths, and init must run before any call that posts a message, because
 * init creates both handlers.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQueryUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQureyUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUserModule extends Module implements UserInnerInterface {
    public static final String LOG_TAG = "YSDK_USER_QQ";

    /**
     * Message codes. MSG_QQ_AUTH_LOGIN is acted on only by HandlerInUI, and the other four only by
     * dealWithBGMessage, so a code posted to the other handler falls through its switch and is
     * dropped.
     */
    protected static final int MSG_QQ_AUTH_LOGIN = 1;
    protected static final int MSG_QQ_LOCAL_LOGIN = 2;
    protected static final int MSG_QQ_LAUNCH_LOGIN = 3;
    protected static final int MSG_QQ_QUERY_USER = 4;
    protected static final int MSG_QQ_REALNAME_LOGIN = 5;

    /**
     * 60*60*24*30*3 = 7,776,000 seconds (90 days). Used only in handleQQIntent, because a launch
     * intent carries tokens but no expiry.
     */
    private static final int DEFAULT_QQ_ACCESSTOKEN_EXPIRATION = 60 * 60 * 24 * 30 * 3; // 默认accessToken三个月有效
    /**
     * 60*60*24*6 = 518,400 seconds. Used both in onComplete and in handleQQIntent, because neither
     * source supplies a pay-token expiry.
     */
    private static final int DEFAULT_QQ_PATYOKEN_EXPIRATION = 60 * 60 * 24 * 6; // 默认payToken六天有效
    /**
     * getQQUserLoginRet subtracts these margins, so a stored access token counts as expired 86,400
     * seconds before its recorded expiry, and a pay token 43,200 seconds before its own.
     */
    private static final int DEFAULT_QQ_ACCESSTOKEN_BUFFER = 60 * 60 * 24; // 上述时间要留一天buffer
    private static final int DEFAULT_QQ_PAYTOKEN_BUFFER = 60 * 60 * 12; // 12小时buffer

    private static final String STAT_EVENT_NAME_QUERY_USER = "YSDK_User_UserInfo_QQ";
    private static final String STAT_LOGIN_PLATFORM_QQ = "qq";

    private static final String EVENT_QQ_LAUNCHER_LOGIN = "YSDK_User_Login_LauncherLogin_QQ";
    private static final String EVENT_QQ_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_QQ";
    private static final String EVENT_QQ_FIRST_LOGIN = "YSDK_User_Login_FirstLogin_QQ";
    private static final String EVENT_QQ_Timer_LOGIN = "YSDK_User_Login_TimerLogin_QQ";

    /**
     * Stays null when init finds no QQ app id. authLoginAsync, setLoginInfoToOpenSDK and logout
     * each check for null before using it, and getPlatformObject hands it out as is.
     */
    private Tencent mTencent = null;
    private Context mContext = null;
    /**
     * Both handlers are created in init, so login, loginWithLocalRecord, loginWithLaunchRecord and
     * queryUserInfo all depend on init having run first.
     */
    private Handler mUiHandler = null;
    private Handler mBgHandler = null;
    private UserListener mUserListener = null;

    /**
     * In-memory copy of the last saved login. It is filled lazily from the DB by
     * getQQUserLoginRet, replaced by saveQQUserLoginRetToDB and cleared by logout.
     * getQQUserLoginRet rewrites its ret and flag on every read.
     */
    private QQUserLoginRet mLocalLoginRet = null;
    /**
     * Set only by handleQQIntent from a launch intent. launchLoginAsync consumes it,
     * getLaunchRecord returns it, and logout clears it.
     */
    private QQUserLoginRet mLaunchLoginRet = null;
    /**
     * One shared callback for every interactive login. Each attempt swaps in its own LoginRequest
     * through setLoginRequest, so results are reported against the request set most recently.
     */
    private QQLoginCallback mLoginCallback = new QQLoginCallback();

    public QQUserModule() {
        this.name = "user_qq";
        Logger.d("YSDK_DOCTOR", "new QQUserModule");
    }

    @Override
    public void init() {
        Logger.d(LOG_TAG, "QQUserModule init start");

        // The application context is kept for Tencent.createInstance and Tencent.logout, so this
        // module does not hold on to an Activity.
        mContext = YSDKSystem.getInstance().getApplicationContext();
        String appid = YSDKSystem.getInstance().getQQAppId();

        // Without an app id, mTencent stays null. A later interactive login then fails at once
        // with flag 1005 instead of opening the login UI.
        if (!YSDKTextUtils.ckIsEmpty(appid)) {
            UserTips.showQQInitTips();
            mTencent = Tencent.createInstance(appid, mContext);
        } else {
            Logger.e("appid or appkey may be null");
        }
        Logger.d(LOG_TAG, "OpenSDK: 3.5.2.lite");
        Logger.d(LOG_TAG, "QQClient: " + YSDKSystem.getInstance().getPlatformAppVersion(ePlatform.QQ));

        // The UI looper runs HandlerInUI, which starts the interactive QQ login that needs the
        // Activity. The background looper runs HandlerInBG, which handles the local, launch,
        // real-name and user-info work.
        Looper mainLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        mUiHandler = new HandlerInUI(mainLooper);

        Looper bgLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_BG);
        mBgHandler = new HandlerInBG(bgLooper);

        // Loads the stored login at start-up and pushes its open id and token into the Tencent
        // object, so SDK calls made before any new login use the saved session.
        mLocalLoginRet = getQQUserLoginRet();
        if (mLocalLoginRet != null) {
            setLoginInfoToOpenSDK(mLocalLoginRet.open_id, mLocalLoginRet.access_token, mLocalLoginRet.access_token_expire);
        }

        Logger.d(LOG_TAG, "QQUserModule init end");
    }

    @Override
    protected void selfCheck() {
        QQUserModuleSelfCheck.checkSDKConfig();
    }

    // in BGlooper
    private void dealWithBGMessage(Message msg) {
        // Runs on the background looper and sends each code to its worker. Every worker does its
        // network I/O through YSDKServer.
        switch (msg.what) {
            case MSG_QQ_LOCAL_LOGIN:
                // A Boolean true in obj selects the auto-login ticket. Anything else, including a
                // null obj, selects the local token-check ticket; both paths share the same local
                // validity test.
                if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                    Logger.w(LOG_TAG, "localLoginAsync is auto!!!");
                    autoLoginAsync();
                } else {
                    Logger.w(LOG_TAG, "localLoginAsync is not auto!!!");
                    localLoginAsync();
                }
                break;
            case MSG_QQ_REALNAME_LOGIN:
                // Posted by QQLoginAntiAddictCallback.onRequestLogin, where arg1 holds the
                // loginType used as the visitor switch. A non-QQUserLoginRet obj is ignored.
                if (msg.obj instanceof QQUserLoginRet) {
                    verifyRealnameLoginAsync((QQUserLoginRet) msg.obj, msg.arg1);
                }
                break;
            case MSG_QQ_LAUNCH_LOGIN:
                launchLoginAsync();
                break;
            case MSG_QQ_QUERY_USER:
                // A missing or wrong-typed obj becomes a null listener, so the result goes to
                // mUserListener through notifyGameRelation instead.
                if (msg.obj instanceof UserRelationListener) {
                    queryUserInfoAsync((UserRelationListener) msg.obj);
                } else {
                    Logger.w(LOG_TAG, "queryUserInfoAsync listener is null");
                    queryUserInfoAsync(null);
                }
                break;
        }
    }

    @Override
    public void login() {
        Logger.d("YSDK_DOCTOR", "QQ OK-login");
        // Returns at once. The outcome arrives later through mUserListener.OnLoginNotify, after
        // the login UI and the server token check have finished.
        Message msg = new Message();
        msg.what = MSG_QQ_AUTH_LOGIN;
        mUiHandler.sendMessage(msg);
    }

    @Override
    public void loginWithMemory() {
        // Only logs. No login is attempted and no notification is sent.
        Logger.d("YSDK_DOCTOR", "QQ not support this kind of login");
    }

    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {
        Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
        Message msg = new Message();
        msg.what = MSG_QQ_LOCAL_LOGIN;
        // The flag rides in msg.obj as a Boolean and is read back in dealWithBGMessage.
        msg.obj = Boolean.valueOf(isAutoLogin);
        mBgHandler.sendMessage(msg);
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
        Message msg = new Message();
        msg.what = MSG_QQ_LAUNCH_LOGIN;
        mBgHandler.sendMessage(msg);
    }

    @Override
    public void logout() {
        Logger.d("YSDK_DOCTOR", "QQ OK-logout");
        // Memory and DB are cleared before the SDK session, so getQQUserLoginRet reloads from an
        // empty table afterwards. Tencent.logout runs only when a Tencent instance exists and its
        // session is valid.
        mLocalLoginRet = null;
        mLaunchLoginRet = null;
        QQUserTableModel.clearUserLoginRet();
        if (null != mTencent && mTencent.isSessionValid()) {
            mTencent.logout(mContext);
        }
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger.d("YSDK_DOCTOR", "QQ OK-setUserListener");
        mUserListener = listener;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // Returns the raw launch record, or null if no launch intent was handled. Unlike
        // getLoginRecord, it adds no token list and no expiry re-check.
        return mLaunchLoginRet;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger.d(LOG_TAG, "QQ OK-queryUserInfo");
        // obtainMessage takes a message from the handler's pool. The listener rides in obj and may
        // be null.
        Message msg = mBgHandler.obtainMessage(MSG_QQ_QUERY_USER);
        msg.obj = listener;
        mBgHandler.sendMessage(msg);
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.d(LOG_TAG, "QQ OK-getLoginRecord");
        // Re-checks token expiry on the cached record before converting it, so the returned ret
        // and flag reflect the current time rather than the time of saving.
        QQUserLoginRet ret = getQQUserLoginRet();
        return qqUserLoginRet2UserLoginRet(ret);
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        WakeupRet wakeup = null;
        Logger.d("YSDK_DOCTOR", "QQ handleIntent");
        // Returns null unless the extras identify a QQ launch, either by a platformId (or, if that
        // is empty, a platform) value of qq_m, or by a non-empty current_uin extra.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String platFormName = bundle.getString("platformId");
            if (YSDKTextUtils.ckIsEmpty(platFormName)) {
                platFormName = bundle.getString("platform");
            }
            String qqMsdkName = "qq_m";
            if (qqMsdkName.equals(platFormName)) {
                wakeup = handleQQIntent(intent);
            } else {
                String openid = bundle.getString("current_uin");
                if (!YSDKTextUtils.ckIsEmpty(openid)) {
                    //openid不为空则肯定是手Q拉起
                    wakeup = handleQQIntent(intent);
                }
            }
        }
        return wakeup;
    }

    @Override
    public Object getPlatformObject() {
        return mTencent;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        Logger.d(LOG_TAG, "onActivityResult requestCode:" + requestCode);
        Logger.d(LOG_TAG, "onActivityResult resultCode:" + resultCode);
        // Only these two request codes are passed to the Tencent SDK. Each gets a fresh user-login
        // request, so elapsed time in the report counts from the result, not from authLoginAsync.
        // Returns false for other codes so other modules can claim them.
        if (requestCode == 11101 || requestCode == 10102) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
            mLoginCallback.setLoginRequest(loginRequest);
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginCallback);
            return true;
        }
        return false;
    }

    // ----------QQ用户本地存储操作 begin---------------
    private QQUserLoginRet readLastQQUserLoginRetFormDB() {
        Logger.d(LOG_TAG, "read Last QQUserLoginRet Form DB");
        return QQUserTableModel.readLastUserLoginRet();
    }

    /**
     * Updates mLocalLoginRet as well as the table, so later getQQUserLoginRet calls see the new
     * login without reading the DB.
     */
    private void saveQQUserLoginRetToDB(QQUserLoginRet ret) {
        Logger.d(LOG_TAG, "save QQUserLoginRet To DB");
        mLocalLoginRet = ret;
        QQUserTableModel.saveUserLoginRet(ret);
    }

    /**
     * Loads the DB record only when the memory copy is empty. It then stamps ret and flag on that
     * shared object by comparing now (in epoch seconds) against each expiry minus its margin; the
     * access token is checked first.
     */
    private QQUserLoginRet getQQUserLoginRet() {
        Logger.d(LOG_TAG, "getQQUserLoginRet");
        if (mLocalLoginRet == null) {
            mLocalLoginRet = readLastQQUserLoginRetFormDB();
        }

        long curtime = System.currentTimeMillis() / 1000;
        // Example: with access_token_expire 1,000,000, a curtime of 913,601 exceeds 1,000,000 -
        // 86,400 = 913,600 and gives flag 101001. Only when both tokens pass does the record get
        // RET_SUCC and flag 0.
        if (curtime > mLocalLoginRet.access_token_expire - DEFAULT_QQ_ACCESSTOKEN_BUFFER) {
            mLocalLoginRet.ret = BaseRet.RET_FAIL;
            mLocalLoginRet.flag = 101001;
        } else if (curtime > mLocalLoginRet.pay_token_expire - DEFAULT_QQ_PAYTOKEN_BUFFER) {
            mLocalLoginRet.ret = BaseRet.RET_FAIL;
            mLocalLoginRet.flag = 101002;
        } else {
            mLocalLoginRet.ret = BaseRet.RET_SUCC;
            mLocalLoginRet.flag = 0;
        }
        Logger.d(LOG_TAG, "getQQUserLoginRet：" + mLocalLoginRet.flag);
        return mLocalLoginRet;
    }

    /**
     * Adds the access token as type 1 and the pay token as type 2, each with its stored expiry,
     * and always sets platform to 1. With a null record no tokens are added here.
     */
    private UserLoginRet qqUserLoginRet2UserLoginRet(QQUserLoginRet ret) {
        Logger.d(LOG_TAG, "QQUserLoginRet2UserLoginRet");
        UserLoginRet loginRet = new UserLoginRet(ret);
        loginRet.platform = 1;
        if (ret != null) {
            UserToken accToken = new UserToken();
            accToken.type = 1;
            accToken.value = ret.access_token;
            accToken.expiration = ret.access_token_expire;
            loginRet.token.add(accToken);

            UserToken payToken = new UserToken();
            payToken.type = 2;
            payToken.value = ret.pay_token;
            payToken.expiration = ret.pay_token_expire;
            loginRet.token.add(payToken);
        }
        return loginRet;
    }
    // ----------QQ用户本地存储操作 end---------------

    // ----------QQ登陆业务逻辑 begin---------------
    private void authLoginAsync() {
        // Runs on the UI looper because it needs the current Activity. Both a missing SDK instance
        // and a missing Activity give flag 1005, which is reported to the game and to stats.
        UserTips.showQQLoginTips();
        Activity activity = YSDKSystem.getInstance().getActivity();

        if (mTencent == null || activity == null) {
            QQUserLoginRet ret = new QQUserLoginRet();
            ret.platform = 1;
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 1005;
            ret.msg = "qq sdk init failed";
            notifyGameLogin(ret, LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN);
            reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN, ret, null, System.currentTimeMillis());
            return;
        }

        // Clears the SDK's open id and token before the new login. The expiry of 0 makes
        // setLoginInfoToOpenSDK pass a negative remaining time (0 minus now).
        setLoginInfoToOpenSDK("", "", 0);

        Logger.w(LOG_TAG, activity.toString());
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.requestStartTime = System.currentTimeMillis();
        loginRequest.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
        mLoginCallback.setLoginRequest(loginRequest);
        // The QQLoginCallback set just above receives the result, and onComplete continues with
        // the server token check.
        mTencent.login(activity, "all", mLoginCallback);
    }

    /**
     * Same flow as localLoginAsync, but with the auto-login ticket. In QQUserCheckResponesHandler
     * this skips the anti-addiction check, hides certain server failures from the game, and
     * reports login type 2.
     */
    private void autoLoginAsync() {
        Logger.d("autoLoginAsync");
        QQUserLoginRet localLoginRet = getQQUserLoginRet();
        // Flag 3100 is produced when the local expiry check in getQQUserLoginRet fails. No request
        // is sent in that case.
        if (localLoginRet == null || localLoginRet.ret != BaseRet.RET_SUCC) {
            QQUserLoginRet ret = new QQUserLoginRet();
            ret.platform = 1;
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 3100;
            ret.msg = "qq local token invalid";
            notifyGameLogin(ret, LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN);
            reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN, ret, null, System.currentTimeMillis());
        } else {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.tempRet = localLoginRet;
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN;
            QQUserCheckResponesHandler responseHandler = new QQUserCheckResponesHandler(loginRequest);
            QQUserCheckRequest request = new QQUserCheckRequest(loginRequest.ticket, localLoginRet, responseHandler);
            YSDKServer.getInstance().doRequest(request);
        }
    }

    private void localLoginAsync() {
        Logger.d("localLoginAsync");
        // A locally valid record is still checked with the server through QQUserCheckRequest. The
        // CHECK_TOKEN ticket makes the game see login type 1 and sends a success through the
        // anti-addiction rules.
        QQUserLoginRet localLoginRet = getQQUserLoginRet();
        if (localLoginRet == null || localLoginRet.ret != BaseRet.RET_SUCC) {
            QQUserLoginRet ret = new QQUserLoginRet();
            ret.platform = 1;
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 3100;
            ret.msg = "qq local token invalid";
            notifyGameLogin(ret, LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN);
            reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN, ret, null, System.currentTimeMillis());
        } else {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.tempRet = localLoginRet;
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN;
            QQUserCheckResponesHandler responseHandler = new QQUserCheckResponesHandler(loginRequest);
            QQUserCheckRequest request = new QQUserCheckRequest(loginRequest.ticket, localLoginRet, responseHandler);
            YSDKServer.getInstance().doRequest(request);
        }
    }

    //防沉迷流程请求登录后，带实名校验重新验证登录态
    private void verifyRealnameLoginAsync(QQUserLoginRet ret, int visitorSwitch) {
        // Re-checks the same record with isCheckRealName set and the visitor switch attached. The
        // user-login ticket means it is reported as a Click event and notified as login type 0. A
        // null record is ignored without any notification.
        if (ret != null) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.tempRet = ret;
            loginRequest.requestStartTime = System.currentTimeMillis();
            loginRequest.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
            loginRequest.isCheckRealName = true;
            QQUserCheckResponesHandler responseHandler = new QQUserCheckResponesHandler(loginRequest);
            QQUserCheckRequest request = new QQUserCheckRequest(loginRequest.ticket, ret, responseHandler);
            request.setVisitorSwitch(visitorSwitch);
            YSDKServer.getInstance().doRequest(request);
        }
    }

    private void launchLoginAsync() {
        QQUserLoginRet ret = mLaunchLoginRet;
        // Only a launch record that handleQQIntent marked RET_SUCC, which needs both an atoken and
        // a ptoken in the intent, goes on to the server check. Anything else, including no record,
        // fails with flag 3100.
        if (ret == null || ret.ret != BaseRet.RET_SUCC) {
            ret = new QQUserLoginRet();
            ret.platform = 1;
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 3100;
            ret.msg = "qq launch token invalid";
            notifyGameLogin(ret, LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN);
            reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN, ret, null, System.currentTimeMillis());
        } else if (ret.platform == 1) {
            loginWithQQLaunchRecord(ret);
        }
    }

    /**
     * Receives the interactive login result from the Tencent SDK. Every branch reads mRequest, so
     * setLoginRequest must be called before the SDK can call back.
     */
    private class QQLoginCallback implements IUiListener {
        private LoginRequest mRequest = null;

        public QQLoginCallback(LoginRequest request) {
            mRequest = request;
        }

        public QQLoginCallback() {
        }

        public void setLoginRequest(LoginRequest request) {
            mRequest = request;
        }

        @Override
        public void onCancel() {
            // Flag 1001 marks a cancelled login, and the game is notified with the ticket of the
            // current request.
            Logger.d("QQLoginCallback onCancel");
            QQUserLoginRet ret = new QQUserLoginRet();
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 1001;
            ret.msg = "qq login user canceled";
            notifyGameLogin(ret, mRequest.ticket);
            reportQQLoginEvent(mRequest.ticket, ret, null, mRequest.requestStartTime);
        }

        @Override
        public void onWarning(int arg0) {
            Logger.d(LOG_TAG, "QQLoginCallback onWarning " + arg0);
        }

        @Override
        public void onComplete(Object arg0) {
            Logger.d("QQLoginCallback onComplete");

            if (arg0 instanceof JSONObject) {
                JSONObject obj = (JSONObject) arg0;
                QQUserLoginRet ret;
                try {
                    String access_token = obj.optString("access_token");
                    // expires_in is a relative lifetime in seconds. It is turned into an absolute
                    // epoch-second expiry below by adding the current time. A missing or
                    // non-numeric value throws JSONException, which sends the result to the
                    // 101003 failure branch.
                    long access_token_expire = obj.getLong("expires_in");
                    ret = new QQUserLoginRet();
                    ret.open_id = obj.optString("openid");
                    long curtime = System.currentTimeMillis() / 1000;
                    // An empty access token gives flag 101000, but parsing goes on. If pay_token,
                    // pf or pfkey is then missing, getString throws and the result becomes flag
                    // 101003 instead.
                    if (TextUtils.isEmpty(access_token)) {
                        ret.ret = BaseRet.RET_FAIL;
                        ret.flag = 101000;
                    } else {
                        ret.ret = BaseRet.RET_SUCC;
                        ret.flag = 0;
                        ret.access_token = access_token;
                        ret.access_token_expire = curtime + access_token_expire;
                    }
                    ret.pay_token = obj.getString("pay_token");
                    // The pay-token expiry does not come from the response. It is always now plus
                    // six days, for example 1,000,000 + 518,400 = 1,518,400.
                    ret.pay_token_expire = curtime + DEFAULT_QQ_PATYOKEN_EXPIRATION;
                    ret.pf = obj.getString("pf");
                    ret.pf_key = obj.getString("pfkey");
                    // Stored in milliseconds, while both token expiries above are in epoch
                    // seconds.
                    ret.create_timestamp = System.currentTimeMillis();

                    // A successful parse is not a login yet. The candidate goes into the request's
                    // tempRet and is checked with the server, and only QQUserCheckResponesHandler
                    // notifies the game.
                    if (ret.ret == BaseRet.RET_SUCC) {
                        Logger.d(" YSDK_LOGIN_QQ","check token");
                        mRequest.tempRet = ret;
                        QQUserCheckResponesHandler responseHandler = new QQUserCheckResponesHandler(mRequest);
                        QQUserCheckRequest request = new QQUserCheckRequest(mRequest.ticket, ret, responseHandler);
                        YSDKServer.getInstance().doRequest(request);
                    } else {// accesstoken为空按登录失败处理
                        Logger.d(" YSDK_LOGIN_QQ","token empty");
                        notifyGameLogin(ret, mRequest.ticket);
                        reportQQLoginEvent(mRequest.ticket, ret, null, mRequest.requestStartTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ret = new QQUserLoginRet();
                    ret.platform = 1;
                    ret.ret = BaseRet.RET_FAIL;
                    ret.flag = 101003;
                    ret.msg = e.toString();
                    notifyGameLogin(ret, mRequest.ticket);
                    reportQQLoginEvent(mRequest.ticket, ret, null, mRequest.requestStartTime);
                }
            } else {
                //OnComplete参数不对，按登录失败处理，不回调游戏
                Logger.d(" YSDK_LOGIN_QQ","qq login callback obj err");
                Logger.d("QQLoginCallback onComplete ，arg0 instanceof JSONObject ");
                QQUserLoginRet ret = new QQUserLoginRet();
                ret.ret = BaseRet.RET_FAIL;
                ret.flag = 101003;
                ret.msg = "QQLoginCallback onComplete ，arg0 instanceof JSONObject ";
                reportQQLoginEvent(mRequest.ticket, ret, null, mRequest.requestStartTime);
            }
        }

        @Override
        public void onError(UiError arg0) {
            // Flag 1002. The SDK error code and detail are copied into msg for the game and the
            // stats report.
            QQUserLoginRet ret = new QQUserLoginRet();
            ret.platform = 1;
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 1002;
            ret.msg = "QQLoginCallback onError " + arg0.errorCode + " " + arg0.errorDetail;
            notifyGameLogin(ret, mRequest.ticket);
            reportQQLoginEvent(mRequest.ticket, ret, null, mRequest.requestStartTime);
        }
    }

    // 检查登录后的用户真实信息，回调到游戏
    private class QQUserCheckResponesHandler implements
            HttpResponseHandler<QQUserCheckResponse> {
        /**
         * Shared with RegisterRealNameListenerHandle, which reads request.tempRet and
         * request.ticket after the real-name page closes.
         */
        private LoginRequest request = null;

        public QQUserCheckResponesHandler(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onResponse(QQUserCheckResponse response) {
            // On success, the server fields are merged into tempRet. Auto-login commits directly:
            // report, push to SDK, save, notify. Other tickets go through the anti-addiction rules
            // first.
            if (response.ret == BaseRet.RET_SUCC) {
                request.tempRet.parseQQLoginResponse(response);
                Map<String, String> eventParam = new HashMap<String, String>();
                eventParam.put("isFirst", String.valueOf(response.first));
                if (request.ticket == LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN) {
                    reportQQLoginEvent(request.ticket, request.tempRet, eventParam, request.requestStartTime);
                    setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
                            request.tempRet.access_token_expire);
                    saveQQUserLoginRetToDB(request.tempRet);
                    notifyGameLogin(request.tempRet, request.ticket);
                } else {
                    //防沉迷逻辑
                    if (!AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(response.judgeLoginData,
                            response.visitorLoginData, new QQLoginAntiAddictCallback(request, eventParam),request.isCheckRealName)) {
                        // This branch runs when checkAntiAddictionLoginRules returns false. When
                        // it returns true, nothing is committed here, and the
                        // QQLoginAntiAddictCallback passed in decides the outcome.
                        reportQQLoginEvent(request.ticket, request.tempRet, eventParam, request.requestStartTime);
                        setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
                                request.tempRet.access_token_expire);
                        saveQQUserLoginRetToDB(request.tempRet);
                        notifyGameLogin(request.tempRet, request.ticket);
                    }
                }
            } else {
                // Flag 1200 goes to the real-name path, which may still end in a successful login;
                // see handleNotRegisterRealName.
                if (1200 == response.flag) { //实名登验证未通过
                    handleNotRegisterRealName(response);
                } else {
                    // 用户不需要主动登录的场景
                    if (isNotNeedNotifyUser(response)) {
                        return;
                    } else {
                        QQUserLoginRet resultLoginRet = new QQUserLoginRet();
                        resultLoginRet.ret = BaseRet.RET_FAIL;
                        // Flag 100105 wraps the server failure, and the server's own flag is kept
                        // in errorCode so both reach the stats report.
                        resultLoginRet.flag = 100105;
                        resultLoginRet.errorCode = response.flag;
                        resultLoginRet.msg = response.msg;
                        resultLoginRet.open_id = request.tempRet.open_id;
                        notifyGameLogin(resultLoginRet, request.ticket);
                        reportQQLoginEvent(request.ticket, resultLoginRet, null, request.requestStartTime);
                    }
                }

                // Only verifyRealnameLoginAsync sets isCheckRealName. On its failure paths, the
                // anti-addiction module is told its registration window is closed.
                if (request.isCheckRealName) {
                    AntiAddictionApi.getInstance().onRegisterWindowClose();
                }
            }
        }

        private void handleNotRegisterRealName(final QQUserCheckResponse response) {
            request.tempRet.parseQQLoginResponse(response);
            // Interactive and launch logins open the real-name page and wait for
            // RegisterRealNameListenerHandle. Token-check and auto logins commit the login anyway,
            // with isFirst taken from the response.
            if (request.ticket == LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN
                    || LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN == request.ticket) {
                RegisterRealNameListenerHandle tempHandle = new RegisterRealNameListenerHandle(this);
                Logger.d(LOG_TAG, "showRegisterPage");
                RealNameApi.getInstance().showRegisterPage(ePlatform.QQ, request.tempRet.open_id,
                        request.tempRet.access_token, ((QQUserLoginRet)request.tempRet).nick_name, tempHandle);
            } else {
                Logger.d(LOG_TAG, "need register real name but not first login:" + request.ticket);
                setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
                        request.tempRet.access_token_expire);
                saveQQUserLoginRetToDB(request.tempRet);
                notifyGameLogin(request.tempRet, request.ticket);
                Map<String, String> params = new HashMap<String, String>();
                params.put("isFirst", String.valueOf(response.first));
                reportQQLoginEvent(request.ticket, request.tempRet, params, request.requestStartTime);
            }
        }

        /**
         * True only for the auto-login ticket combined with server flag 100000, 100101, 100102 or
         * -65. The same four flags make QQQureyUserInfoResponesHandler fall back to the local user
         * cache.
         */
        private boolean isNotNeedNotifyUser(QQUserCheckResponse response) {
            return request.ticket == LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN
                    && (100000 == response.flag
                    || 100101 == response.flag
                    || 100102 == response.flag
                    || -65 == response.flag);
        }
    }
    // ----------QQ登陆业务逻辑 end---------------

    // ----------防沉迷相关逻辑 begin---------------
    private class QQLoginAntiAddictCallback implements LoginAntiAddictCallBack {

        private LoginRequest request;
        /**
         * The map created in onResponse, holding isFirst. reportQQLoginEvent writes more keys into
         * this same map each time it is used.
         */
        private Map<String, String> map;

        public QQLoginAntiAddictCallback(LoginRequest request, Map<String, String> map) {
            this.request = request;
            this.map = map;
        }

        //通知游戏注册信息
        @Override
        public void onRegisterRealName() {
            // Fails the login on the shared tempRet with flag 3103. Nothing is saved or pushed to
            // the SDK.
            QQUserLoginRet ret = request.tempRet;
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 3103;
            ret.msg = "user need register realname";
            notifyGameLogin(ret, request.ticket);
            reportQQLoginEvent(request.ticket, ret, map, request.requestStartTime);
        }

        @Override
        public void onExecuteInstruction(AntiAddictRet instruction) {
            // Commits the checked login (push to SDK, save, notify, report) once the
            // anti-addiction module has an instruction for it.
            setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
                    request.tempRet.access_token_expire);
            saveQQUserLoginRetToDB(request.tempRet);
            notifyGameLogin(request.tempRet, request.ticket);
            reportQQLoginEvent(request.ticket, request.tempRet, map, request.requestStartTime);
        }

        //请求防沉迷登录
        @Override
        public void onRequestLogin(int loginType) {
            // Sends the record back to the background looper, where verifyRealnameLoginAsync
            // re-checks it with real-name checking on and loginType as the visitor switch.
            Message msg = new Message();
            msg.what = MSG_QQ_REALNAME_LOGIN;
            msg.arg1 = loginType;
            msg.obj = request.tempRet;
            mBgHandler.sendMessage(msg);
        }

        @Override
        public void onVisitorLogin() {
            // Forces success on tempRet whatever the server check said, then commits it the same
            // way as a normal login.
            QQUserLoginRet ret = request.tempRet;
            ret.ret = BaseRet.RET_SUCC;
            ret.flag = 0;
            ret.msg = "visitor login";
            setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
                    request.tempRet.access_token_expire);
            saveQQUserLoginRetToDB(request.tempRet);
            notifyGameLogin(request.tempRet, request.ticket);
            reportQQLoginEvent(request.ticket, ret, map, request.requestStartTime);
        }
    }

    /**
     * Bridges the real-name page result back into the login flow that opened it, through the
     * wrapped handler's request.
     */
    private class RegisterRealNameListenerHandle implements RealNameInnerListener {
        private QQUserCheckResponesHandler mQQLoginResponseHandler = null;

        public RegisterRealNameListenerHandle(QQUserCheckResponesHandler responesHandler) {
            mQQLoginResponseHandler = responesHandler;
        }

        //通知游戏注册信息
        @Override
        public void OnRegisterRealNameNotify(BaseRet ret) {
            Logger.d(LOG_TAG, "OnRegisterRealNameNotify:" + ret.toString());
            if (ret.ret == BaseRet.RET_SUCC) {
                // On success, the pending tempRet is marked RET_SUCC with flag 0, the marker
                // OnRegisterRealNameNotify is appended to its msg, and it is then saved, pushed to
                // the SDK, reported and notified.
                mQQLoginResponseHandler.request.tempRet.ret = BaseRet.RET_SUCC;
                mQQLoginResponseHandler.request.tempRet.flag = 0;
                mQQLoginResponseHandler.request.tempRet.msg = mQQLoginResponseHandler.request.tempRet.msg + "OnRegisterRealNameNotify";
                saveQQUserLoginRetToDB(mQQLoginResponseHandler.request.tempRet);
                setLoginInfoToOpenSDK(mQQLoginResponseHandler.request.tempRet.open_id, mQQLoginResponseHandler.request.tempRet.access_token,
                        mQQLoginResponseHandler.request.tempRet.access_token_expire);
                reportQQLoginEvent(mQQLoginResponseHandler.request.ticket, mQQLoginResponseHandler.request.tempRet, null, mQQLoginResponseHandler.request.requestStartTime);
                notifyGameLogin(mQQLoginResponseHandler.request.tempRet, mQQLoginResponseHandler.request.ticket);
            } else {
                //注册失败的处理
                QQUserLoginRet respLoginRet = new QQUserLoginRet();
                // Flag 3101 on a new record that keeps only the open id, so the game gets no
                // tokens for a failed registration.
                respLoginRet.ret = BaseRet.RET_FAIL;
                respLoginRet.flag = 3101;
                respLoginRet.msg = "RegisterRealName failed," + ret.msg;
                respLoginRet.open_id = mQQLoginResponseHandler.request.tempRet.open_id;
                reportQQLoginEvent(mQQLoginResponseHandler.request.ticket, respLoginRet, null, mQQLoginResponseHandler.request.requestStartTime);
                notifyGameLogin(respLoginRet, mQQLoginResponseHandler.request.ticket);
            }
        }
    }
    // ----------防沉迷逻辑 end---------------

    // ----------业务辅助函数 begin-----------------------------
    private void setLoginInfoToOpenSDK(String openid, String accesstoken, long access_token_expire) {
        // Null ids become empty strings before they reach the Tencent object. Nothing is set when
        // mTencent is null.
        if (openid == null) {
            openid = "";
        }

        if (accesstoken == null) {
            accesstoken = "";
        }

        if (mTencent != null) {
            mTencent.setOpenId(openid);
            long curTime = System.currentTimeMillis() / 1000;
            // Tencent.setAccessToken takes the remaining lifetime in seconds as a string, not an
            // absolute time. Example: expiry 8,776,000 at now 1,000,000 passes "7776000".
            long leftTime = access_token_expire - curTime;
            mTencent.setAccessToken(accesstoken, leftTime + "");
        }
    }

    /**
     * Every login result reaches the game through here. The ticket chooses the login type: user
     * login and wakeup give 0, token check gives 1, auto login gives 2, and an unknown ticket
     * leaves it unset.
     */
    private void notifyGameLogin(QQUserLoginRet ret, int requestTicket) {
        if (ret == null) {
            // 避免ret空指针逻辑
            ret = new QQUserLoginRet();
            ret.ret = BaseRet.RET_FAIL;
            ret.flag = 1002;
            ret.msg = "notify game login ret is null";
        }

        switch (requestTicket) {
            case LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN:
            case LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN:
                ret.setLoginType(0);
                break;
            case LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN:
                ret.setLoginType(1);
                break;
            case LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN:
                ret.setLoginType(2);
                break;
            default:
                break;
        }

        // With no listener set, the result is dropped, although callers still write their stats
        // event.
        if (mUserListener != null && ret != null) {
            UserLoginRet loginRet = qqUserLoginRet2UserLoginRet(ret);
            mUserListener.OnLoginNotify(loginRet);
        }
    }

    /**
     * Launch records use the wakeup ticket, so a flag-1200 response opens the real-name page, as
     * an interactive login does.
     */
    private void loginWithQQLaunchRecord(QQUserLoginRet oriRet) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.tempRet = oriRet;
        loginRequest.requestStartTime = System.currentTimeMillis();
        loginRequest.ticket = LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN;
        QQUserCheckResponesHandler responseHandler = new QQUserCheckResponesHandler(loginRequest);
        QQUserCheckRequest request = new QQUserCheckRequest(loginRequest.ticket, oriRet, responseHandler);
        YSDKServer.getInstance().doRequest(request);
    }

    /**
     * Builds the wakeup result for the game from all intent extras. As a side effect, it stores a
     * candidate login in mLaunchLoginRet for a later loginWithLaunchRecord.
     */
    private WakeupRet handleQQIntent(Intent aIntent) {
        Bundle bundle = aIntent.getExtras();
        // openid is preferred, with current_uin as the fallback, matching the test in
        // handleIntent.
        String openId = bundle.getString("openid");
        if (YSDKTextUtils.ckIsEmpty(openId)) {
            openId = bundle.getString("current_uin");
        }
        WakeupRet wakeUp = new WakeupRet();
        wakeUp.platform = 1;
        wakeUp.open_id = openId;
        Vector<KVPair> info = CommonUtils.bundleToVector(bundle);
        wakeUp.ext_info = info;
        QQUserLoginRet qqTempRet = new QQUserLoginRet();
        qqTempRet.platform = 1;
        qqTempRet.open_id = openId;
        String atoken = bundle.getString("atoken");
        String ptoken = bundle.getString("ptoken");
        // Both tokens must be non-empty for the record to get RET_SUCC. Expiries are set from now,
        // using the 90-day and six-day defaults.
        if (!YSDKTextUtils.ckIsEmpty(atoken) && !YSDKTextUtils.ckIsEmpty(ptoken)) {
            long curtime = System.currentTimeMillis() / 1000;
            qqTempRet.flag = 103002;
            qqTempRet.access_token = atoken;
            qqTempRet.access_token_expire = curtime + DEFAULT_QQ_ACCESSTOKEN_EXPIRATION;
            qqTempRet.pay_token = ptoken;
            qqTempRet.pay_token_expire = curtime + DEFAULT_QQ_PATYOKEN_EXPIRATION;
            qqTempRet.ret = BaseRet.RET_SUCC;
            qqTempRet.flag = 0;
        }

        String pfKey = bundle.getString("pfKey");
        if (!YSDKTextUtils.ckIsEmpty(pfKey)) {
            qqTempRet.pf_key = pfKey;
        }

        // Replaces any earlier launch record, even one without tokens, which launchLoginAsync will
        // then reject.
        mLaunchLoginRet = qqTempRet;
        return wakeUp;
    }
    // ----------业务辅助函数 end-----------------

    private class HandlerInUI extends Handler {
        /**
         * Handles only MSG_QQ_AUTH_LOGIN; other codes are ignored.
         */
        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QQ_AUTH_LOGIN:
                    authLoginAsync();
                    break;
                default:
                    break;
            }
        }
    }

    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // All background codes are handled by dealWithBGMessage.
            dealWithBGMessage(msg);
        }
    }

    // ----------QQ用户信息查询 begin-------------------
    private class RelationRequest {
        /**
         * Stats tickets for user-info queries: remote success, local-cache success, local-cache
         * miss, no valid login, and remote failure.
         */
        private static final int REQUEST_TICKET_QQ_USER_REMOTE_SUCC = 0;
        private static final int REQUEST_TICKET_QQ_USER_LOCAL_SUCC = 1;
        private static final int REQUEST_TICKET_QQ_USER_LOCAL_BAD = 2;
        private static final int REQUEST_TICKET_QQ_USER_LOGIN_BAD = 3;
        private static final int REQUEST_TICKET_QQ_USER_REMOTE_BAD = 4;

        public long requestStartTime = 0;
        /**
         * Open id captured when the query is sent, so a cache lookup uses it even if the stored
         * login changes in the meantime.
         */
        public String openId = "";
        public UserRelationListener listener = null;
    }

    private void notifyGameRelation(UserRelationRet ret) {
        // Fallback for queries made without their own listener. With no mUserListener set, the
        // result is dropped.
        if (mUserListener != null && ret != null) {
            mUserListener.OnRelationNotify(ret);
        }
    }

    private void queryUserInfoAsync(UserRelationListener listener) {
        Logger.d("queryUserInfoAsync");

        // Queries run only with a locally valid login. Otherwise the listener, or mUserListener,
        // gets flag 3100 right away and no request is sent.
        QQUserLoginRet qqUserRet = getQQUserLoginRet();
        if (qqUserRet == null || qqUserRet.ret != BaseRet.RET_SUCC) {
            UserRelationRet relationRet = new UserRelationRet();
            relationRet.info_type = 1;
            relationRet.platform = 1;
            relationRet.ret = BaseRet.RET_FAIL;
            relationRet.flag = 3100;

            if (listener != null) {
                Logger.d("notify relation to :" + listener.toString());
                listener.OnRelationNotify(relationRet);
            } else {
                notifyGameRelation(relationRet);
            }
            reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOGIN_BAD, relationRet.flag, relationRet.msg,
                    qqUserRet.open_id, null, System.currentTimeMillis());
        } else {
            // Reads the cached record again, which re-stamps its expiry state, and sends its open
            // id and access token with the query.
            QQUserLoginRet localLoginRet = getQQUserLoginRet();
            RelationRequest reqRequest = new RelationRequest();
            reqRequest.requestStartTime = System.currentTimeMillis();
            reqRequest.openId = localLoginRet.open_id;
            reqRequest.listener = listener;
            QQQureyUserInfoResponesHandler respReponesHandler = new QQQureyUserInfoResponesHandler(reqRequest);
            QQQureyUserInfoRequest respRequest = new QQQureyUserInfoRequest(localLoginRet.open_id,
                    localLoginRet.access_token, respReponesHandler);
            YSDKServer.getInstance().doRequest(respRequest);
        }
    }

    private class QQQureyUserInfoResponesHandler implements
            HttpResponseHandler<QQQueryUserInfoResponse> {
        private RelationRequest request = null;

        public QQQureyUserInfoResponesHandler(RelationRequest request) {
            this.request = request;
        }

        @Override
        public void onResponse(QQQueryUserInfoResponse response) {
            // Every outcome sets info_type 1 and platform 1 and is delivered exactly once, at the
            // end of this method.
            UserRelationRet respRelationRet = new UserRelationRet();
            respRelationRet.info_type = 1;
            respRelationRet.platform = 1;
            if (response.ret == BaseRet.RET_SUCC) { //远端数据返回成功
                // A successful response without info becomes flag 3201 and is reported as a remote
                // failure.
                if (response.info != null) {
                    respRelationRet.ret = BaseRet.RET_SUCC;
                    respRelationRet.flag = 0;
                    respRelationRet.msg = "qq query user info succ!";
                    respRelationRet.persons.add(response.info);

                    reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_SUCC,
                            respRelationRet.flag, respRelationRet.msg, request.openId, null, request.requestStartTime);
                } else {
                    respRelationRet.ret = BaseRet.RET_FAIL;
                    respRelationRet.flag = 3201;
                    respRelationRet.msg = response.toString();

                    reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD, respRelationRet.flag, respRelationRet.msg,
                            request.openId, null, request.requestStartTime);
                }
            } else {
                // 这几类错误码先尝试读取本地缓存的用户信息
                if (100000 == response.flag
                        || 100101 == response.flag
                        || 100102 == response.flag
                        || -65 == response.flag) {
                    // Looks up the cached person by the open id saved in the request. A hit counts
                    // only if it has a non-empty openId; a miss gives flag 100105.
                    UserInnerPersonInfo info = QQUserTableModel.readPersonInfoByOpenId(request.openId);
                    if (info != null && !YSDKTextUtils.ckIsEmpty(info.openId)) {
                        respRelationRet.ret = BaseRet.RET_SUCC;
                        respRelationRet.flag = 0;
                        respRelationRet.msg = "qq query user info succ from local cache!";
                        respRelationRet.persons.add(info);
                        reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_SUCC,
                                respRelationRet.flag, respRelationRet.msg, request.openId, null, request.requestStartTime);
                    } else {
                        respRelationRet.ret = BaseRet.RET_FAIL;
                        respRelationRet.flag = 100105;
                        respRelationRet.msg = "qq query user info from local cache failed!" + response.toString();
                        reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_BAD, respRelationRet.flag, respRelationRet.msg,
                                request.openId, null, request.requestStartTime);
                    }
                } else {
                    respRelationRet.ret = BaseRet.RET_FAIL;
                    respRelationRet.flag = 100105;
                    respRelationRet.msg = response.toString();
                    reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD, respRelationRet.flag, respRelationRet.msg,
                            request.openId, null, request.requestStartTime);
                }
            }

            // The per-call listener takes priority. Without one, the result goes to mUserListener.
            if (request.listener != null) {
                Logger.d("notify relation to :" + request.listener.toString());
                request.listener.OnRelationNotify(respRelationRet);
            } else {
                notifyGameRelation(respRelationRet);
            }
        }
    }
    // ----------QQ用户信息查询 end-------------------

    // ----------数据上报 begin-------------------
    private void reportQQLoginEvent(int ticket, QQUserLoginRet ret, Map<String, String> eventParams, long startTime) {
        // Writes one success or failure event per login outcome, chosen by whether flag is 0, with
        // the login type and error codes as parameters.
        Logger.d("reportQQLogin");
        StatConstants.EventType eventType = StatConstants.EventType.Default;
        String ticketStr;
        // Maps each ticket to its value plus one as the loginType string (user login 0 gives "1",
        // auto 2 gives "3"). Only the user-login ticket is reported as a Click event.
        switch (ticket) {
            case LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN:
                ticketStr = "3";
                break;
            case LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN:
                ticketStr = "2";
                break;
            case LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN:
                ticketStr = "4";
                break;
            case LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN:
                ticketStr = "1";
                eventType = StatConstants.EventType.Click;
                break;
            default:
                ticketStr = "0";
                break;
        }

        // A caller's map is reused rather than copied, so these puts also change the caller's map.
        Map<String, String> eventParam = new HashMap<String, String>();
        if (eventParams != null) {
            eventParam = eventParams;
        }

        try {
            eventParam.put("ticket", ticket + "");
            // Overwrites any isFirst put in by the caller with ret.getUserType().
            eventParam.put("isFirst", String.valueOf(ret.getUserType()));
            eventParam.put("channel", YSDKSystem.getInstance().getChannelId());
            eventParam.put("regChannel", ret.getRegChannel());
            eventParam.put("offerid", YSDKSystem.getInstance().getOfferId());
            eventParam.put("loginType", ticketStr);
            eventParam.put("loginPlatform", STAT_LOGIN_PLATFORM_QQ);
            eventParam.put("loginErrorCode", String.valueOf(ret.flag));
            eventParam.put("loginResponseErrorCode", String.valueOf(ret.errorCode));
            eventParam.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState()?"1":"0");
            Logger.d("loginIsVisitor" + (AntiAddictionApi.getInstance().isVisitorState()?"1":"0"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret.flag == 0) {
            StatHelper.reportEventData("YSDK_User_Login_Success", ret.flag,
                    ret.msg, ret.platform, ret.open_id, eventParam, startTime, true, eventType, "");
        } else {
            StatHelper.reportEventData("YSDK_User_Login_Fail", ret.flag,
                    ret.msg, ret.platform, ret.open_id, eventParam, startTime, true, eventType, "");
        }
    }

    /**
     * Each query outcome is reported under the same event name, with the ticket added to the
     * parameters. A passed-in map is reused and gets the ticket key.
     */
    private void reportUserInfoEvent(int ticket, int retcode, String msg, String openid,
                                     Map<String, String> eventParams, long startTime) {
        Map<String, String> eventParam = new HashMap<String, String>();
        if (eventParams != null) {
            eventParam = eventParams;
        }
        eventParam.put("ticket", ticket + "");
        // Every ticket, including unknown ones, reaches the same reportApiEventWithDeviceInfo
        // call.
        switch (ticket) {
            case RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_SUCC:
                StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, retcode, msg, 1,
                        openid, eventParam, startTime, true);
                break;
            case RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD:
            case RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_BAD:
            default:
                StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, retcode, msg, 1,
                        openid, eventParam, startTime, true);
                break;
        }
    }
    // ----------数据上报 end-------------------

    protected class LoginRequest {
        /**
         * Tickets select how a login is notified, reported and checked: 0 interactive, 1 local
         * token check, 2 auto, 3 launch/wakeup.
         */
        private static final int REQUEST_TICKET_QQ_USER_LOGIN = 0;
        private static final int REQUEST_TICKET_QQ_USER_CHECK_TOKEN = 1;
        private static final int REQUEST_TICKET_QQ_AUTO_LOGIN = 2;
        private static final int REQUEST_TICKET_QQ_WAKEUP_LOGIN = 3;

        public long requestStartTime = 0;
        public boolean isCheckRealName = false;
        public int ticket;
        /**
         * The candidate login being checked. Response handlers and callbacks change this object in
         * place before saving or notifying it.
         */
        public QQUserLoginRet tempRet;
    }
}
