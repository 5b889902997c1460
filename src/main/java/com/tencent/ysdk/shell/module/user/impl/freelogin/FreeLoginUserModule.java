/*
 * Implements the user-login interface for a cloud-game free-login flow. login and loginWithMemory
 * post a message to a UI-thread or background-thread handler, and either handler sends one request
 * carrying the login-info string held by FreeLoginUserApiImpl. The response handler builds a
 * FreeLoginRet, converts it into a UserLoginRet stored as this module's record, sends a copy with
 * the real platform to the registered listener, and reports a stat event. Most other interface
 * methods only log that they are not supported and return null or false. Results are delivered
 * only if setUserListener was called before the response arrives.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginRequest;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 云游戏免登录模块
 */
public class FreeLoginUserModule extends Module implements UserInnerInterface
{
    public static final String LOG_TAG = "YSDK_FREE_LOGIN";

    /**
     * Receiver of login results; FreeLoginUserApiImpl registers itself here in its
     * setUserListener.
     */
    private UserListener mUserListener;

    /**
     * Event name used for each stat report from reportFreeLoginEvent, whether the login succeeded
     * or failed.
     */
    private static final String EVENT_FREE_LOGIN_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_FREELOGIN";

    /**
     * Login record with platform 8, set by notifyGameLogin, cleared by logout and created empty on
     * demand by getLoginRecord.
     */
    private UserLoginRet mUserLoginRet;

    /**
     * Message codes; each handler reacts only to its own code and ignores any other.
     */
    private static final int MSG_UI_FREE_LOGIN = 1;
    private static final int MSG_BG_FREE_LOGIN = 2;

    private android.os.Handler mUiHandler;
    private android.os.Handler mBgHandler;

    public FreeLoginUserModule()
    {
        // Base module initialization runs before the handlers are created.
        super.init();

        Logger.d(LOG_TAG, "FreeLoginUserModule init start");

        YSDKSystem mysystem = YSDKSystem.getInstance();
        // The UI looper drives login(); the background looper drives loginWithMemory(). Both end
        // in the same request, only the thread differs.
        Looper uiLooper = mysystem.getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        this.mUiHandler = new HandlerInUI(uiLooper);

        Looper looper = mysystem.getLooper(YSDKThreadManager.LOOPER_TYPE_BG);
        this.mBgHandler = new HandlerInBG(looper);

        Logger.d(LOG_TAG, "FreeLoginUserModule init end");
    }

    private void loginAsync()
    {
        Logger.d("YSDK_LOGIN", "free login OK-loginAsync");
        // Start time is in epoch seconds, the same unit reportFreeLoginEvent receives elsewhere.
        final long requestStartTime = System.currentTimeMillis() / 1000;
        FreeLoginCheckResponseHandler freeLoginCheckResponseHandler =
                new FreeLoginCheckResponseHandler(requestStartTime);

        CloudGameFreeloginRequest freeloginRequest = new CloudGameFreeloginRequest(
                FreeLoginUserApiImpl.getInstance().getLoginInfo(), freeLoginCheckResponseHandler);

        YSDKServer.getInstance().doRequest(freeloginRequest);
    }

    /**
     * 上报免登录事件
     *
     * @param eventRet         eventRet
     * @param eventStartTime 事件开始时间
     */
    public static void reportFreeLoginEvent(FreeLoginRet eventRet, long eventStartTime)
    {
        Logger.d("reportFreeLoginEvent");
        // Filled inside a try, so an exception leaves a partial map and the event is still
        // reported with whatever was added.
        Map<String, String> eventMap = new HashMap<String, String>();
        try
        {
            eventMap.put("isFirst", String.valueOf(eventRet.getUserType()));
            eventMap.put("channel", YSDKSystem.getInstance().getChannelId());
            eventMap.put("regChannel", eventRet.getRegChannel());
            eventMap.put("offerid", YSDKSystem.getInstance().getOfferId());
        } catch (Exception e)
        {
            Logger.e("sandbox", e);
        }

        // The event carries the result's flag, message and open ID together with the map and start
        // time.
        StatHelper.reportApiEventWithDeviceInfo(EVENT_FREE_LOGIN_LOCAL_LOGIN, eventRet.flag, eventRet.msg, 7, eventRet.open_id, eventMap, eventStartTime, true);
    }


    private void notifyGameLogin(FreeLoginRet ret)
    {
        // A null result is turned into a failure with ret 1 and flag 3104, so the listener is
        // still notified.
        if (ret == null)
        {
            ret = new FreeLoginRet();
            ret.ret = 1;
            ret.flag = 3104;
            ret.msg = "notify game login ret is null";
        }

        ret.setLoginType(0);

        // The stored record keeps platform 8 while the listener gets a copy with the real
        // platform, so later changes to the copy do not alter the record.
        mUserLoginRet = freeLoginRet2UserLoginRet(ret);

        UserLoginRet clientLoginRet = new UserLoginRet();
        clientLoginRet.copy(mUserLoginRet);
        // 设置真实的平台id
        clientLoginRet.platform = ret.platform;

        // Same retyping as in getLoginRecord of the API class: WX makes the access token type 3,
        // any other platform makes it type 1.
        final int tokenType = clientLoginRet.platform == ePlatform.WX.val() ? 3 : 1;
        final UserToken token = clientLoginRet.getTokenByType(6);
        token.type = tokenType;


        //回调登录信息
        if (mUserListener != null)
        {
            mUserListener.OnLoginNotify(clientLoginRet);
        }
    }

