/*
 * Routes login, wakeup and relation results from four login APIs (QQUserApi, WXUserApi,
 * GuestUserApi, FreeLoginUserApiImpl) to the game, and forwards the game's login, logout, switch
 * and query calls to the matching API. Each API reports through a private listener that rewrites
 * its raw flag into a shared code set. notifyLogin, notifyWakeup or notifyRelation then posts the
 * result to a Handler on the UI looper, which passes it to the game's UserListener or, when none
 * is set, to UserNativeListener. The module keeps the current login platform, the launch and start
 * platforms and a pending wakeup login type as shared state. init must run before any result
 * arrives, because it creates the UI handler and registers the listeners; handleIntent sets the
 * wakeup type that the next onResume acts on and then clears.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKPlayer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;
import com.tencent.ysdk.shell.module.user.UserInterface;
import com.tencent.ysdk.shell.module.user.UserNativeListener;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserApi;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;

import java.util.HashMap;
import java.util.Map;

public class UserModule extends Module implements UserInterface
{

    public final static String LOG_TAG = "YSDK.UserModule";
    /**
     * Game-side receiver for every result; while it is null, results go to the static
     * UserNativeListener instead.
     */
    private UserListener mUserListener = null;

    /**
     * Created in init on the UI looper; every notify path posts through it, so callbacks to the
     * game run on that thread whatever thread the API reported on.
     */
    private Handler mUiHandler = null;
    /**
     * Message "what" codes that HandlerInUI switches on; each one selects which notify*Async
     * method receives msg.obj.
     */
    private static final int MSG_NOTIFY_LOGIN = 1;
    private static final int MSG_NOTIFY_WAKEUP = 2;
    private static final int MSG_NOTIFY_RELATION = 3;
    /**
     * Platform of the latest login. It is set by init from stored records, by login when a request
     * starts, and by notifyLogin from each non-null result, so the last result wins.
     */
    private ePlatform mLoginPlatform = ePlatform.None;

    /**
     * Platform that the last handled wakeup intent came from; only handleIntent changes it.
     */
    private ePlatform mLaunchPlatform = ePlatform.None;
    /**
     * Null means not yet decided. The first value assigned sticks: handleIntent and
     * getStartPlatform fill it only while it is null.
     */
    private ePlatform mStartPlatForm = null;

    /**
     * Pending wakeup login type that onResume reads. Only 103002 makes onResume replay the launch
     * record, and onResume then resets it to 103004.
     */
    private int mWakeUpLoginType = 103001;

    // YSDK自动登录的标志
    private boolean hadAutoLoginByYSDK = false;

    /**
     * Casts msg.obj to the result type that matches msg.what and delivers it on the UI thread; any
     * other what value is ignored.
     */
    private class HandlerInUI extends Handler {
        public HandlerInUI(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_LOGIN:
                    UserLoginRet loginrt = (UserLoginRet)msg.obj;
                    notifyLoginAsync(loginrt);
                    break;
                case MSG_NOTIFY_WAKEUP:
                    WakeupRet wakeuprt = (WakeupRet)msg.obj;
                    notifyWakeupAsync(wakeuprt);
                    break;
                case MSG_NOTIFY_RELATION:
                    UserRelationRet rrt = (UserRelationRet) msg.obj;
                    notifyRelationAsync(rrt);
                    break;

            }
        }
    };


    public UserModule() {
        name = "user";
    }


    public void init() {
        super.init();
        Logger.d(LOG_TAG, "UserModule init start");

        Looper mainLoop = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        // The handler must exist before any API listener can fire, because every notify path calls
        // mUiHandler.sendMessage.
        mUiHandler = new HandlerInUI(mainLoop);

        // Registering these listeners is what routes each API's results through the flag mapping
        // and into notifyLogin, notifyWakeup or notifyRelation.
        QQUserApi.getInstance().setUserListener(new QQUserListenerImp());
        WXUserApi.getInstance().setUserListener(new WXUserListenerImp());
        GuestUserApi.getInstance().setUserListener(new GuestUserListenerImp());
        FreeLoginUserApiImpl.getInstance().setUserListener(
                new FreeLoginListenerImp());

        // Guest and free-login records are not consulted here, so init can only pick ePlatform.QQ
        // or ePlatform.WX, or leave ePlatform.None when neither record has ret 0.
        UserLoginRet qqLoginRet = QQUserApi.getInstance().getLoginRecord();
        UserLoginRet wxLoginRet = WXUserApi.getInstance().getLoginRecord();
        if (qqLoginRet.ret == 0 && wxLoginRet.ret != 0) {
            mLoginPlatform = ePlatform.QQ;
        } else if (qqLoginRet.ret != 0 && wxLoginRet.ret == 0) {
            mLoginPlatform = ePlatform.WX;
        } else if (qqLoginRet.ret == 0 && wxLoginRet.ret == 0) {
            // When both records are valid, the newer one wins: a QQ timestamp of 200 against a WX
            // timestamp of 150 gives QQ. Equal timestamps give WX, since the test is strictly
            // greater.
            if (qqLoginRet.update_timestamp > wxLoginRet.update_timestamp) {
                mLoginPlatform = ePlatform.QQ;
            } else {
                mLoginPlatform = ePlatform.WX;
            }

        }
        Logger.d(LOG_TAG, "UserModule init end：" + mLoginPlatform.platformStr());

    }


    @Override
    public void notifyLoginAsync(UserLoginRet loginrt) {

	    Logger.d(LOG_TAG,"notifyLoginAsync start " + loginrt.toString());
        Logger.d("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        UserTips.showLoginNotifyTips();
        if (mUserListener != null) {
            mUserListener.OnLoginNotify(loginrt);
            Logger.d(LOG_TAG,"mUserListener.OnLoginNotify");
        } else {
            try {
                UserNativeListener.OnLoginNotify(loginrt);
                Logger.d(LOG_TAG,"UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }

        Logger.d(LOG_TAG,"notifyLoginAsync finished");

    }

    /**
     * Same delivery order as notifyLoginAsync. It calls wakeuprt.toString() before anything else,
     * so it relies on a non-null result.
     */
    private void notifyWakeupAsync(WakeupRet wakeuprt) {
        Logger.d(LOG_TAG,"notifyWakeupAsync start " + wakeuprt.toString());
        UserTips.showWakeupNotifyTips();
        Logger.d("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (mUserListener != null) {
            mUserListener.OnWakeupNotify(wakeuprt);
            Logger.d(LOG_TAG,"mUserListener.OnWakeupNotify");
        } else {
            try {
                UserNativeListener.OnWakeupNotify(wakeuprt);
                Logger.d(LOG_TAG,"mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }


        Logger.d(LOG_TAG,"notifyWakeupAsync finished");


    }

    /**
     * Same delivery order as notifyLoginAsync, used for relation query results.
     */
    private void notifyRelationAsync(UserRelationRet rrt) {
        Logger.d("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger.d(LOG_TAG,"notifyRelationAsync start " + rrt.flag);
        UserTips.showRelationNotifyTips();
        if (mUserListener != null) {
            mUserListener.OnRelationNotify(rrt);
            Logger.d(LOG_TAG,"mUserListener.OnRelationNotify");
        } else {
            try {
                UserNativeListener.OnRelationNotify(rrt);
                Logger.d(LOG_TAG,"UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.d(LOG_TAG,"notifyRelationAsync finished");
    }

    /**
     * A null result is replaced by a failure record (ret 1, flag -1), so the game always receives
     * something. A non-null result overwrites mLoginPlatform from its platform field, whether it
     * succeeded or failed.
     */
    private void notifyLogin(UserLoginRet loginrt) {
        if (loginrt == null) {
            loginrt = new UserLoginRet();
            loginrt.ret = 1;
            loginrt.flag = -1;
            loginrt.msg = "notify game login ret is null";

        } else {
            mLoginPlatform = ePlatform.getEnum(loginrt.platform);
        }
        Logger.d("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + loginrt.ret);
        // The game listener is reached asynchronously through the UI handler, while inner login
        // listeners are called right away on the current thread. Inner listeners therefore
        // normally see the result before the game does.
        Message msg = new Message();
        msg.what = MSG_NOTIFY_LOGIN;
        msg.obj = loginrt;
        mUiHandler.sendMessage(msg);

        notifyLoginToInnerLoginListener(loginrt);

    }



    /**
     * Maps the raw wakeup flag before posting, so the game sees 3301, 3302 or 3303 rather than the
     * 1030xx codes. A null result is posted unchanged.
     */
    private void notifyWakeup(WakeupRet wakeuprt) {
        if(wakeuprt !=null) {
            wakeuprt.flag = mapWakeupRetFlag(wakeuprt.flag);
        }
        Message msg = new Message();
        msg.what = MSG_NOTIFY_WAKEUP;
        msg.obj = wakeuprt;
        mUiHandler.sendMessage(msg);
    }


    private void notifyRelation(UserRelationRet rrt) {
        Message msg = new Message();
        msg.what = MSG_NOTIFY_RELATION;
        msg.obj = rrt;
        // The message is posted first; the player info update then runs on the calling thread and
        // can finish before the game's callback.
        mUiHandler.sendMessage(msg);
        // 尝试告诉游戏当前用户信息
        if(rrt.ret == 0 &&  ((1==rrt.info_type))){
            try {
                PersonInfo pinfo = (PersonInfo) rrt.persons.firstElement();
                YSDKPlayer.getInstance().setPlayerInfo(pinfo.openId,pinfo.nickName,pinfo.pictureMiddle);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * After mapping, flag 0 marks QQ as the login platform and schedules a UserTask; any other
     * flag removes the "YSDKAutoLogin" task. The result is then handed to notifyLogin either way.
     */
    private class QQUserListenerImp implements UserListener {

        @Override
        public void OnLoginNotify(UserLoginRet loginrt) {
            loginrt.flag = mapQQUserFlag(loginrt.flag);
            switch (loginrt.flag) {
                case 0:
                    mLoginPlatform = ePlatform.QQ;
                    TaskManager.getInstance().addTask(new UserTask());

                    break;

                default:
                    // 关闭轮训
                    TaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }

            notifyLogin(loginrt);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeuprt) {
            notifyWakeup(wakeuprt);
        }

        @Override
        public void OnRelationNotify(UserRelationRet rrt) {
            rrt.flag = mapRelationRetFlag(rrt.flag);
            notifyRelation(rrt);
        }

    }

    /**
     * Same flow as the QQ listener, using mapWXUserFlag and ePlatform.WX.
     */
    private class WXUserListenerImp implements UserListener {

        public void OnLoginNotify(UserLoginRet loginrt) {
            loginrt.flag = mapWXUserFlag(loginrt.flag);
            switch (loginrt.flag) {
                case 0:

                    mLoginPlatform = ePlatform.WX;

                    TaskManager.getInstance().addTask(new UserTask());

                    break;
                default:
                    // 关闭轮训
                    TaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }

            notifyLogin(loginrt);

        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeuprt) {
            notifyWakeup(wakeuprt);
        }

        @Override
        public void OnRelationNotify(UserRelationRet rrt) {
            rrt.flag = mapRelationRetFlag(rrt.flag);
            notifyRelation(rrt);
        }

    }

    /**
     * Unlike the QQ and WX listeners, it schedules no UserTask and removes the "YSDKAutoLogin"
     * task even on success.
     */
    private class GuestUserListenerImp implements UserListener {

        public void OnLoginNotify(UserLoginRet loginrt) {
            loginrt.flag = mapGuestUserFlag(loginrt.flag);
            switch (loginrt.flag) {
                case 0:
                    mLoginPlatform = ePlatform.Guest;
                    break;

                default:
                    break;
            }


            // 关闭轮训
            TaskManager.getInstance().removeTask("YSDKAutoLogin");

            notifyLogin(loginrt);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeuprt) {
            notifyWakeup(wakeuprt);
        }

        @Override
        public void OnRelationNotify(UserRelationRet rrt) {
            rrt.flag = mapRelationRetFlag(rrt.flag);
            notifyRelation(rrt);
        }

    }

    /**
     * Maps the flag and always removes the "YSDKAutoLogin" task. It does not set mLoginPlatform
     * itself; notifyLogin sets it from the result's platform field.
     */
    private class FreeLoginListenerImp implements UserListener{

        @Override
        public void OnLoginNotify(UserLoginRet loginrt) {
            loginrt.flag = mapFreeLoginFlag(loginrt.flag);
            Logger.d("YSDK_LOGIN", "UserModule#OnLoginNotify>>>flag:" + loginrt.flag);
            TaskManager.getInstance().removeTask("YSDKAutoLogin");
            notifyLogin(loginrt);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeuprt) {
            notifyWakeup(wakeuprt);
        }

        @Override
        public void OnRelationNotify(UserRelationRet rrt) {
            rrt.flag = mapRelationRetFlag(rrt.flag);
            notifyRelation(rrt);
        }
        
    };

    
    /**
     * Six codes pass through unchanged; 3100, 101001 and 101002 all become 3100; everything else
     * becomes 1002. For example, 101002 returns 3100 and 2000 returns 1002.
     */
    private int mapQQUserFlag(int inFlag) {
	    int outFlag = inFlag;
		switch(inFlag) {
		case 0:
		case 1001:
		case 1004:
		case 1005:
		case 3101:
		case 3103:
			break;
		case 3100:
        case 101001:
        case 101002:
			outFlag = 3100;
			break;
		default:
			outFlag = 1002;
			break;
		}
		return  outFlag;
	}

    /**
     * Checks run in order: success codes first, then codes that pass through, then the 3100 group,
     * and anything else becomes 2004. For example, 102002 gives 0, 2003 stays 2003, 102003 gives
     * 3100 and 1001 gives 2004.
     */
    int mapWXUserFlag(int inFlag)
    {
        int  outFlag = inFlag;
        if(isSucc(outFlag)){
            outFlag = 0;
        }
        else if(isReturnSourceFlag(inFlag)){
            outFlag = inFlag;
        }
        else if(isTokenInvalid(inFlag)){
            outFlag = 3100;
        }
        else {
            outFlag = 2004;
        }
        return outFlag;
    }


    private boolean isSucc(int flag){
        return (flag  == 0 || flag == 102001 || flag == 102002);
    }

    private boolean isReturnSourceFlag(int flag) {
        return  (flag == 2000 || flag == 2001 ||  flag == 2002 || flag == 2003
                || flag ==  3101 || flag ==  3103);
    }

    private boolean isTokenInvalid(int flag) {
        return  (flag == 102003 || flag == 3100);
    }

    /**
     * Keeps 0, 3100 and 3103 and turns every other flag into 3000; for example, 1002 becomes 3000.
     */
    private int mapGuestUserFlag(int inFlag)
    {
        int outFlag = inFlag;
        switch(inFlag)
        {
            case 0 :
                outFlag = 0;
                break;

            case 3100:
                outFlag = 3100;
                break;

            case 3103:
                outFlag = 3103;
                break;

            default:
                outFlag = 3000;
                break;
        }
        return outFlag;
    }

    /**
     * Keeps 0 and 3100 and turns every other flag into 3104.
     */
    private int mapFreeLoginFlag(int flag){
        int resultFlag = flag;
        switch(flag) {
        
        case 0:
            resultFlag = 0;
            break;
        case 3100:
            resultFlag = 3100;
            break;
        default:
            resultFlag = 3104;
            break;
        }
        return resultFlag;
    }

    /**
     * Only 0 and 3201 pass; every other flag, including negative ones, becomes -1.
     */
    private int mapRelationRetFlag(int inFlag)
	{
        Logger.d("mapRelationRetFlag:" + inFlag);
	    int outFlag = -1;
		switch(inFlag){
            case 0:
            case 3201:
                outFlag = inFlag ;
                break;

            default:
                outFlag = -1;
                break;
		}
		
		Logger.d("mapRelationRetFlag:" + outFlag);
        return outFlag;
       
        
    }

    /**
     * 103001 and any unknown flag give 3301, 103002 and 103004 both give 3302, and 103003 gives
     * 3303. The game therefore cannot tell 103002 from 103004 by the flag it receives.
     */
    private int mapWakeupRetFlag(int inFlag)
    {
        Logger.d("mapWakeupRetFlag:" + inFlag);
        int outFlag ;
        switch(inFlag) 
        {
        case 103001: 
            outFlag = 3301;
            break;
        case 103002: 
        case 103004: 
            outFlag = 3302;
            break;
        case 103003:
            outFlag = 3303;
            break;
        default:
            outFlag = 3301;
            break;
        }
        
        Logger.d("mapWakeupRetFlag:" + outFlag);
        return outFlag;
    }
        
    

    @Override
    public void login(ePlatform platformid) {
        // 沙箱环境 微信登录不支持
        if (platformid.val() == ePlatform.WX.val()
                && SandboxConfig.isSandboxEnv()) {
            Map<String, Object> loginParam = new HashMap<String, Object>();
            loginParam.put("packageName", SandboxConfig.getPackageName());
            PipeSender.getInstance().sendIPCEvent(303,
                    loginParam);
            notifyLoginUnSupport();

        }else if (platformid.val() == 1
                && SandboxConfig.isSandboxEnv()
                && !FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(
                        platformid.val())) {
            PipeSender.getInstance().sendIPCEvent(401,
                    null);
            notifyNoLoginInfo();
        } else if(FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(platformid.val(), true)) {
            FreeLoginUserApiImpl.getInstance().login(platformid);
            // mLoginPlatform is set as soon as the request starts; the eventual result overwrites
            // it again in notifyLogin.
            mLoginPlatform = platformid;
        }
        else if (platformid == ePlatform.QQ) {
            QQUserApi.getInstance().login();
            mLoginPlatform = ePlatform.QQ;
        } else if (platformid == ePlatform.WX) {
            WXUserApi.getInstance().login();
            mLoginPlatform = ePlatform.WX;
        } else if (platformid == ePlatform.Guest) {
            GuestUserApi.getInstance().login();
            mLoginPlatform = ePlatform.Guest;
        } else {
            Logger.d(LOG_TAG, "bad platform id");
        }
    }

    @Override
    public void localLogin() {
        // 本地记录登陆
        loginWithLocalRecord(false);
    }

    /**
     * Builds a failure result so a rejected sandbox login still reaches the game and inner
     * listeners through the normal notifyLogin path.
     */
    private void notifyLoginUnSupport() {
        UserLoginRet loginRet = new UserLoginRet();
        loginRet.ret = 1;
        loginRet.flag = 5002;
        loginRet.msg = "wx login is not support in sandbox";
        notifyLogin(loginRet);
    }

    private void notifyNoLoginInfo() {
        UserLoginRet loginRet = new UserLoginRet();
        loginRet.ret = 1;
        loginRet.flag = 5001;
        loginRet.msg = "sandbox login info not found";
        notifyLogin(loginRet);
    }


    @Override
    public void autoLogin()
    {


        // The switch defaults to true, so auto login stays on unless the config turns it off. When
        // it is off, no callback is sent at all.
        boolean isAuto = Config.isSwitchEnabled("YSDK_AUTO_LOGIN_SWITCH",
                true);

        if(isAuto){
            loginWithLocalRecord(true);
        } else {
            Logger.d(LOG_TAG, "ysdk auto login has been closed!");
        }
        return;
    }


    @Override
    public void logout() {
        Logger.d(LOG_TAG, "logout");
        WXUserApi.getInstance().logout();
        QQUserApi.getInstance().logout();
        GuestUserApi.getInstance().logout();
        FreeLoginUserApiImpl.getInstance().logout();

        // 直接通知登出
        UserLoginRet retLogout = new UserLoginRet();
        retLogout.setLoginType(3);
        retLogout.ret = 1;
        retLogout.flag = 3100;
        retLogout.msg = "user logout";

        notifyLoginToInnerLoginListener(retLogout);
    }

    /**
     * Calls each registered inner listener synchronously, in the order the list gives. A null or
     * empty list is skipped, and the listener class name is logged only in debug builds.
     */
    private void notifyLoginToInnerLoginListener(UserLoginRet retLogout) {
        //通知其他业务
        if(UserApi.getInnerLoginListener() != null && UserApi.getInnerLoginListener().size() > 0){
            for(UserInnerLoginListener listener : UserApi.getInnerLoginListener()){
                if(YSDKSystem.getInstance().isDebug()) {
                    Logger.d(LOG_TAG, listener.getClass().toString());
                }
                listener.OnLoginNotify(retLogout);
            }
        }
    }

    @Override
    public UserLoginRet getLoginRecord() {

        UserLoginRet loginrt;
        if (FreeLoginUserApiImpl.getInstance()
                .isLoginInfoVaild(mLoginPlatform.val())) {
            loginrt = FreeLoginUserApiImpl.getInstance().getLoginRecord();
            loginrt.flag = mapFreeLoginFlag(loginrt.flag);

        } else if (mLoginPlatform == ePlatform.QQ) 
        {
            loginrt = QQUserApi.getInstance().getLoginRecord();
            loginrt.flag = mapQQUserFlag(loginrt.flag);
		} 
        else if (mLoginPlatform == ePlatform.WX) 
        {
			loginrt = WXUserApi.getInstance().getLoginRecord();
            loginrt.flag = mapWXUserFlag(loginrt.flag);
		}
        else if (mLoginPlatform == ePlatform.Guest) 
        {
			loginrt = GuestUserApi.getInstance().getLoginRecord();
            loginrt.flag = mapGuestUserFlag(loginrt.flag);
		}
        else 
        {
            Logger.d(LOG_TAG, "login platform is null");
            loginrt = new UserLoginRet();
            loginrt.ret = 1;
            loginrt.flag = 3100;
        }

        return loginrt;
    }

    @Override
    public void setUserListener(UserListener l) {
        Logger.d("YSDK_DOCTOR", "OK-setUserListener");
        mUserListener = l;
        autoLoginByYSDK();

        Logger.d(LOG_TAG, "mUserListener = " + mUserListener.toString());

    }

    /**
     * Fires YSDKApi.autoLogin at most once per module instance, and only once the system is
     * initialised, auto login by the SDK is enabled and a listener exists. A call made before all
     * of these hold does nothing and can be retried by a later setUserListener.
     */
    private void autoLoginByYSDK() {

        if (!hadAutoLoginByYSDK && YSDKSystem.getInstance().isInit()
                && YSDKSystem.getInstance().isAutoLoginByYSDK()
                && mUserListener != null) {

            Logger.d("YSDK_LOGIN", "autologinByYSDK");

            YSDKApi.autoLogin();

            hadAutoLoginByYSDK = true;
        }
    }
    
    @Override
    public String getRegisterChannelId()
    {
        UserLoginRet loginRet=getLoginRecord();
        return loginRet.getRegChannel();
    }

    /**
     * With no login platform and no launch platform this is 103001 at once. Otherwise only QQ or
     * WX records are read: the login record from the login platform and the launch record from
     * the launch platform; a record stays null for any other platform.
     */
    private int checkWakeUpLoginType() {
        int loginType = 103001;

        // 非来自任何一个平台的启动是本地登陆
        if (mLoginPlatform == ePlatform.None
                && mLaunchPlatform == ePlatform.None) {
            loginType = 103001;
        } else {
            boolean localVaild = false;
            boolean launchVaild = false;
            boolean sameUser = false;
            UserLoginRet loginRet = null;
            UserLoginRet launchRet = null;
            // 判断本地的结果
            if (mLoginPlatform == ePlatform.QQ) 
            {
                loginRet = QQUserApi.getInstance().getLoginRecord();
            } 
            else if (mLoginPlatform == ePlatform.WX) 
            {
                loginRet = WXUserApi.getInstance().getLoginRecord();
            }
            if (mLaunchPlatform == ePlatform.QQ) 
            {
                launchRet = QQUserApi.getInstance().getLaunchRecord();
            } 
            else if (mLaunchPlatform == ePlatform.WX) 
            {
                launchRet = WXUserApi.getInstance().getLaunchRecord();
            }

            // 分别判断记录是否有效
            if (loginRet != null
                    && !YSDKTextUtils.ckIsEmpty(loginRet.open_id)) {
                localVaild = true;
            }
            if (launchRet != null
                    && !YSDKTextUtils.ckIsEmpty(launchRet.open_id)) {
                launchVaild = true;
            }


            // The open_id comparison is reached only when both records were found valid, so
            // neither record is null here.
            if (localVaild && launchVaild
                    && loginRet.open_id.equals(launchRet.open_id)) {
                sameUser = true;
            }

            Logger.d(LOG_TAG,"localVaild:" + localVaild +";launchVaild:" + launchVaild + ";sameUser:" + sameUser);

            loginType = getWakeUpLoginType(localVaild, launchVaild, sameUser);

        }
        return loginType;
    }

    /**
     * Truth table: local, launch and same user give 103002; local and launch with different users
     * give 103003; local only gives 103004; launch only gives 103002; neither gives 103001. For
     * example, a stored QQ login with no launch open_id gives 103004.
     */
    private int getWakeUpLoginType(boolean localVaild, boolean launchVaild,
            boolean sameUser) {
        int t = 103002;
        if (localVaild) 
        {
            if (launchVaild) 
            {
                if (sameUser) 
                {
                    t = 103002;
                } 
                else 
                {
                    t = 103003;
                }
            } 
            else 
            {
                t = 103004;
            }
        } 
        else 
        {
            if (launchVaild) 
            {
                t = 103002;
            } 
            else 
            {
                t = 103001;

            }
        }

        return t;

    }

    @Override
    public void handleIntent(Intent intent)
    {
        Logger.d("YSDK_DOCTOR", "handleIntent");

        if (intent == null || intent.getExtras() == null)
        {
            // 没有信息本地登陆
        	Logger.d(LOG_TAG, "not start from special platform, local login");
            Logger.d("YSDK_LOGIN_CORE", "local login");
        	if(mStartPlatForm == null){
        		mStartPlatForm = ePlatform.None;
        	}
            mWakeUpLoginType = 103004;
            return;
        }

        Logger.d("YSDK_DOCTOR", intent);

        WakeupRet wakeuprt = null;
        Intent localIntent = intent;
        // QQUserApi gets the first chance at the intent; WXUserApi is asked only when QQ returns
        // null.
        wakeuprt = QQUserApi.getInstance().handleIntent(localIntent);
        

        if (wakeuprt == null) {
            Logger.d(LOG_TAG, "qq login handle intent is null");

            wakeuprt = WXUserApi.getInstance().handleIntent(localIntent);

        }

        if (wakeuprt == null) {
            Logger.w(LOG_TAG, "wx handleIntent ret is null");
            if (mStartPlatForm == null) {
                mStartPlatForm = ePlatform.None;
            }
            
            Logger.d("YSDK_LOGIN_CORE", "qq wx not handle intent");
            mWakeUpLoginType = 103004;
            return;
        }

        Logger.d(LOG_TAG, wakeuprt.toString());
        // mLaunchPlatform must be updated before checkWakeUpLoginType runs, because that method
        // reads it to choose which launch record to compare.
        mLaunchPlatform = ePlatform.getEnum(wakeuprt.platform);
        //如果启动平台为空，第一次设置启动平台
        if (mStartPlatForm == null) 
        {
            mStartPlatForm = mLaunchPlatform;
        }
        
        int loginType;
        // 唤醒结果已带有 103004 或 103002 时直接沿用
        if (103004 == wakeuprt.flag
                || 103002 == wakeuprt.flag) 
        {
            loginType = wakeuprt.flag;
        }
        else 
        {
            // 根据当前有效登陆情况计算返回的flag
            loginType = checkWakeUpLoginType();
            wakeuprt.flag = loginType;
        }

        // notifyWakeup rewrites wakeuprt.flag to the 33xx code, but loginType holds the raw value.
        // For example, a computed 103003 reaches the game as 3303 while mWakeUpLoginType stays
        // 103003, so onResume will not replay the launch record.
        notifyWakeup(wakeuprt);

        mWakeUpLoginType = loginType;
        Logger.d("YSDK_LOGIN_CORE", "login from special platform "
                + mLaunchPlatform.name() + " , loginType " + mWakeUpLoginType);

        Logger.d(LOG_TAG, "mWakeUpLoginType:" + mWakeUpLoginType);
    }


    @Override
    public ePlatform getLoginPlatform() {
        return mLoginPlatform;
    }


    @Override
    public ePlatform getLaunchPlatform() {
        return mLaunchPlatform;
    }

    /**
     * Falls back to ePlatform.None when no intent has been handled yet, and stores it so later
     * intents cannot change the start platform.
     */
    @Override
    public ePlatform getStartPlatform() {
        if (mStartPlatForm == null) {
            mStartPlatForm = ePlatform.None;
        }
        return mStartPlatForm;
    }

    /**
     * Free-login info comes first, then the QQ or WX stored record. For a Guest platform it only
     * logs and sends no callback. Any other platform gets a ret 1, flag 3100 failure through
     * notifyLogin.
     */
    private void loginWithLocalRecord(boolean isAuto) {
        Logger.w("YSDK_DOCTOR", "loginWithLocalRecord is auto："
                + isAuto);
        
        if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(
                mLoginPlatform.val())) {
            FreeLoginUserApiImpl.getInstance().loginWithLocalRecord(isAuto);
        }else if (mLoginPlatform == ePlatform.QQ) {
            QQUserApi.getInstance().loginWithLocalRecord(isAuto);
        } else if (mLoginPlatform == ePlatform.WX) {
            WXUserApi.getInstance().loginWithLocalRecord(isAuto);
        } else if (mLoginPlatform == ePlatform.Guest) {
            Logger.d("YSDK_LOGIN_GUEST","last login platform guest");
            Logger.d("YSDK_DOCTOR",
                    "loginWithLocalRecord" + "，current login platform is guest");
        } else {
            UserLoginRet loginrt = new UserLoginRet();
            loginrt.ret = 1;
            loginrt.flag = 3100;
            loginrt.msg = "loginWithLocalRecord use bad login platform ";
            notifyLogin(loginrt);

        }

    }

    /**
     * The free-login check uses mLoginPlatform, not the launch platform. Only a WX launch record
     * is replayed; every other launch platform, QQ included, gets a ret 1, flag 3100 failure.
     */
    private void loginWithLaunchRecord() {
        
        if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(mLoginPlatform.val())) {
            FreeLoginUserApiImpl.getInstance().loginWithLaunchRecord();
        }else if (mLaunchPlatform == ePlatform.WX) {
            Logger.d("YSDK_LOGIN_CORE","wx login with record");
            WXUserApi.getInstance().loginWithLaunchRecord();
        }else {
            // 直接通知登出
            UserLoginRet retLogout = new UserLoginRet();
            retLogout.ret = 1;
            retLogout.flag = 3100;
            notifyLogin(retLogout);
        }

    }



    @Override
    public void onResume(Activity act) {

        Logger.d("YSDK_DOCTOR", "onResume:" + mWakeUpLoginType);
        Logger.d("YSDK_LOGIN_CORE", "onResume login type " + mWakeUpLoginType);
        switch (mWakeUpLoginType) {
            case 103002:
                loginWithLaunchRecord();
                break;
            default:
                break;

        }
        // 清除登录状态 ，下次只能用状态驱动切换
        mWakeUpLoginType = 103004;
    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(YSDKSystem.getInstance().isDev()){
            Logger.d("YSDK_DOCTOR", data);
        }

        boolean isQQResult = QQUserApi.getInstance().onActivityResult(
                requestCode, resultCode, data);
        Logger.d("YSDK_DOCTOR", "QQLogin onActivityResult:"
                + isQQResult);

        isQQResult = FreeLoginUserApiImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        Logger.d("YSDK_DOCTOR", "QQLogin onActivityResult:"
                + isQQResult);

    }

    @Override
    public boolean switchUser(boolean useCachedLaunch) {
        if (useCachedLaunch) {
            loginWithLaunchRecord();
        } else {
            loginWithLocalRecord(false);
        }
        // 恢复默认出来
        mWakeUpLoginType = 103004;
        return true;

    }


    @Override
    public void queryUserInfo(ePlatform nPlatformId,
                              UserRelationListener userrelationlistener) {
        Logger.d(LOG_TAG, "queryUserInfo");

        if (nPlatformId == ePlatform.QQ) 
        {
            QQUserApi.getInstance().queryUserInfo(userrelationlistener);
        } 
        else if (nPlatformId == ePlatform.WX) 
        {
            WXUserApi.getInstance().queryUserInfo(userrelationlistener);
        }

        return;

    }

    @Override
    public Object getPlatformObject(ePlatform platformid) {
        Logger.d(LOG_TAG, "getPlatformObject:" + platformid.pfStr());
        Object ret = null;

        if (platformid == ePlatform.QQ) {
            ret = QQUserApi.getInstance().getQQApi();
        } else if (platformid == ePlatform.WX) {
            ret = WXUserApi.getInstance().getWXApi();
        } else {
            ret = null;
            Logger.d(LOG_TAG, "bad request platformid ");
        }
        return ret;

    }



}
