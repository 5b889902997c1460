/*
 * Runs a login that needs no account screen. login() posts message 1 to a handler on the
 * framework's looper 0, and that handler sends a FreeLoginRequest built from FreeLoginManager's
 * login parameters. The request's callback turns the response into a FreeLoginRet and passes it to
 * notifyLoginResult. That method stores it in loginRet as a UserLoginRet and hands it to the
 * UserListener, after which a stat event is reported with the request's start second. logout drops
 * the stored record and getLoginRecord lazily creates an empty one, so it never returns null. Most
 * other interface methods only log that they are unsupported.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.FrameworkManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserModule;
import com.tencent.ysdk.module.user.impl.freelogin.net.FreeLoginRequest;
import com.tencent.ysdk.module.user.impl.freelogin.net.FreeLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class FreeLoginUserModule extends BaseModule implements UserModule {
    public static final String LOG_TAG = "YSDK_FREE_LOGIN";
    private UserListener userListener;
    private Handler handler;
    /**
     * Last result given to the listener; null before the first result and after logout, in which
     * case getLoginRecord puts a bare record with platform 8 here.
     */
    private UserLoginRet loginRet;

    public FreeLoginUserModule() {
        // The handler is built in the constructor, so login() can post to it as soon as the module
        // exists.
        super.init();
        Logger.info(LOG_TAG, "FreeLoginUserModule init start");
        // Looper 0 decides which thread runs handleMessage and so startLoginAsync and the request
        // send.
        Looper mlooper = FrameworkManager.getInstance().getLooper(0);
        this.handler = new FreeLoginHandler(mlooper);
        Logger.info(LOG_TAG, "FreeLoginUserModule init end");
    }

    @Override
    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void login() {
        Logger.info("YSDK_DOCTOR", "Free login OK-login");
        // The login does not run on the caller's thread: what 1 is the only code FreeLoginHandler
        // acts on, and it calls startLoginAsync.
        Message msg = new Message();
        msg.what = 1;
        this.handler.sendMessage(msg);
    }

    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithLocalRecord!");
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (userRelationListener != null) {

            // The caller still gets a callback, but with a null result, so the listener must
            // accept null.
            userRelationListener.OnRelationNotify(null);
        }
    }

    @Override
    public void logout() {
        Logger.info("YSDK", "Free logout!");
        // Only the in-memory record is dropped, so the next getLoginRecord returns a fresh empty
        // record.
        this.loginRet = null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.info("YSDK", "Free login getLoginRecord");
        if (this.loginRet == null) {
            this.loginRet = new UserLoginRet();
            // Platform 8 matches what toUserLoginRet sets, so the placeholder and real results
            // carry the same platform.
            this.loginRet.platform = 8;
        }
        return this.loginRet;
    }

    @Override
    public WakeupRet handleIntent(Intent paramIntent) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public Object getPlatformObject() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    private void startLoginAsync() {
        Logger.info("YSDK_DOCTOR", "free login OK-loginAsync");
        // Start time in whole seconds (12345 ms becomes 12); the callback keeps it for the stat
        // report rather than using the time the response arrives.
        long timestamp = System.currentTimeMillis() / 1000L;
        RequestCallback loginCallback = new FreeLoginCallback(timestamp);
        FreeLoginRequest request = new FreeLoginRequest(FreeLoginManager.getInstance().getLoginParams(), loginCallback);
        RequestManager.getInstance().send(request);
    }


    private void notifyLoginResult(FreeLoginRet loginRet) {
        // A null result becomes a failure (ret 1, flag 3104), so the listener is never handed
        // null.
        if (loginRet == null) {
            loginRet = new FreeLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3104;
            loginRet.msg = "notify game login ret is null";
        }
        loginRet.setLoginType(0);
        // The record is stored before the listener runs, so getLoginRecord called from inside
        // OnLoginNotify already sees this result.
        this.loginRet = toUserLoginRet(loginRet);
        if (this.userListener != null) {
            this.userListener.OnLoginNotify(this.loginRet);
        }

    }

    private class FreeLoginHandler extends Handler {
        public FreeLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            switch (msg.what) {
                case 1:
                    Logger.info(LOG_TAG, "loginAsync");
                    FreeLoginUserModule.this.startLoginAsync();
                    break;

            }

        }
    }


    private class FreeLoginCallback implements RequestCallback {

        private long timestamp = 0;

        public FreeLoginCallback(long timestamp) {
            super();
            this.timestamp = timestamp;
        }

        public void handleLoginResult(FreeLoginResponse loginResp) {

            // Code 0 copies the response into a FreeLoginRet; any other code becomes a failure
            // with ret 1 and flag 100105 that keeps only the server msg. Both paths notify the
            // listener first and report second.
            if (loginResp.code == 0) {
                FreeLoginRet loginRet = new FreeLoginRet();
                loginRet.fromResponse(loginResp);
                FreeLoginUserModule.this.notifyLoginResult(loginRet);
                FreeLoginUserModule.this.reportLoginEvent(loginRet, timestamp);
            } else {
                FreeLoginRet laststLoginRet = new FreeLoginRet();
                laststLoginRet.ret = 1;
                laststLoginRet.flag = 100105;
                laststLoginRet.msg = loginResp.msg;
                FreeLoginUserModule.this.notifyLoginResult(laststLoginRet);
                FreeLoginUserModule.this.reportLoginEvent(laststLoginRet, timestamp);

            }

        }

        @Override
        public void onResult(Object statusObject) {
            // The result is cast without a check, so the request layer must deliver a
            // FreeLoginResponse here.
            handleLoginResult((FreeLoginResponse) statusObject);

        }

    }


    private void reportLoginEvent(FreeLoginRet loginRet, long timestamp) {
        Logger.info("reportFreeLoginEvent");
        Map headers = new HashMap();
        // If gathering a header value throws, it is logged and the event is still sent with the
        // headers added up to that point.
        try {
            headers.put("isFirst", String.valueOf(loginRet.getUserType()));
            headers.put("channel", FrameworkManager.getInstance().getChannel());
            headers.put("regChannel", loginRet.getRegChannel());
            headers.put("offerid", FrameworkManager.getInstance().getOfferId());
        } catch (Exception e) {
            Logger.error("sandbox", e);
        }
        // Success and failure share this event name and differ only by flag and msg.
        StatReporter.reportEvent("YSDK_User_Login_LocalLogin_FREELOGIN", loginRet.flag, loginRet.msg, 7, loginRet.open_id, headers, timestamp, true);
    }

    private UserLoginRet toUserLoginRet(FreeLoginRet freeLoginRet) {
        Logger.info(LOG_TAG, "GuestUserLoginRet2UserLoginRet");
        UserLoginRet loginRet = new UserLoginRet(freeLoginRet);
        loginRet.platform = 8;
        // A token of type 6 holding the server token is added only for a non-null input; from
        // notifyLoginResult the input is never null.
        if (freeLoginRet != null) {
            UserToken token = new UserToken();
            token.type = 6;
            token.value = freeLoginRet.token;
            loginRet.token.add(token);
        }
        return loginRet;
    }


}
