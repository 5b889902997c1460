/*
 * Starts the bugly crash reporter at init unless the YSDK_BUGLY_SWITCH config turns it off, and
 * hooks crash callbacks that log each crash and attach extra data. The extra text and bytes come
 * from the listener set through setBuglyListener; if none was set, they come from
 * BuglyNativeListener's native methods. init also registers a login listener that tags crash
 * reports with the user's open_id. It then writes the SDK version into a private shared
 * preferences file on a worker thread.
 */
package com.tencent.ysdk.shell.module.bugly.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.bugly.BuglyInterface;
import com.tencent.ysdk.shell.module.bugly.BuglyNativeListener;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * bugly模块
 *
 */
public class BuglyModule extends Module implements BuglyInterface {

    /**
     * Source of crash extras; while it is null, the native BuglyNativeListener calls are used
     * instead.
     */
    private BuglyListener mBuglyListener = null;

    public BuglyModule() {
        // Must equal the name BuglyApi looks up in ModuleManager, or BuglyApi never finds this
        // module.
        name = "bugly";
    }

    @Override
    public void init() {
        super.init();
        //bugly
        boolean buglyEnable = Config.isSwitchEnabled("YSDK_BUGLY_SWITCH", true);
        if (!buglyEnable) {
            Logger.w("YSDK_BUGLY", "bugly module is closed!");
            return;
        }
        // The strategy reports under the package "com.tencent.ysdk" with the SDK's own version and
        // channel, not the game's.
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(
                YSDKSystem.getInstance().getApplicationContext());
        userStrategy.setAppPackageName("com.tencent.ysdk");
        userStrategy.setAppVersion(YSDKSystem.getInstance().getVersion());
        userStrategy.setAppChannel(YSDKSystem.getInstance().getChannelId());
        userStrategy.setAppReportDelay(5000);
        CrashReport.CrashHandleCallback callback = new CrashReport.CrashHandleCallback() {
            // Synchronized on the callback object, so crash callbacks on different threads run one
            // at a time and their log lines don't interleave.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(
                    int crashType, String errorType, String errorMessage,
                    String errorStack) {
                logCrash(crashType, errorType, errorMessage, errorStack);
                Map<String, String> userDatas = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                // The parent implementation may return null; a fresh map keeps the ysdkver and
                // extmsg entries from being lost.
                if (userDatas == null) {
                    userDatas = new HashMap<String, String>();
                }
                userDatas.put("ysdkver", YSDKSystem.getInstance().getVersion());
                userDatas.put("extmsg", getCrashExtMessage());//将extMessage加入到崩溃信息
                return userDatas;
            }

            // Bugly calls the byte-extras hook separately from onCrashHandleStart, so the crash is
            // logged again here before the bytes are fetched.
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                logCrash(crashType, errorType, errorMessage, errorStack);
                return onCrashExtDataNotify();
            }
        };
        userStrategy.setCrashHandleCallback(callback);
        String qqAppId = YSDKSystem.getInstance().getQQAppId();

        // The QQ app id from YSDKSystem is used as the app id for the crash reporter.
        CrashReport.initCrashReport(YSDKSystem.getInstance().getApplicationContext(), qqAppId, false, userStrategy);

        // Unlike the cloud-settings login listeners, this one checks no ret or flag fields and
        // sets the user ID on every login notification.
        UserApi.setUserInnerLoginListener(new UserInnerLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                //bugly在登录时设置自定义用户ID
                CrashReport.setUserId(ret.open_id);
            }
        });

        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                //写入SP
                Context context = YSDKSystem.getInstance().getApplicationContext();
                // The editor is committed on the worker thread, so the synchronous disk write
                // stays off the calling thread.
                SharedPreferences settings = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("900016566", YSDKSystem.getInstance().getVersion()); //bugly.appId <==> version
                editor.commit();
            }
        });
    }

    /**
     * Turns the numeric crash type into a label for the log. For example, crashType 2 logs "Crash
     * Happen Type:2 TypeName:JAVA_NATIVE", and any code outside 0–3 logs "unknown".
     */
    private void logCrash(int crashType, String errorType, String errorMessage,
                          String errorStack) {
        String typeName;
        switch (crashType) {
            case 0:
                typeName = "JAVA_CRASH";
                break;
            case 1:
                typeName = "JAVA_CATCH";
                break;
            case 2:
                typeName = "JAVA_NATIVE";
                break;
            case 3:
                typeName = "JAVA_U3D";
                break;
            default:
                typeName = "unknown";
        }
        Logger.w("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:"
                + typeName);
        Logger.w("YSDK_BUGLY", "errorType:" + errorType);
        Logger.w("YSDK_BUGLY", "errorMessage:" + errorMessage);
        Logger.w("YSDK_BUGLY", "errorStack:" + errorStack);
    }

    @Override
    public void setBuglyListener(BuglyListener listener) {
        Logger.d("YSDK_DOCTOR", "OK-setBuglyListener");
        mBuglyListener = listener;
    }

    /**
     * Asks the set listener first and falls back to the native method. If the native library is
     * not loaded, the UnsatisfiedLinkError is caught and "" is returned.
     */
    private String getCrashExtMessage() {
        Logger.d("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        String extMessage = "";
        if (mBuglyListener != null) {
            Logger.d("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            extMessage = mBuglyListener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger.d("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                extMessage = BuglyNativeListener.OnCrashExtMessageNotify();
            } catch (UnsatisfiedLinkError e) {
                Logger.w("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return extMessage;
    }

    /**
     * Uses the same order as getCrashExtMessage. When the native call is missing, it returns an
     * empty byte array instead of leaving msg unassigned.
     */
    private byte[] onCrashExtDataNotify() {
        Logger.d("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        byte[] msg;
        if (mBuglyListener != null) {
            Logger.d("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            msg = mBuglyListener.OnCrashExtDataNotify();
        } else {
            try {
                Logger.d("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                msg = BuglyNativeListener.OnCrashExtDataNotify();
            } catch (UnsatisfiedLinkError e) {
                msg = "".getBytes();
                Logger.w("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return msg;
    }
}