    private UserLoginRet freeLoginRet2UserLoginRet(FreeLoginRet freeLoginRet)
    {
        Logger.d("YSDK_LOGIN", "FreeLoginRet2UserLoginRet>>>" + freeLoginRet.toString());
        // Each conversion marks the result as platform 8 and adds the access token as a type-6
        // token, which the callers then retype per platform.
        UserLoginRet loginRet = new UserLoginRet(freeLoginRet);
        loginRet.platform = 8;

        if (freeLoginRet != null)
        {
            final UserToken accessToken = new UserToken();
            accessToken.type = 6;
            accessToken.value = freeLoginRet.access_token;
            loginRet.token.add(accessToken);
        }

        return loginRet;
    }

    /**
     * Runs login requests on the UI looper.
     */
    private class HandlerInUI extends android.os.Handler
    {
        public HandlerInUI(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case MSG_UI_FREE_LOGIN:
                    Logger.d("YSDK_LOGIN", "loginAsync");
                    loginAsync();
                    break;
            }
        }
    }

    /**
     * Runs login requests on the background looper.
     */
    private class HandlerInBG extends android.os.Handler
    {
        public HandlerInBG(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case MSG_BG_FREE_LOGIN:
                    Logger.d("YSDK_LOGIN", "loginAsync in bg");
                    loginAsync();
                    break;
            }
        }
    }

    /**
     * 极简免登录返回结果
     */
    private class FreeLoginCheckResponseHandler implements HttpResponseHandler<CloudGameFreeloginResponse>
    {
        /**
         * Seconds timestamp taken when the request was built, used as the event start time in the
         * report.
         */
        private long mRequestStartTime = 0;

        public FreeLoginCheckResponseHandler(long requestStartTime)
        {
            mRequestStartTime = requestStartTime;
        }

        @Override
        public void onResponse(CloudGameFreeloginResponse response)
        {
            Logger.d("YSDK_LOGIN", "FreeLoginUserModule#response>>>" + response.toString());
            // On ret 0 the response is parsed into the result; otherwise a failure with ret 1,
            // flag 100105 and the server message is built. In both cases the listener is notified
            // before the event is reported.
            if (response.ret == 0)
            {
                FreeLoginRet clientRet = new FreeLoginRet();
                clientRet.parseFreeLoginResponse(response);
                notifyGameLogin(clientRet);
                // 上报免登录事件
                reportFreeLoginEvent(clientRet, mRequestStartTime);
            }
            else
            {
                FreeLoginRet clientRet = new FreeLoginRet();
                clientRet.ret = 1;
                clientRet.flag = 100105;
                clientRet.msg = response.msg;
                notifyGameLogin(clientRet);

                // 上报免登录事件
                reportFreeLoginEvent(clientRet, mRequestStartTime);
            }

        }

    }

    /**
     * 在UI线程发起免登录
     */
    @Override
    public void login()
    {
        // Returns at once; the outcome reaches the listener only after the HTTP response is
        // handled.
        Logger.d("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        msg.what = MSG_UI_FREE_LOGIN;
        mUiHandler.sendMessage(msg);
    }

    @Override
    public void loginWithMemory()
    {
        Logger.d("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        // Same request as login, sent from the background looper instead.
        msg.what = MSG_BG_FREE_LOGIN;
        mBgHandler.sendMessage(msg);
    }

    @Override
    public void logout()
    {
        Logger.d("YSDK", "Free logout!");
        // Only the local record is cleared; the next getLoginRecord returns a fresh empty record
        // with platform 8.
        mUserLoginRet = null;
    }

    @Override
    public void loginWithLocalRecord(boolean isBackGroundLogin)
    {
        Logger.w("YSDK_DOCTOR", "Free login don't support loginWithLocalRecord!");
    }

    @Override
    public void loginWithLaunchRecord()
    {
        Logger.w("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public WakeupRet handleIntent(Intent intent)
    {
        Logger.w("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord()
    {
        Logger.d("YSDK", "Free login getLoginRecord");
        // Never returns null; with no earlier login the record is an empty result marked platform
        // 8.
        if (mUserLoginRet == null) {
            mUserLoginRet = new UserLoginRet();
            mUserLoginRet.platform = 8;
        }
        return mUserLoginRet;
    }

    @Override
    public UserLoginRet getLaunchRecord()
    {
        Logger.w("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public void setUserListener(UserListener userListener)
    {
        mUserListener = userListener;
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener)
    {
        Logger.w("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if(userRelationListener != null)
        {
            // Calls back with null so a waiting caller is not left without a reply.
            userRelationListener.OnRelationNotify(null);
        }
    }

    @Override
    public Object getPlatformObject()
    {
        Logger.w("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.d("YSDK_LOGIN", "requestCode=" + requestCode +", resultCode=" + resultCode + ", data=" + data);
        // Always false, because this flow starts no activity whose result it would handle.
        return false;

    }
}
