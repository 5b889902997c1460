/*
 * Exposes one shared entry object that the game uses to drive the SDK. Nearly every public method
 * logs the call and forwards it to the SdkManager singleton, and many post that forward through
 * K3MainThreadExecutor. Application setup runs through attachBaseContext and initApplication. When
 * the saved is_agree flag is true, each of them returns early in any process other than the app's
 * own. init runs beforeInit once per process before initSdk. Login, account switch and charge
 * share timestamp fields that drop repeated calls inside fixed windows. The role reporting methods
 * fill empty numeric fields before forwarding.
 */
package cn.draritro.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.component.tools.debug.K3DebugHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogIDUtils;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.permission.K3PermissionUtils;
import cn.draritro.component.tools.permission.K3PermissionsGrantActivity;
import cn.draritro.component.tools.setting.K3Host;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.api.PermissionCallBack;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.FuseSelfCheckUtil;
import cn.draritro.gamesdk.base.util.PermissionUtil;
import cn.draritro.gamesdk.entry.CommonEvent;
import cn.draritro.gamesdk.error.BuglyHandler;
import cn.draritro.gamesdk.framework.PushDelegate;
import cn.draritro.gamesdk.framework.SdkManager;

import java.util.Map;

/**
 * SDK使用入口
 */
public class KKKGameSdk {
    /**
     * Created lazily by getInstance and shared by every caller, so the throttle timestamps and the
     * cached process name below are per-process state.
     */
    private static KKKGameSdk instance;

    /**
     * 是否已执行过beforeInit
     */
    public static boolean isBeforeInited = false;
    /**
     * Wall-clock millis of the last accepted login. It starts at 0, so the first call always
     * passes the 5000 ms check. reLogin also reads it, so an account switch is refused within 5 s
     * after a login.
     */
    private long lastLoginTime = 0;
    /**
     * Time of the last accepted reLogin; only reLogin reads and writes it.
     */
    private long lastReLoginTime = 0;
    /**
     * Time of the last accepted charge, checked against a 1000 ms window in charge.
     */
    private long lastChargeTime = 0;

    /**
     * Holds the last dialog created by showSplashPage so hideSplashPage can dismiss it; it stays
     * null until the first show.
     */
    private SplashDialog splashPage = null;
    /**
     * Filled by attachBaseContext or initApplication, whichever runs first with the flag set.
     * Later calls reuse it unless the lookup returned null.
     */
    private String processName = null; // 记录当前进程名称


    /**
     * Private, so getInstance is the only way to create the object.
     */
    private KKKGameSdk() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance and split the
     * throttle state between them.
     */
    public static synchronized KKKGameSdk getInstance() {
        if (instance == null) {
            instance = new KKKGameSdk();
        }
        return instance;
    }


    /**
     * 在Application类中，Application类的其他任何方法执行前调用
     * 开启日志，开启自检
     * @param application 必传参
     * @param base 传了才能知道进程信息
     */
    public void attachBaseContext(Application application, Context base) {
        // Debug logging is switched from the application before any other work, so every log
        // message that follows obeys it.
        K3Logger.LOG_DEBUG = K3DebugHelper.isOwnDebug(application);

        // The process filter applies only when this stored boolean is true. When it is false,
        // every process, including secondary ones, goes on into full SDK setup.
        boolean isAgree = K3FileHelper.getBoolFromSp(base, "dialog_yinsi_is_agree", "is_agree");
        if (isAgree) {
            if (processName == null) {
                processName = K3FileHelper.getProcessName(base);
            }
            // A null name, or any process whose name differs from the package name (for example a
            // ":remote" service process), returns here. That skips the log upload, SdkManager init
            // and all three self-checks.
            if (processName == null || !processName.equals(base.getPackageName())) {
                K3Logger.d("拦截非当前应用进程");
                return;
            }
        }

        // Pending log data is flushed and uploaded, tagged as an init event, before the new
        // session banner and session id are written.
        K3Logger.flushAndUploadLog(LogEvent.INIT);

        K3Logger.d("-------------游戏启动--------------", true, true);
        K3Logger.d(K3LogIDUtils.getSessionID());
        // Starts a fresh action id for this launch. Later user actions such as reLogin, charge and
        // showExitView reset it again so their logs group separately.
        K3LogIDUtils.resetActionId();
        // Both contexts are handed on; base is the one used here for the process lookup and the
        // self-checks.
        SdkManager.getInstance().init(application, base);
        // 自检
        FuseSelfCheckUtil.invokeChecking(base);
        FuseSelfCheckUtil.invokeCheckManifest(base);
        // The number is passed through unchanged; initApplication, init and onResume pass 1001,
        // 1002 and 1003 to the same check.
        FuseSelfCheckUtil.invokeCheckLifeCycle(1000);
    }


