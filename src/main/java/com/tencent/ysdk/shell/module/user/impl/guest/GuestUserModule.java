/*
 * Carries out guest login on the UI thread. login posts a message; the handler reads the cached or
 * stored guest record, sends a login request, and the response handler runs the anti-addiction
 * rules before saving the record, notifying the game listener and reporting a statistic.
 * mLocalLoginRet mirrors the last stored record: it is filled lazily from the database, replaced
 * on every save and cleared together with the table on logout. A real-name pass sends the request
 * again through a second message type that carries a visitor switch. init must run before login,
 * because it creates the handler. Several other interface methods here only log, or return fixed
 * values.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.guest.db.GuestUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends Module implements UserInnerInterface {

    public static final String LOG_TAG = "YSDK_USER_GUEST";
    /**
     * Created in init and bound to the UI looper; login depends on it being set.
     */
    private Handler mUiHandler;
    private UserListener mUserListener = null;
    /**
     * In-memory copy of the last guest record; null means it has not been read yet, or the user
     * logged out.
     */
    private GuestUserLoginRet mLocalLoginRet = null;
    private static final int MSG_UI_USER_GUEST_LOGIN = 1;
    private static final int MSG_UI_USER_GUEST_REALNAME_LOGIN = 2;

    // 上报相关常量
    private static final String STAT_LOGIN_PLATFORM_GUEST = "guest";
    private static final String EVENT_GUEST_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_GUEST";

    @Override
    public void init() {
        super.init();

        Logger.d(LOG_TAG, "GuestUserModule init start");
        Looper looper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        // Binding the handler to the UI looper makes both loginAsync and verifyRealnameLoginAsync
        // run on that thread.
        mUiHandler = new HandlerInUI(looper);
        Logger.d(LOG_TAG, "GuestUserModule init end");
    }

    // 在UI线程发起游客登录
    @Override
    public void login() {

        Logger.d("YSDK_DOCTOR", "Guest OK-login");
        Message uiMessage = new Message();
        uiMessage.what = MSG_UI_USER_GUEST_LOGIN;
        mUiHandler.sendMessage(uiMessage);
    }

    @Override
    public void loginWithMemory() {
        Logger.d("YSDK_DOCTOR", "Guest WX not support this kind of login");
    }

    @Override
    public void logout() {
        Logger.d(LOG_TAG, "Guest OK-logout");
        // The table and the cache are cleared together, so the next getGuestLoginRet reads the
        // emptied database again instead of a stale copy.
        int userNum = GuestUserTableModel.clearUserLoginRet();
        mLocalLoginRet = null;
        Logger.d("logoutAsync userNum:" + userNum);
    }

    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {
        Logger.d("YSDK_DOCTOR", "Guest OK-loginWithLocalRecord");
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.d("YSDK_DOCTOR", "Guest OK-loginWithLaunchRecord");
    }

    @Override
    public WakeupRet handleIntent(Intent paramIntent) {
        Logger.d("YSDK_DOCTOR", "Guest OK-handleIntent");
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.d("YSDK_DOCTOR", "Guest OK-getLoginRecord");
        // The record can be null when nothing is stored; the converter then adds no pay token.
        GuestUserLoginRet local = getGuestLoginRet();
        return guestUserLoginRet2UserLoginRet(local);
    }

    private UserLoginRet guestUserLoginRet2UserLoginRet(GuestUserLoginRet loginRet) {
        Logger.d(LOG_TAG, "GuestUserLoginRet2UserLoginRet");
        UserLoginRet userLoginRet = new UserLoginRet(loginRet);
        // Platform 7 is the value this module also uses in getPlatformObject and in its statistic
        // reports.
        userLoginRet.platform = 7;
        if (null != loginRet) {
            UserToken tokenPay = new UserToken();
            // The guest pay token is attached as type 5 with the stored pay_token value.
            tokenPay.type = 5;
            tokenPay.value = loginRet.pay_token;
            userLoginRet.token.add(tokenPay);
        }
        return userLoginRet;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return new GuestUserLoginRet();
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger.d("YSDK_DOCTOR", "Guest OK-setUserListener");
        mUserListener = listener;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger.d("YSDK_DOCTOR", "Guest OK-queryUserInfo");
        UserRelationRet relationRet = new UserRelationRet();
        // Guest relation queries always fail with ret 1 and flag 3201; the listener passed in
        // takes precedence over the game listener, and if both are null nothing is sent.
        relationRet.info_type = 1;
        relationRet.platform = 7;
        relationRet.ret = 1;
        relationRet.flag = 3201;

        if (null != listener) {
            Logger.d("notify relation to :" + listener.toString());
            listener.OnRelationNotify(relationRet);
        } else if (mUserListener != null) {
            mUserListener.OnRelationNotify(relationRet);
        }
    }

    // 处理UI部分逻辑
    private class HandlerInUI extends Handler {

        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case MSG_UI_USER_GUEST_LOGIN:
                    Logger.d(LOG_TAG, "loginAsync");
                    loginAsync(); // 走游客登陆流程
                    break;
                case MSG_UI_USER_GUEST_REALNAME_LOGIN: // 实名验证成功后再走游客登陆流程。
                    // A message whose obj is not a GuestUserLoginRet is dropped without a request.
                    if (msg.obj instanceof GuestUserLoginRet) {
                        verifyRealnameLoginAsync((GuestUserLoginRet)msg.obj, msg.arg1); //msg.arg1 包含游客可否继续游戏判断
                    }
                    break;
            }
        }
    }

    private void loginAsync() {
        Logger.d("YSDK_DOCTOR", "Guest OK-loginAsync");

        Logger.d("YSDK_LOGIN_GUEST", "request guest login");
        long stTime = System.currentTimeMillis() / 1000;
        // false marks a first-pass login, so a failed reply does not close the real-name window.
        GuestUserCheckResponesHandler rspHandler = new GuestUserCheckResponesHandler(stTime, false);
        GuestUserLoginRet loginRet = getGuestLoginRet();
        // The request identifies the user by the open id and registration channel of the cached or
        // stored record.
        GuestUserLoginRequest checkTokenRequest = new GuestUserLoginRequest(loginRet.open_id, loginRet.getRegChannel(), rspHandler);
        YSDKServer.getInstance().doRequest(checkTokenRequest);
    }

    private void verifyRealnameLoginAsync(GuestUserLoginRet loginRet, int supportVisitor) {
        if (null != loginRet) {
            long stTime = System.currentTimeMillis() / 1000;
            // true makes a failed reply call onRegisterWindowClose, because this pass follows the
            // real-name form.
            GuestUserCheckResponesHandler rspHandler = new GuestUserCheckResponesHandler(stTime, true);
            GuestUserLoginRet oldLoginRet = getGuestLoginRet();
            // The identity still comes from the cached or stored record; the record passed in only
            // has to be non-null for the request to go out.
            GuestUserLoginRequest checkTokenRequest = new GuestUserLoginRequest(oldLoginRet.open_id, oldLoginRet.getRegChannel(), rspHandler);
            checkTokenRequest.setVisitorSwitch(supportVisitor);
            YSDKServer.getInstance().doRequest(checkTokenRequest);
        }
    }

    // 本地有缓存，读本地。本地没有，读db
    private GuestUserLoginRet getGuestLoginRet() {
        Logger.d(LOG_TAG, "getGuestLoginRet");
        // The database is read only while the cache is null, so a null result is retried on the
        // next call.
        if (mLocalLoginRet == null) {
            mLocalLoginRet = readLastGuestUserLoginRetFormDB();
        }
        return mLocalLoginRet;
    }

    private GuestUserLoginRet readLastGuestUserLoginRetFormDB() {
        Logger.d(LOG_TAG, "read Last GuestUserLoginRet Form DB");
        return GuestUserTableModel.readLastUserLoginRet();
    }

    private class GuestUserCheckResponesHandler implements HttpResponseHandler<GuestUserLoginResponse> {
        /**
         * Start time in seconds, reported as the login event's start.
         */
        private long mRequestStartTime = 0;

        private boolean mIsCheckRealName = false;

        GuestUserCheckResponesHandler(long stTime, boolean isCheckRealName) {
            mRequestStartTime = stTime;
            this.mIsCheckRealName = isCheckRealName;
        }

        @Override
        public void onResponse(GuestUserLoginResponse response) {
            Logger.d("YSDK_LOGIN_GUEST", "check token ret " + response.ret + " , flag " + response.flag);
            if (response.ret == 0) {
                final GuestUserLoginRet loginRet = new GuestUserLoginRet();
                loginRet.parseGuestLoginResponse(response);
                // A true result means the rules passed directly; a false result leaves the outcome
                // to whichever callback the anti-addiction module invokes.
                if (!AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(response.getJudgeLoginData(),
                        response.getVisitorLoginData(), new LoginAntiAddictCallBack() {
                    @Override
                    public void onVisitorLogin() {
                        // The visitor path forces a success result before saving, so the game sees
                        // ret 0 and flag 0.
                        loginRet.ret = 0;
                        loginRet.flag = 0;
                        loginRet.msg = "visitor login";
                        saveGuestLoginRetToDB(loginRet);
                        notifyGameLogin(loginRet);
                        reportGuestLoginEvent(loginRet, mRequestStartTime);
                    }

                    @Override
                    public void onRegisterRealName() {
                        // A user who still has to register a real name is notified with ret 1 and
                        // flag 3103, and the record is not saved.
                        loginRet.ret = 1;
                        loginRet.flag = 3103;
                        loginRet.msg = "user need register realname";
                        notifyGameLogin(loginRet);
                        reportGuestLoginEvent(loginRet, mRequestStartTime);
                    }

                    @Override
                    public void onRequestLogin(int visitor) {
                        // Nothing is notified here; a second request is queued on the UI thread
                        // with the visitor switch, and its reply finishes the login.
                        Message uiMessage = new Message();
                        uiMessage.what = MSG_UI_USER_GUEST_REALNAME_LOGIN;
                        uiMessage.arg1 = visitor;
                        uiMessage.obj = loginRet;
                        mUiHandler.sendMessage(uiMessage);
                    }

                    @Override
                    public void onExecuteInstruction(final AntiAddictRet antiAddictRet) {
                        // An anti-addiction instruction still completes the login with the parsed
                        // record as it came from the server.
                        saveGuestLoginRetToDB(loginRet);
                        notifyGameLogin(loginRet);
                        reportGuestLoginEvent(loginRet, mRequestStartTime);
                    }
                }, mIsCheckRealName)) { //防沉迷和实名校验通过
                    saveGuestLoginRetToDB(loginRet);
                    notifyGameLogin(loginRet);
                    reportGuestLoginEvent(loginRet, mRequestStartTime);
                }
            } else {
                GuestUserLoginRet loginRet = new GuestUserLoginRet();
                // The server's own flag is kept in errorCode, while flag is replaced by 100105 so
                // that the game sees one failure code.
                loginRet.ret = 1;
                loginRet.flag = 100105;
                loginRet.errorCode = response.flag;
                loginRet.msg = response.msg;
                notifyGameLogin(loginRet);
                reportGuestLoginEvent(loginRet, mRequestStartTime);
                if (mIsCheckRealName) { // 回调实名信息填充界面二次登录失败
                    AntiAddictionApi.getInstance().onRegisterWindowClose();
                }
            }
        }
    }

    private boolean saveGuestLoginRetToDB(GuestUserLoginRet loginRet) {
        Logger.d(LOG_TAG, "save saveGuestLoginRetToDB To DB");
        // The cache is updated before the database write, so it holds the record even if saving
        // returns false.
        mLocalLoginRet = loginRet;
        return GuestUserTableModel.saveUserLoginRet(loginRet);
    }

    private void notifyGameLogin(GuestUserLoginRet loginRet) {
        if (loginRet == null) {
            // A null record is replaced by a failure with ret 1 and flag 3000, so the listener
            // always receives an object.
            loginRet = new GuestUserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3000;
            loginRet.msg = "notify game login ret is null";
        }
        // Every guest notification is marked with login type 0.
        loginRet.setLoginType(0);
        // Without a registered listener, the login result reaches only the statistics report and
        // is lost to the game.
        if (mUserListener != null && loginRet != null) {
            Logger.d("YSDK_LOGIN_GUEST", "login notify ret " + loginRet.ret + " , flag " + loginRet.flag);
            UserLoginRet userLoginRet = guestUserLoginRet2UserLoginRet(loginRet);
            mUserListener.OnLoginNotify(userLoginRet);
        }
    }

    @Override
    public Object getPlatformObject() {
        return 7;
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent resIntent) {
        return false;
    }

    private void reportGuestLoginEvent(GuestUserLoginRet ret, long stTime) {
        Logger.d("reportGuestLogin");

        Map<String, String> dataMap = new HashMap<>();
        // An exception while filling the map is printed and the remaining entries are skipped; the
        // event is still reported with the partial map.
        try {
            dataMap.put("isFirst", String.valueOf(ret.getUserType()));
            dataMap.put("channel", YSDKSystem.getInstance().getChannelId());
            dataMap.put("regChannel", ret.getRegChannel());
            dataMap.put("offerid", YSDKSystem.getInstance().getOfferId());
            dataMap.put("loginPlatform", STAT_LOGIN_PLATFORM_GUEST);
            dataMap.put("loginType", "6");
            dataMap.put("loginErrorCode", String.valueOf(ret.flag));
            dataMap.put("loginResponseErrorCode", String.valueOf(ret.errorCode));
            dataMap.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
            Logger.d("loginIsVisitor" + (AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only flag 0 counts as success; every other flag, including 3103 for real-name
        // registration, is reported as a failed login.
        if (ret.flag == 0) {
            StatHelper.reportEventData("YSDK_User_Login_Success", ret.flag, ret.msg, 7, ret.open_id, dataMap,
                    stTime, true, StatConstants.EventType.Click, "");
        } else {
            StatHelper.reportEventData("YSDK_User_Login_Fail", ret.flag, ret.msg, 7, ret.open_id, dataMap,
                    stTime, true, StatConstants.EventType.Click, "");
        }
    }
}
