/*
 * Logs a player in as a guest. login() posts message 1 to a handler on the framework's looper 0,
 * and startLoginAsync then sends a GuestLoginRequest with the open_id and regChannel of the last
 * known guest record. GuestLoginCallback turns the response into a GuestLoginRet. On success the
 * anti-addiction check may take over; otherwise the result is saved to memory and GuestLoginStore,
 * sent to the UserListener and reported as a success or failure event. Message 2 repeats the
 * request in the register flow with a retry count. init() must run before login(), since it
 * creates the handler.
 */
package com.tencent.ysdk.module.user.impl.guest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.FrameworkManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatAction;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserModule;
import com.tencent.ysdk.module.user.impl.guest.db.GuestLoginStore;
import com.tencent.ysdk.module.user.impl.guest.net.GuestLoginRequest;
import com.tencent.ysdk.module.user.impl.guest.net.GuestLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends BaseModule implements UserModule {


    public static final String LOG_TAG = "YSDK_USER_GUEST";
    Handler handler;
    private UserListener userListener;

    // 当前用户信息
    private GuestLoginRet cachedLoginRet = null;

    private class GuestHandler extends Handler {
        public GuestHandler(Looper mLooper) {
            super(mLooper);
        }

        // 1: login with the cached record, 2: login again in the register flow (arg1 is the retry count)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.info(LOG_TAG, "loginAsync");
                    GuestUserModule.this.startLoginAsync();
                    break;
                case 2:
                    // Message 2 is acted on only when obj is a GuestLoginRet; the request itself
                    // is built from the cached record, not from obj.
                    if (msg.obj instanceof GuestLoginRet) {
                        retryLogin((GuestLoginRet) msg.obj, msg.arg1);
                    }
                    break;


            }
        }
    }

    class GuestLoginCallback implements RequestCallback {
        long timestamp = 0;
        /**
         * True only for requests from retryLogin. It is passed to the anti-addiction rule check,
         * and on a failed response it makes the callback close the register window.
         */
        private boolean registerFlow = false;

        public GuestLoginCallback(long timestamp, boolean registerFlow) {
            super();
            this.timestamp = timestamp;
            this.registerFlow = registerFlow;
        }

        public void handleLoginResult(GuestLoginResponse loginResp) {
            // Code 0 is success; any other code becomes a failure with ret 1 and flag 100105 that
            // carries the server errorCode and msg and is never saved to the store.
            if (loginResp.code == 0) {
                GuestLoginRet loginRet = new GuestLoginRet();
                loginRet.fromResponse(loginResp);
                // the login is only finished here when the anti-addiction check does not take it over
                if (!AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(loginResp.ruleType, loginResp.ruleParam, new LoginRulesCallback(this, loginRet), registerFlow)) {
                    // Saving before notifying means getLoginRecord called from OnLoginNotify
                    // returns this new record.
                    saveLoginRet(loginRet);
                    notifyLoginResult(loginRet);
                    reportGuestLogin(loginRet, timestamp);
                }
            } else {
                GuestLoginRet laststLoginRet = new GuestLoginRet();
                laststLoginRet.ret = 1;
                laststLoginRet.flag = 100105;
                laststLoginRet.errorCode =loginResp.errorCode;
                laststLoginRet.msg = loginResp.msg;
                notifyLoginResult(laststLoginRet);
                reportGuestLogin(laststLoginRet, timestamp);
                // Only retryLogin passes registerFlow true; startLoginAsync passes false, so a
                // plain login never closes the register window.
                if (registerFlow) {
                    AntiAddictionApi.getInstance().onRegisterWindowClose();
                }

            }

        }

        @Override
        public void onResult(Object statusObject) {

            // The result is cast without a check, so the request layer must deliver a
            // GuestLoginResponse.
            handleLoginResult((GuestLoginResponse) statusObject);

        }

    }

    @Override
    public void init() {
        super.init();
        Logger.info(LOG_TAG, "GuestUserModule init start");

        // Looper 0 sets the thread on which both message codes, and so every login request send,
        // are handled.
        Looper mlooper = FrameworkManager.getInstance().getLooper(0);
        handler = new GuestHandler(mlooper);
        Logger.info(LOG_TAG, "GuestUserModule init end");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger.info("YSDK_DOCTOR", "Guest OK-handleIntent");
        return null;
    }

    @Override
    public void setUserListener(UserListener userListener) {
        Logger.info("YSDK_DOCTOR", "Guest OK-setUserListener");
        this.userListener = userListener;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.info("YSDK_DOCTOR", "Guest OK-loginWithLaunchRecord");
    }

    @Override
    public void login() {
        Logger.info("YSDK_DOCTOR", "Guest OK-login");
        Message msg = new Message();
        // The caller only queues the work; the handler thread runs startLoginAsync.
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        Logger.info("YSDK_DOCTOR", "Guest OK-loginWithLocalRecord");
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger.info("YSDK_DOCTOR", "Guest OK-queryUserInfo");
        UserRelationRet relationRet = new UserRelationRet();
        // Guest accounts get no relation data: a fixed failure (ret 1, flag 3201, platform 7) goes
        // at once to the given listener or, when that is null, to the module's UserListener.
        relationRet.info_type = 1;
        relationRet.platform = 7;
        relationRet.ret = 1;
        relationRet.flag = 3201;
        if (userRelationListener != null) {
            Logger.info("notify relation to :"
                    + userRelationListener.toString());
            userRelationListener.OnRelationNotify(relationRet);
        } else {
            this.userListener.OnRelationNotify(relationRet);
        }
    }

    @Override
    public void logout() {
        Logger.info(LOG_TAG, "Guest OK-logout");
        // The store and the memory cache are both cleared, so the next getCachedLoginRet goes back
        // to GuestLoginStore.readLast.
        int userNum = GuestLoginStore.clear();
        this.cachedLoginRet = null;
        Logger.info("logoutAsync userNum:" + userNum);
    }

    private void startLoginAsync() {
        Logger.info("YSDK_DOCTOR", "Guest OK-loginAsync");
        // Start second for the stat report, e.g. 12345 ms gives 12; false marks this as the
        // normal, non-register flow.
        long timestamp = System.currentTimeMillis() / 1000L;
        RequestCallback loginCallback = new GuestLoginCallback(timestamp, false);
        // Without a cached or stored record an empty one is used, so a first-time request (no
        // openid) is sent; otherwise its open_id and regChannel identify the guest to the server.
        GuestLoginRet guestLoginRet = getCachedLoginRet();
        if (guestLoginRet == null) {
            guestLoginRet = new GuestLoginRet();
        }
        GuestLoginRequest request = new GuestLoginRequest(
                guestLoginRet.open_id,
                guestLoginRet.getRegChannel(), loginCallback);
        RequestManager.getInstance().send(request);
    }

    private void notifyLoginResult(GuestLoginRet loginRet) {

        if (loginRet == null) {
            loginRet = new GuestLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3000;
            loginRet.msg = "notify game login ret is null";
        }
        // Login type 0 is set on every result, success or failure.
        loginRet.setLoginType(0);
        if (userListener != null && loginRet != null) {
            UserLoginRet T = toUserLoginRet(loginRet);
            this.userListener.OnLoginNotify(T);
        }
    }

    private void retryLogin(GuestLoginRet loginRet, int retryCount) {
        if (loginRet != null) {
            // Each retry takes its own start second and runs with registerFlow true, so a failure
            // closes the register window.
            long timestamp = System.currentTimeMillis() / 1000L;
            RequestCallback loginCallback = new GuestLoginCallback(timestamp, true);
            GuestLoginRet guestLoginRet = getCachedLoginRet();
            GuestLoginRequest request = new GuestLoginRequest(
                    guestLoginRet.open_id,
                    guestLoginRet.getRegChannel(), loginCallback);
            // The retry count from message arg1 is only passed on to the request; this method
            // neither loops nor counts.
            request.retryCount = retryCount;
            RequestManager.getInstance().send(request);
        }
    }

    private void reportGuestLogin(GuestLoginRet loginRet, long timestamp) {
        Logger.info("reportGuestLogin");
        Map headers = new HashMap();
        try {
            headers.put("isFirst", String.valueOf(loginRet.getUserType()));
            headers.put("channel", FrameworkManager.getInstance().getChannel());
            headers.put("regChannel", loginRet.getRegChannel());
            headers.put("offerid", FrameworkManager.getInstance().getOfferId());
            headers.put("loginPlatform", "guest");
            headers.put("loginType", "6");

            // loginErrorCode holds the flag (0 on success), loginResponseErrorCode the server
            // errorCode, and loginIsVisitor is 1 or 0 from the anti-addiction visitor state.
            headers.put("loginErrorCode", String.valueOf(loginRet.flag));
            headers.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
            headers.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
            Logger.info("loginIsVisitor" + (AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Flag 0 picks the success event; any other flag, including 100105 from a failed response,
        // goes to the failure event.
        if (loginRet.flag == 0) {

            StatReporter.reportEvent("YSDK_User_Login_Success", loginRet.flag,
                    loginRet.msg, 7, loginRet.open_id, headers,
                    timestamp, true, StatAction.Action.Click, "");
        } else {
            StatReporter.reportEvent("YSDK_User_Login_Fail", loginRet.flag,
                    loginRet.msg, 7, loginRet.open_id, headers,
                    timestamp, true, StatAction.Action.Click, "");
        }

    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.info("YSDK_DOCTOR", "Guest OK-getLoginRecord");
        // Conversion runs even with no record; toUserLoginRet then returns a UserLoginRet built
        // from null with platform 7 and no token.
        GuestLoginRet guestLoginRet = getCachedLoginRet();
        UserLoginRet T = toUserLoginRet(guestLoginRet);
        return T;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // An empty GuestLoginRet is returned as the launch record; nothing is read from the store.
        GuestLoginRet guestLoginRet = new GuestLoginRet();
        return guestLoginRet;
    }

    final boolean saveLoginRet(GuestLoginRet guestLoginRet) {
        Logger.info(LOG_TAG, "save saveGuestLoginRetToDB To DB");
        // The memory cache changes even if the store write fails; the store's boolean result goes
        // back to the caller.
        this.cachedLoginRet = guestLoginRet;
        return GuestLoginStore.save(guestLoginRet);
    }

    private GuestLoginRet getCachedLoginRet() {
        Logger.info(LOG_TAG, "getGuestLoginRet");
        // The store is read only while the cache is null, so after a save it is not read again
        // until logout clears the cache.
        if (this.cachedLoginRet == null) {
            this.cachedLoginRet = readLoginRetFromDb();
        }
        return this.cachedLoginRet;
    }

    private GuestLoginRet readLoginRetFromDb() {
        Logger.info(LOG_TAG, "read Last GuestUserLoginRet Form DB");
        GuestLoginRet guestLoginRet = GuestLoginStore.readLast();
        return guestLoginRet;
    }


    @Override
    public Object getPlatformObject() {
        // Returns the number 7 itself, the same platform value that toUserLoginRet and
        // queryUserInfo set.
        return 7;
    }

    private UserLoginRet toUserLoginRet(GuestLoginRet guestLoginRet) {
        Logger.info(LOG_TAG, "GuestUserLoginRet2UserLoginRet");
        UserLoginRet loginRet = new UserLoginRet(guestLoginRet);
        loginRet.platform = 7;
        if (guestLoginRet != null) {
            UserToken token = new UserToken();
            // A token of type 5 holding the guest token is added only for a non-null record.
            token.type = 5;
            token.value = guestLoginRet.token;
            loginRet.token.add(token);
        }
        return loginRet;
    }


}
