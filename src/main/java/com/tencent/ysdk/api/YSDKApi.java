/*
 * Keeps no state of its own: each method passes its arguments to a YSDK singleton and returns that
 * module's answer. Call setMainActivity before init, because init finds the activity by that class
 * name and sets up YSDKSystem from it. start then calls YSDKSystem.init(false). recharge is the
 * only method with a branch of its own: it answers the listener directly when no pay
 * implementation is loaded.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.framework.login.YsdkLoginPanel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.pay.PayApi;
import com.tencent.ysdk.shell.module.pay.PayInterface;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;

/**
 * 游戏调用的入口，转给YSDK各模块
 */
public class YSDKApi {
    private static final String TAG = "YSDKApi";

    public static void setMainActivity(String clsName) {
        YSDKSystem.getInstance().setMainActivity(clsName);
    }

    /**
     * 预初始化：取进程中运行的主Activity和Application，读取配置
     */
    public static void init() {
        YSDKSystem system = YSDKSystem.getInstance();
        // If no activity of that class is running, init logs an error and returns without setting
        // anything up. The setup happens only on a later call that finds the activity.
        Activity activity = YSDKLifeCycle.findRunningActivity(system.getMainActivityClzName());
        if (activity == null) {
            Logger.e(TAG, "init: no running activity");
            return;
        }
        // When YSDKSystem already has an application context, system.init is skipped and only
        // onCreate runs. Calling init twice therefore runs onCreate again for whichever activity
        // is found.
        if (system.getApplicationContext() == null) {
            system.init(activity.getApplication(), null);
        }
        system.onCreate(activity);
    }

    public static void start() {
        YSDKSystem.getInstance().init(false);
    }

    public static void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        // Each call builds a new panel. Its start registers that panel as the user listener and,
        // unless the config skips it, as the anti-addiction listener.
        new YsdkLoginPanel(config, activity, callback).start();
    }

    public static void autoLogin() {
        UserApi.getInstance().autoLogin();
    }

    public static UserLoginRet getLoginRecord() {
        return UserApi.getInstance().getLoginRecord();
    }

    /**
     * An overload that fills the caller's UserLoginRet and returns UserApi's int instead of a new
     * object.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        return UserApi.getInstance().getLoginRecord(ret);
    }

    public static void logout() {
        UserApi.getInstance().logout();
    }

    public static void handleIntent(Intent intent) {
        YSDKSystem.getInstance().handleIntent(intent);
    }

    /**
     * Every result goes to all three modules, in this order. Nothing here filters by request code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKSystem.getInstance().onActivityResult(requestCode, resultCode, data);
        UserApi.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareApiImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExtInfo, PayListener listener) {
        PayInterface pay = PayApi.getInstance().getPayInterfaceImp();
        // With no pay implementation, the listener is called at once with flag 4002, the message
        // and the caller's ysdkExtInfo echoed back. The game can then match the failure to its
        // request.
        if (pay == null) {
            PayRet ret = new PayRet();
            ret.flag = 4002;
            ret.msg = "pay module not loaded, check OFFER_ID";
            ret.ysdkExtInfo = ysdkExtInfo;
            listener.OnPayNotify(ret);
            return;
        }
        pay.recharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, listener);
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
            long roleCTime, long roleLevel, long roleLevelMTime, HashMap<String, String> extraData) {
        // The one call made on UserApi statically. All values, including the long times and the
        // level, pass through as given.
        UserApi.reportGameRoleInfo(zoneId, zoneName, roleId, roleName, roleCTime, roleLevel, roleLevelMTime, extraData);
    }

    public static void setBuglyListener(BuglyListener listener) {
        BuglyApi.getInstance().setBuglyListener(listener);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictionApi.getInstance().setRegisterWindowCloseListener(listener);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        AntiAddictionApi.getInstance().setLogEnable(enable);
    }

    public static boolean setAntiAddictGameStart() {
        return AntiAddictionApi.getInstance().setGameStart();
    }

    public static boolean setAntiAddictGameEnd() {
        return AntiAddictionApi.getInstance().setGameEnd();
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        AntiAddictionApi.getInstance().reportExecuteInstruction(ret, time);
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        ShareApiImpl.getInstance().setScreenCapturer(capturer);
    }

    public static String getChannelId() {
        return YSDKSystem.getInstance().getChannelId();
    }

    public static String getRegisterChannelId() {
        return UserApi.getInstance().getRegisterChannelId();
    }

    public static String getVersion() {
        return YSDKSystem.getInstance().getVersion();
    }

    public static String getQImei() {
        return StatApi.getQImei();
    }
}