    /**
     * 初始化application
     *
     * @param application 必传参数
     */
    public void initApplication(Application application) {
        K3Logger.d(null, true, true);

        // Same filter as attachBaseContext; processName is reused if attachBaseContext already
        // filled it in this instance.
        boolean isAgree = K3FileHelper.getBoolFromSp(application, "dialog_yinsi_is_agree", "is_agree");
        if (isAgree) {
            if (processName == null) {
                processName = K3FileHelper.getProcessName(application);
            }

            // WebView.setDataDirectorySuffix exists only from API 28 (Android P). From that
            // release, processes cannot share one WebView data directory, so secondary processes
            // need their own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try { // 处理android p 设置不同的webview 显示的目录。
                    // Only non-main processes get a suffix, and the main process keeps the default
                    // directory. The suffix must be set before the process creates any WebView;
                    // setDataDirectorySuffix throws if one already exists, and the catch below
                    // absorbs that.
                    if (!application.getPackageName().equals(processName)) { // 多个不同的进程的 web访问不同的目录。
                        K3Logger.d("android p 设置webview 不同的目录");
                        // The local copy keeps a null processName from being passed to
                        // setDataDirectorySuffix.
                        String processName2 = "";
                        if (processName != null) {
                            processName2 = processName;
                        }
                        WebView.setDataDirectorySuffix(processName2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Non-main processes stop after the WebView step. SdkManager.initApplication and the
            // 1001 self-check therefore run only in the main process, or in every process when the
            // flag is false.
            if (processName == null || !processName.equals(application.getPackageName())) {
                K3Logger.d("拦截非当前应用进程");
                return;
            }
        }
        SdkManager.getInstance().initApplication(application);
        // 自检
        FuseSelfCheckUtil.invokeCheckLifeCycle(1001);
    }


    /**
     * 初始化启动页
     *
     * @param activity 必传参数
     */
    public void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> resp) {
        K3Logger.d(null, true, true);
        // Delegates entirely; resp receives the SdkChannelSplash result produced by SdkManager.
        SdkManager.getInstance().initWelcomeActivity(activity, resp);

    }


    /**
     * 游戏初始化之前的准备
     *
     * @param activity 必传参数
     */
    public void beforeInit(Activity activity, IResponse<String> resp) {
        K3Logger.d("-------------初始化之前--------------");
        // Reached directly from the game or from init's first run. Only init sets isBeforeInited,
        // so a direct call here does not stop init from calling beforeInit again.
        SdkManager.getInstance().beforeInit(activity, resp);
    }


    /**
     * Posts to the main thread. The first call in the process runs beforeInit and starts initSdk
     * only from its response; later calls go straight to initSdk.
     */
    public void init(final Activity activity, final KKKGameInitInfo initInfo, final KKKGameCallBack callBack) {
        K3Logger.d("-------------初始化--------------", true, true);
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // The flag is set before beforeInit starts. A second init posted before the
                // response arrives therefore goes straight to initSdk instead of repeating
                // beforeInit.
                if (isBeforeInited) {
                    SdkManager.getInstance().initSdk(activity, initInfo, callBack);
                } else {
                    isBeforeInited = true;
                    beforeInit(activity, new IResponse<String>() {

                        @Override
                        public void onResponse(int code, String msg, String params) {
                            // The code and message are not checked, so initSdk runs even when
                            // beforeInit reports a failure.
                            onBeforeInitDone(code, msg, params);
                        }

                        public void onBeforeInitDone(int code, String msg, String params) {
                            // 继续执行
                            SdkManager.getInstance().initSdk(activity, initInfo, callBack);
                        }
                    });
                }

                // 自检
                FuseSelfCheckUtil.invokeCheckLifeCycle(1002);
            }
        });
    }


    /**
     * 登录
     *
     * @param activity 必传参数
     */
    public void login(final Activity activity) {
        K3Logger.d("-------------登录--------------", true, true);
        // A call within 5000 ms of the last accepted login is dropped without any callback. For
        // example, after a login at t=10000, a call at t=13000 gives 3000 < 5000 and returns,
        // while a call at t=15000 passes.
        if (System.currentTimeMillis() - lastLoginTime < 5000) {
            K3Logger.d("防双击拦截，调用SDK登录接口间隔不能太快", true, true);
            return;
        }
        // Recorded on the calling thread before posting, so the window counts from acceptance and
        // not from when SdkManager.login actually runs.
        lastLoginTime = System.currentTimeMillis();
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().login(activity);
            }
        });
    }


    /**
     * 切换账号
     *
     * @param activity 必传参数
     */
    public void reLogin(final Activity activity) {
        K3Logger.d("-------------切换账号--------------", true, true);
        // A switch requested within 5 s after an accepted login is refused, so login and reLogin
        // cannot start back to back.
        if (System.currentTimeMillis() - lastLoginTime < 5000) {
            K3Logger.d("刚调了login，调用reLogin间隔不能太快", true, true);
            return;
        }
        // Only accepted calls reset the action id and update lastReLoginTime; rejected calls leave
        // both unchanged.
        if (System.currentTimeMillis() - lastReLoginTime < 5000) {
            K3Logger.d("防双击拦截，调用SDK切换账号间隔不能太快", true, true);
            return;
        }
        K3LogIDUtils.resetActionId();
        lastReLoginTime = System.currentTimeMillis();
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().reLogin(activity);
            }
        });
    }


    /**
     * 检查用户信息
     *
     * @param activity 必传参数
     * @param userInfo 必传参数
     */
    public void checkUserInfo(final Activity activity, final KKKGameUserInfo userInfo) {
        K3Logger.d(null, true, true);
        // Posted to the main thread with no throttle, unlike login and charge.
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().checkUserInfo(activity, userInfo);
            }
        });
    }


    /**
     * 充值
     *
     * @param activity 必传参数
     * @param chargeInfo 必传参数
     */
    public void charge(final Activity activity, final KKKGameChargeInfo chargeInfo) {
        K3Logger.d("-------------充值--------------", true, true);
        // The charge window is only 1000 ms, and unlike login the user sees a toast. For example,
        // a second tap 400 ms after an accepted charge is dropped.
        if (System.currentTimeMillis() - lastChargeTime < 1000) {
            K3ToastUtils.showLong(activity, "操作过于频繁");
            K3Logger.d("防双击拦截，调用SDK充值接口间隔不能太快", true, true);
            return;
        }
        K3LogIDUtils.resetActionId();
        // The timestamp is taken before the parameter self-check, so a call that passes the window
        // counts as accepted whatever that check finds.
        lastChargeTime = System.currentTimeMillis();

        FuseSelfCheckUtil.invokeCheckChargeParam(chargeInfo);
        K3Logger.d(chargeInfo, false);
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Forwarded to SdkManager.charge2 on the main thread.
                SdkManager.getInstance().charge2(activity, chargeInfo);
            }
        });


    }

    /**
     * 是否存在退出界面
     *
     * @param activity
     * @return
     */
    public boolean hasExitView(Activity activity) {
        K3Logger.d(null, true, true);
        // Runs synchronously on the caller's thread because the boolean result is needed at once.
        return SdkManager.getInstance().hasExitView(activity);
    }

    /**
     * 退出游戏
     *
     * @param activity 必传参数
     */
    public void showExitView(final Activity activity) {
        K3Logger.d("-------------退出游戏--------------", true, true);
        // The action id is reset before posting, so the exit flow's logs start a new action.
        K3LogIDUtils.resetActionId();
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().showExitView(activity);
            }
        });
    }


    /**
     * 角色登录
     *
     * @param activity 必传参数
     * @param roleData 必传参数
     */
    public void roleLogin(final Activity activity, KKKGameRoleData roleData) {
        K3Logger.d(null, true, true);
        // Empty power, profession, party role and party id fields become "0" on the caller's own
        // object before the check. A null roleData throws NullPointerException here on the
        // caller's thread.
        roleData = fillRoleDefaults(roleData);
        // The reassigned parameter is not effectively final, so the anonymous Runnable needs this
        // final copy.
        final KKKGameRoleData finalRoleData = roleData;
        FuseSelfCheckUtil.invokeCheckRoleParam(finalRoleData);
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().roleLogin(activity, finalRoleData);
            }
        });
    }


    /**
     * 创建角色
     *
     * @param activity 必传参数
     * @param roleData 必传参数
     */
    public void roleCreate(final Activity activity, KKKGameRoleData roleData) {
        K3Logger.d(null, true, true);
        // Same defaults, check and final copy as roleLogin, then forwarded as a role creation.
        roleData = fillRoleDefaults(roleData);
        final KKKGameRoleData finalRoleData = roleData;
        FuseSelfCheckUtil.invokeCheckRoleParam(finalRoleData);
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().roleCreate(activity, finalRoleData);
            }
        });
    }


    /**
     * 角色升级
     *
     * @param activity 必传参数
     * @param roleData 必传参数
     */
    public void roleLevelUpdate(final Activity activity, KKKGameRoleData roleData) {
        K3Logger.d(null, true, true);
        // Same preparation as roleLogin, forwarded as a level update.
        roleData = fillRoleDefaults(roleData);
        final KKKGameRoleData finalRoleData = roleData;
        FuseSelfCheckUtil.invokeCheckRoleParam(finalRoleData);
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().roleLevelUpdate(activity, finalRoleData);
            }
        });
    }


    /**
     * 打开个人页
     *
     * @param activity 必传参数
     */
    public void showPersonView(final Activity activity) {
        K3Logger.d(null, true, true);
        // Reset before posting so the personal page's logs form a new action.
        K3LogIDUtils.resetActionId();
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().showPersonView(activity);
            }
        });
    }


    /**
     * 主activity生命周期
     *
     * @param activity 必传参数
     */
    public void onStart(Activity activity) {
        K3Logger.d(null, true, true);
        // Lifecycle hooks forward synchronously on the caller's thread, unlike the posted API
        // calls above. SdkManager therefore sees them in the order the activity delivers them.
        SdkManager.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        K3Logger.d(null, true, true);
        SdkManager.getInstance().onRestart(activity);
    }

    public void onPause(Activity activity) {
        K3Logger.d(null, true, true);
        SdkManager.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        K3Logger.d(null, true, true);
        // onResume is the only lifecycle hook that triggers a self-check, with 1003.
        SdkManager.getInstance().onResume(activity);
        // 自检
        FuseSelfCheckUtil.invokeCheckLifeCycle(1003);
    }

    public void onStop(Activity activity) {
        K3Logger.d(null, true, true);
        SdkManager.getInstance().onStop(activity);
    }

    public void onWindowFocusChanged() {
        K3Logger.d(null, true, true);
        // The caller passes no focus value, and false is always forwarded.
        SdkManager.getInstance().onWindowFocusChanged(false);
    }

    public void onDestroy(Activity activity) {
        K3Logger.d(null, true, true);
        // Resets the action id before SdkManager handles the destroy.
        K3LogIDUtils.resetActionId();
        SdkManager.getInstance().onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        K3Logger.d(null, true, true);
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        K3Logger.d(null, true, true);
        SdkManager.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        K3Logger.d(null, true, true);
        SdkManager.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        K3Logger.d(null, true, true);
        // SdkManager takes Integer[], so the primitive grant results are boxed one by one; an
        // empty array gives an empty Integer array.
        Integer[] IntArray = new Integer[grantResults.length]; // 定义一个新的Integer类型的数组
        for (int i = 0; i < grantResults.length; i++) {
            IntArray[i] = grantResults[i]; // 将授权结果复制到新数组当中
        }

        SdkManager.getInstance().onRequestPermissionsResult(requestCode, permissions, IntArray);
    }


    /**
     * 以下全是游戏其余的api接口
     *
     * @param context 必传参数
     */

    public String getPackageId(Context context) {
        // Forwarded without a log line, unlike getDeployId below.
        return SdkManager.getInstance().getPackageId(context);
    }


    public int getDeployId(Context context) {
        K3Logger.d(null, true, true);
        return SdkManager.getInstance().getDeployId(context);
    }


    public void openGmPage(Context context) {
        K3Logger.d("-------------打开客服--------------", true, true);
        K3LogIDUtils.resetActionId();
        SdkManager.getInstance().openGmPage(context);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void openPrivacy(Context context) {
        K3Logger.d("已废弃", true, true);
        SdkManager.getInstance().openPrivacy(context);
    }

    /**
     * 打开协议页面
     *
     * @param context
     * @param agreementType  协议类型
     */
    public void openAgreementView(Context context, long agreementType) {
        // The agreement type value itself is logged, then forwarded unchanged.
        K3Logger.d(agreementType, true, true);
        SdkManager.getInstance().openAgreementView(context, agreementType);
    }

    /**
     * 进入实名认证界面
     */
    public void openRealNamePage(Context context, int status) {
        K3Logger.d(status, true, true);
        K3LogIDUtils.resetActionId();
        SdkManager.getInstance().openRealNamePage(context, status);
    }

    /**
     * 获取绑定手机状态
     *
     * @return
     */
    public boolean checkBindPhoneState() {
        // Logged after the lookup, so the log records the state actually returned.
        boolean state = SdkManager.getInstance().checkBindPhoneState();
        K3Logger.d(state, true, true);
        return state;
    }

    public void openBindPhonePage(Activity activity, ICallback callback) {
        // Logs only whether callback is null; a null callback is still passed on to SdkManager.
        K3Logger.d(callback == null ? "callback is null" : "", true, true);
        SdkManager.getInstance().openBindPhonePage(activity, callback);
    }

    /**
     * 游戏问卷调查
     */
    public void openQuestionnaire(String url) {
        K3Logger.d(url, true, true);
        SdkManager.getInstance().openQuestionnaire(url);
    }

    /**
     * 检查权限
     * 游戏在任何需要系统权限的地方都调用此接口
     *
     * @param activity   activity
     * @param permission 需要申请的权限
     * @param callBack   授权后回调
     * @param tips       申请权限时的提示
     */
    public void checkPermission(final Activity activity, final String[] permission, final PermissionCallBack callBack, String tips) {
        K3Logger.d(null, true, true);
        PermissionUtil.applyPermissionWithTips(activity, permission, callBack, tips);
    }

    public void checkPermission(final Activity activity, final String[] permission, final PermissionCallBack callBack) {
        // Delegates to the four-argument overload with an empty tips text.
        checkPermission(activity, permission, callBack, "");
    }

    /**
     * 是否拒绝了授权（true：被拒绝后引导至应用授权界面、false：一次拒绝后直接系统弹窗）
     *
     * @param activity
     * @param name
     * @return
     */
    @Deprecated
    public boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String name) {
        K3Logger.d("已废弃", true, true);
        // Logs a deprecation note, then delegates to the permissions activity helper.
        return K3PermissionsGrantActivity.shouldShowRequestPermissionRationaleCompat(activity, name);
    }

    /**
     * 引导至应用授权界面
     *
     * @param activity
     */
    @Deprecated
    public void goToSettingPage(Activity activity) {
        K3Logger.d(null, true, true);
        K3PermissionUtils.goSetting(activity);
    }

    /**
     * 切换demo地址(仅开发调试用，上线前CP需自行禁用或删除代码)
     */
    public void changeHostDemo(Activity activity) {
        K3Logger.d("CP禁止调用0", true, true);
        // The number is passed to K3Host.setHost unchanged; the three host methods use 1, 4 and 2
        // respectively.
        K3Host.setHost(activity, 1);
    }

    /**
     * 切换测试地址(仅开发调试用，上线前CP需自行禁用或删除代码)
     */
    public void changeHostTest(Activity activity) {
        K3Logger.d("CP禁止调用1", true, true);
        K3Host.setHost(activity, 4);
    }

    /**
     * 切换线上地址(仅开发调试用，上线前CP需自行禁用或删除代码)
     */
    public void changeHostOnline(Activity activity) {
        K3Logger.d("CP禁止调用2", true, true);
        K3Host.setHost(activity, 2);
    }

    /**
     * sdk扩展函数
     *
     * @param activity 传入调用方的activity
     * @param funcName 传入调用是方法名
     * @param funcArg  传入调用的参数
     * @return
     */
    public Object extendFunctionExecute(Activity activity, String funcName, String funcArg) {
        // Delegates with a null extra object.
        return extendFunctionExecute(activity, funcName, funcArg, null);
    }

    public Object extendFunctionExecute(Activity activity, String funcName, String funcArg, Object obj) {
        K3Logger.d(funcName + " " + funcArg, true, true);
        // funcName and funcArg are logged together, and SdkManager's result is returned unchanged.
        return SdkManager.getInstance().extendFunctionExecute(activity, funcName, funcArg, obj);
    }

    /**
     * 显示游戏启动页
     */
    public void showSplashPage(Activity activity) {
        K3Logger.d(null, true, true);
        // Each call creates a new dialog and replaces the stored one, so hideSplashPage only
        // dismisses the most recent dialog.
        splashPage = new SplashDialog(activity);
        if (splashPage.canShow(activity)) {
            splashPage.show();
        } else {
            // When the dialog reports it cannot show, the user gets a toast naming the missing
            // image instead.
            K3ToastUtils.showLong(activity.getApplicationContext(), "找不到：kkk_splash.png");
        }
    }

    /**
     * 隐藏游戏启动页
     */
    public void hideSplashPage() {
        // Does nothing when showSplashPage was never called.
        if (splashPage != null) {
            splashPage.dismiss();
        }
    }

    /**
     * 无用参数Map<String, String>
     */
    @Deprecated
    public void onEvent(Activity context, CommonEvent eventID, Map<String, String> param) {
        //do nothing
    }

    public void initErrorHandler(Context context) {
        // Both error handler methods delegate to BuglyHandler; config also takes the game's
        // version string.
        BuglyHandler.init(context);
    }

    public void configErrorHandler(Context context, String cpVersion) {
        BuglyHandler.config(context, cpVersion);
    }

    public void initPushApp(Application application) {
        // Push setup is split like SDK setup: initPushApp works at application level and initPush
        // from an activity, both through PushDelegate.
        PushDelegate.getInstance().initApplication(application);
    }

    public void initPush(Activity activity) {
        PushDelegate.getInstance().init(activity);
    }

    public String getCurrentUserId(Activity activity) {
        // Returns the same constant for every activity without consulting SdkManager.
        return "";
    }

    /**
     * 对RoleData中允许为空数字字段填默认值
     *
     * @param data
     * @return
     */
    private KKKGameRoleData fillRoleDefaults(KKKGameRoleData data) {
        // Each of the four fields is replaced by "0" when null or empty, since TextUtils.isEmpty
        // covers both. Non-empty values are kept even if they are not numeric. For example, power
        // "" becomes "0", while power "1200" stays.
        if (TextUtils.isEmpty(data.getPower())) {
            data.setPower("0");
        }
        if (TextUtils.isEmpty(data.getProfessionId())) {
            data.setProfessionId("0");
        }
        if (TextUtils.isEmpty(data.getPartyRoleId())) {
            data.setPartyRoleId("0");
        }
        if (TextUtils.isEmpty(data.getPartyId())) {
            data.setPartyId("0");
        }
        return data;
    }

}
