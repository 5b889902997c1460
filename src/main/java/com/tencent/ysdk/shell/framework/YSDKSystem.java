/*
 * Acts as the process-wide singleton entry point: the host drives it through the activity
 * lifecycle, and other modules ask it for app IDs, the domain, the current activity and the
 * context. Setup has a fixed order. First, init(Application, LoadedPluginInfo) or
 * setupApplicationContext supplies the application context. Next, onCreate reads the config once
 * and derives the debug flags. Then init(boolean) runs initSdk, which starts logging, game,
 * module, cloud-setting, ad and stat work and records how long each stage took. Lifecycle and
 * intent callbacks are passed on to the user, icon, web-browser, floating-window and share modules
 * only after mInited is set.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginInfoActivity;
import com.tencent.ysdk.shell.framework.common.EnumScreenDir;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.ad.ADManager;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.hades.HadesApi;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.stat.delayreport.DelayReportManager;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.UserDurationTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 入口类
 */
public class YSDKSystem {
    /**
     * Returned by getTag and logged once in onCreate.
     */
    public static final String YSDK_TAG = "Tag_YSDK_1.3.0.11_100";
    public static final String YSDK_VERSION = "1.8.1";
    private static final String LOG_INIT_TAG = "YSDK_INIT";
    private static final String LOG_TAG = "YSDK";
    /**
     * 是否是测试环境版标
     */
    private static final boolean IS_TEST_VERSION = false;

    /**
     * Read in two ways: through Config in onCreate, and straight from the asset properties file in
     * initLogger.
     */
    public static final String KEY_QQ_APPID = "QQ_APP_ID";

    public static final String KEY_LOG_LEVEL = "YSDK_LOG_LEVEL";
    /**
     * Asset file opened by readConfigFromFile and parsed as java.util.Properties, so it uses
     * key=value lines.
     */
    public static final String YSDK_CONFIG_FILE = "ysdkconf.ini";
    private static final String YSDK_PATCH_SO = "YSDK";
    private static final String CLOUD_GAME_SCHEME_PREFIX = "tencentysdk";
    /**
     * Stage numbers for the init timing map. Each becomes the suffix of an init_time_N key, so
     * stage 5 is stored as init_time_5, with elapsed milliseconds as its string value.
     */
    private static final int STAT_INIT_TIME_HOT = 1;
    private static final int STAT_INIT_TIME_CONFIG = 2;
    private static final int STAT_INIT_TIME_SERVER_GAME = 3;
    private static final int STAT_INIT_TIME_PERMISSION = 4;
    private static final int STAT_INIT_TIME_MODULE = 5;
    private static final int STAT_INIT_TIME_CLOUD = 6;
    private static final int STAT_INIT_TIME_ALL = 7;
    /**
     * Millisecond timestamp taken at the start of initSdk. It is the base for the stage 7 total
     * and is also passed to the init report.
     */
    private static long sInitStartTime = 0;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile YSDKSystem instance = null;
    private boolean isX5Inited = false;
    /**
     * Set inside initSdk just after the cloud-settings pull. It makes init(boolean) run only once
     * and gates every lifecycle and intent callback.
     */
    private boolean mInited = false;
    private boolean mIsDev = false;
    private boolean mIsDdebug = false;
    private boolean mIsHostDebugMode = false;
    /**
     * Set by onCreate and replaced on every onResume, so it holds the most recently resumed
     * activity. init(boolean) refuses to run while it is null.
     */
    private Activity mActivity = null;
    private Context mApplicationContext = null;
    private String mQQAppId = "";
    private String mWXAppId = "";
    private String mOfferId = "";
    /**
     * Stays -1 until init(boolean) completes, then becomes 1 or 0.
     */
    private int mAntiAddictionSwitch = -1;// 防沉迷开关
    /**
     * Stored in whole seconds, not milliseconds.
     */
    private long mPauseTime = 0L;// 上次暂停的时间
    /**
     * Kept even before init. initSdk reapplies it once mInited is true, so an early setting still
     * takes effect.
     */
    private boolean mIsSensitivePermissionOpen = true;
    private String mMainActivityClzName;
    /**
     * Cache for getDomain. It is filled on first use and reused while it is non-empty.
     */
    private String mHttpDomain;
    /**
     * Makes the config reading in onCreate run only on the first call for this instance.
     */
    private boolean preInit;
    /**
     * Guard that makes checkFreeLoginActivity run at most once for this instance.
     */
    private boolean isCheckFreeLoginActivityConfig;
    private boolean autoLoginByYSDK = true;
    private String mAppPkgName;
    /**
     * Optional. getPluginContext falls back to the application context when this, or its context,
     * is null.
     */
    private LoadedPluginInfo mPluginInfo = null;

    private YSDKSystem() {
    }

    /**
     * Double-checked locking: the synchronized block is entered only while instance is null, and
     * the second check stops two threads from each creating one.
     */
    public static YSDKSystem getInstance() {
        if (instance == null) {
            synchronized (YSDKSystem.class) {
                if (instance == null) {
                    instance = new YSDKSystem();
                }
            }
        }
        return instance;
    }

    public void setupApplicationContext(Application application) {
        mApplicationContext = application;
    }

    /**
     * Stores the application context and registers the lifecycle callbacks. The plugin info is
     * kept so that getPluginContext can prefer the plugin's own context.
     */
    public void init(Application context, LoadedPluginInfo pluginInfo) {
        mApplicationContext = context;
        YSDKLifeCycle.register(context);
        mPluginInfo = pluginInfo;
        Logger.e("YSDK_PLUGIN", "init信息: com.tencent.ysdk.shell");
    }

    /**
     * Must follow onCreate. With no activity it logs and returns without setting mInited, so a
     * later call can retry. Once init has succeeded, further calls are ignored.
     */
    public void init(boolean autoLoginByYSDK) {
        if (mInited) {
            Logger.e(LOG_INIT_TAG, "ysdk had init");
            return;
        }
        if (mActivity == null) {
            Logger.e("YSDK_DOCTOR", "YSDK init : activity is null");
            return;
        }
        this.autoLoginByYSDK = autoLoginByYSDK;
        initSdk(mActivity);
        long temp = System.currentTimeMillis();
        // 注册任务
        TaskManager.getInstance().addTask(new UserDurationTask());
        if (isDebug()) {
            // 提示当前是测试包
            UserTips.showTestVersionInfo();
        }
        UserTips.showYSDKInit();
        printInitLog("UserTips : " + (System.currentTimeMillis() - temp));
        // Becomes 1 when YSDK_ANTIADDICTION_SWITCH is enabled and 0 otherwise. Before this line
        // runs, getAntiAddictionSwitch reports -1.
        mAntiAddictionSwitch =
                Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
        Log.d(LOG_TAG, "onCreate end");
    }

    /**
     * Records the activity on every call, but loads Config and the app IDs only on the first call.
     * The debuggable flag is read from mApplicationContext, so the application context must
     * already be set.
     */
    public void onCreate(Activity activity) {
        Logger.d("YSDK_DOCTOR", "onCreate start");
        mActivity = activity;
        Logger.d(LOG_TAG, mActivity.toString());
        if (!preInit) {
            Config.init();
            mIsHostDebugMode = (mApplicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            mQQAppId = Config.readConfig(KEY_QQ_APPID, "");
            mWXAppId = Config.readConfig("WX_APP_ID", "");
            mOfferId = Config.readConfig("OFFER_ID", "");
            // Runs after Config.init because getDomain may fall back to a Config value.
            setTestAndDebug();
            Logger.d(LOG_TAG, "YSDK Version:" + getVersion());
            Logger.d(LOG_TAG, "YSDK TAG:" + getTag());
            Logger.d(LOG_TAG, "YSDK SO:" + SoVersion.get());
            preInit = true;
        }
    }

    /**
     * 初始化
     */
    private synchronized void initSdk(Activity activity) {
        // Each stage follows the same pattern: start takes the current time, start - temp is
        // stored as the stage's init_time_N value, and temp becomes start. For example, if logger
        // setup begins at 1000 ms and ends at 1012 ms, init_time_1 is "12".
        Logger.d("YSDK_DOCTOR", "initSDK");

        Map<String, String> map = new HashMap<>();
        sInitStartTime = System.currentTimeMillis();
        // 初始化log
        long temp = sInitStartTime;
        // The logger is configured first so that the later stages log at the configured level.
        initLogger(mApplicationContext);
        long start = System.currentTimeMillis();
        map.put("init_time_" + STAT_INIT_TIME_HOT, String.valueOf(start - temp));
        printInitLog("STAT_INIT_TIME_HOT: " + String.valueOf(start - temp));
        temp = start;
        start = System.currentTimeMillis();
        map.put("init_time_" + STAT_INIT_TIME_CONFIG, String.valueOf(start - temp));
        printInitLog("STAT_INIT_TIME_CONFIG: " + (start - temp));
        temp = start;
        YSDKGame.getInstance().init(activity);
        start = System.currentTimeMillis();
        map.put("init_time_" + STAT_INIT_TIME_SERVER_GAME, String.valueOf(start - temp));
        printInitLog("STAT_INIT_TIME_SERVER_GAME: " + (start - temp));
        temp = start;
        start = System.currentTimeMillis();
        map.put("init_time_" + STAT_INIT_TIME_PERMISSION, String.valueOf(start - temp));
        printInitLog("STAT_INIT_TIME_PERMISSION: " + (start - temp));
        temp = start;

        // Module manager initialization must come before checkModuleConfig, which checks the
        // modules it set up.
        ModuleManager.getInstance().init();
        start = System.currentTimeMillis();
        printInitLog("模块管理初始化: " + (start - temp));
        ModuleManager.getInstance().checkModuleConfig();
        temp = start;
        start = System.currentTimeMillis();
        map.put("init_time_" + STAT_INIT_TIME_MODULE, String.valueOf(start - temp));
        printInitLog("各模块配置检查: " + (start - temp));
        temp = start;
        // 拉取云端配置
        CloudSettingApiImpl.getInstance().pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
        // Set before the permission step because setSensitivePermissionStatus passes the value to
        // DeviceUtils and StatApi only when mInited is true.
        mInited = true;
        if (mIsSensitivePermissionOpen) {
            setSensitivePermissionStatus(true);
        }
        DelayReportManager.getInstance().report();
        start = System.currentTimeMillis();
        map.put("init_time_" + STAT_INIT_TIME_CLOUD, String.valueOf(start - temp));
        printInitLog("STAT_INIT_TIME_CLOUD: " + (start - temp));
        // Stage 7 is the total time since sInitStartTime, not a single stage.
        map.put("init_time_" + STAT_INIT_TIME_ALL, String.valueOf(System.currentTimeMillis() - sInitStartTime));
        temp = start;
        // The init report runs on a worker thread. The login record is fetched there, and the
        // report sends the timing map filled above.
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = UserApi.getInstance().getLoginRecord();
                StatHelper.reportApiEventWithDeviceInfo("YSDK_System_Init",
                        0, ret.msg, ret.platform, ret.open_id, map,
                        sInitStartTime,
                        true);
            }
        });
        start = System.currentTimeMillis();
        printInitLog("data upload: " + (start - temp));
        temp = start;
        DeviceUtils.getOAID();
        start = System.currentTimeMillis();
        printInitLog("getOAID: " + (start - temp));
        temp = start;
        ADManager.getInstance().initAD();
        start = System.currentTimeMillis();
        printInitLog("ADManager: " + (start - temp));
        // 上报插件热更信息
        reportHotfixEvent();

        // QbSdk setup runs on a worker thread and uses whatever getActivity() returns at the
        // moment it runs. Any exception is logged and swallowed inside the runnable.
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> settingProperties = new HashMap<String, Object>();
                    settingProperties.put("use_private_classloader", true);
                    QbSdk.initTbsSettings(settingProperties);
                    QbSdk.initX5Environment(getInstance().getActivity(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onViewInitFinished(boolean b) {
                            Logger.d("YSDK_DOCTOR", "TBS X% init end");
                            // Browser preloading waits until QbSdk reports that view
                            // initialization has finished.
                            YSDKWebBrowserManager.initPreLoadSW();
                        }

                        @Override
                        public void onCoreInitFinished() {
                        }
                    });
                    Logger.d("YSDK_DOCTOR", "TBS X5 init");
                } catch (Exception e) {
                    Logger.d("TBS init err");
                }
            }
        });
        HadesApi.startSCFPSDK();
    }

    /**
     * Reports the loaded plugin version together with the fixed string "ext" as plugin_ext.
     */
    private void reportHotfixEvent() {
        String plugin_version = String.valueOf(PluginManager.getInstance().getLoadedPluginVersion());
        String ext = "ext";
        Logger.d("YSDK_PLUGIN", "reportHotfixEvent ver = " + plugin_version + " , ext = " + ext);
        Map<String, String> map = new HashMap<String, String>();
        map.put("plugin_version", plugin_version);
        map.put("plugin_ext", ext);
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Plugin_Report",
                0, "report hotfix msg", map);
    }

    /**
     * Records the pause time in seconds. For example, 12345678 ms becomes 12345 through integer
     * division.
     */
    public void onPause(Activity activity) {
        if (mInited) {
            Logger.d("YSDK_DOCTOR", "onPause:" + activity.toString());
            mPauseTime = System.currentTimeMillis() / 1000;
            UserApi.getInstance().onPause(activity);
            IconApiImpl.getInstance().onPause(activity);
            YSDKWebBrowserManager.onPause();
        }
    }

    /**
     * Updates the activity even before init so that init(boolean) and getActivity see the latest
     * one. Calls to the modules are made only after init.
     */
    public void onResume(Activity activity) {
        mActivity = activity;
        if (mInited) {
            Logger.d("YSDK_DOCTOR", "onResume:" + activity.toString());
            UserApi.getInstance().onResume(activity);
            IconApiImpl.getInstance().onResume(activity);
            YSDKWebBrowserManager.onResume();
            FloatingWindowManager.getInstance().onResume(activity);
        }
    }

    /**
     * Only the icon module is told about destroy, and only after init.
     */
    public void onDestroy(Activity activity) {
        if (mInited) {
            Logger.d("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());
            IconApiImpl.getInstance().onDestroy(activity);
        }
    }

    /**
     * 微信分享回调之外的Intent交给登录模块处理
     */
    public void handleIntent(Intent intent) {
        // Intents are ignored until init. A WX share callback recognised by ShareApiImpl is
        // consumed there, and every other intent, null included, goes to UserApi.
        if (mInited) {
            Logger.d("YSDK_DOCTOR", "handleIntent");
            if (ShareApiImpl.getInstance().checkWXCallBack(intent)) {
                Logger.d("YSDK_LOGIN_CORE", "handleIntent wx share");
            } else {
                Logger.d("YSDK_LOGIN_CORE", "handleIntent " + (intent == null));
                UserApi.getInstance().handleIntent(intent);
            }
        }
    }


    /**
     * Only logs; no module receives the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("YSDK_DOCTOR", "onActivityResult");
    }


    /**
     * 获取版本号
     */
    public String getVersion() {
        // The constant is static, so this value is the same for every instance.
        return this.YSDK_VERSION;
    }

    /**
     * 获取TAG
     *
     * @return String
     */
    public String getTag() {
        return this.YSDK_TAG;
    }

    public boolean isDev() {
        return this.mIsDev;
    }

    public boolean isDebug() {
        return this.mIsDdebug;
    }

    public boolean isHostDebugMode() {
        return mIsHostDebugMode;
    }

    /**
     * Turns on dev mode only when the domain contains "test". The YSDK_DEBUG switch is consulted
     * only then, and only if debug is not already on, so printInitLog output appears only under a
     * test domain.
     */
    private void setTestAndDebug() {
        String domain = getDomain();
        if (isTestAndDebug()) {
            Config.printAllConfig();
            mIsDev = true;
            UserTips.showTestDomainInfo(domain);
            if (!mIsDdebug) {
                mIsDdebug = Config.isSwitchEnabled("YSDK_DEBUG", false);
            }
        }
    }

    /**
     * A null or empty domain counts as not test.
     */
    private boolean isTestAndDebug() {
        String domain = getDomain();
        return !TextUtils.isEmpty(domain) && domain.contains("test");
    }

    /**
     * 发送从配置中心获取配置的任务
     */
    public void sendConfigRequest() {
        // Starts the same cloud-settings pull that initSdk triggers, using the same start scene.
        CloudSettingApiImpl.getInstance().pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
    }

    public Looper getLooper(int type) {
        return YSDKThreadManager.getInstance().getLooper(type);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Prefers the loaded plugin's context and otherwise returns the application context.
     */
    public Context getPluginContext() {
        if (mPluginInfo != null && mPluginInfo.mPluginContext != null) {
            return mPluginInfo.mPluginContext;
        }
        return getApplicationContext();
    }

    /**
     * 获取渠道
     */
    public String getChannelId() {
        return YSDKGame.getInstance().getChannelId();
    }

    /**
     * 是否默认渠道
     */
    public boolean isDefauleChannel(String channelId) {
        return YSDKGame.getInstance().isDefaultChannel(channelId);
    }

    public int getGameVersionCode() {
        return YSDKGame.getInstance().getGameVersionCode();
    }

    public String getGameVersionName() {
        return YSDKGame.getInstance().getGameVersionName();
    }

    public EnumScreenDir getGameScreenDir() {
        return YSDKGame.getInstance().getGameScreenDir();
    }

    public String getOfferId() {
        return mOfferId;
    }

    /**
     * On a cache miss it takes the key_debug_http_domain preference. Unless that value exactly
     * matches one of the two listed hosts, the YSDK_URL config value replaces it. For example, a
     * preference of "" falls through to YSDK_URL. An empty result is not cached, so the next call
     * looks it up again.
     */
    public String getDomain() {
        String domain;

        if (!TextUtils.isEmpty(this.mHttpDomain)) {
            domain = this.mHttpDomain;
        } else {
            Object domainObj = AppSharePreferenceMgr.get("key_debug_http_domain", "");
            if (domainObj instanceof String) {
                this.mHttpDomain = (String) domainObj;
            }

            if (!this.mHttpDomain.equals("https://ysdk.qq.com") && !this.mHttpDomain
                    .equals("https://ysdktest.qq.com")) {
                this.mHttpDomain = Config.readConfig("YSDK_URL", "");
            }

            domain = this.mHttpDomain;
        }
        return domain;
    }

    public int getAntiAddictionSwitch() {
        return this.mAntiAddictionSwitch;
    }

    public long getPauseTime() {
        return this.mPauseTime;
    }

    public String getQQAppId() {
        return this.mQQAppId;
    }

    public String getWXAppId() {
        return this.mWXAppId;
    }

    /**
     * 可根据此接口判断是否有安装微信、手Q
     *
     * @return true：表示已经安装此应用
     */
    public boolean isPlatformInstalled(ePlatform platform) {
        // A missing context and any platform other than WX, QQ or MyApp both give false.
        boolean result = false;
        Context context = getApplicationContext();
        if (context != null) {
            if (platform == ePlatform.WX) {
                result = PackageUtils.isInstalledApp(context, "com.tencent.mm");
            } else if (platform == ePlatform.QQ) {
                result = PackageUtils.isInstalledApp(context, "com.tencent.mobileqq");
            } else if (platform == ePlatform.MyApp) {
                result = PackageUtils.isInstalledApp(context, "com.tencent.android.qqdownloader");
            }
        }
        return result;
    }

    /**
     * Returns mAppPkgName when it is non-empty, otherwise the application context's package name.
     */
    public String getAppPkgName() {
        return !TextUtils.isEmpty(mAppPkgName) ? mAppPkgName
                : getInstance().getApplicationContext().getPackageName();
    }


    /**
     * 获取已安装的平台应用版本号
     */
    public String getPlatformAppVersion(ePlatform platform) {
        // Returns "" for a null context or for a platform with no mapping.
        Context context = getApplicationContext();
        if (context == null) {
            return "";
        }
        if (platform == ePlatform.WX) {
            return PackageUtils.getAppVersionName(context, "com.tencent.mm");
        } else if (platform == ePlatform.QQ) {
            return PackageUtils.getAppVersionName(context, "com.tencent.mobileqq");
        } else if (platform == ePlatform.MyApp) {
            return PackageUtils.getAppVersionName(context, "com.tencent.android.qqdownloader");
        }
        return "";
    }

    /**
     * Logs only when debug is on, so in practice only under a test domain.
     */
    private void printInitLog(String msg) {
        if (isDebug()) {
            Logger.d(LOG_INIT_TAG, msg);
        }
    }

    /**
     * Reads the log level (default "1") and QQ_APP_ID directly from the asset file rather than
     * through Config, because this runs as the first stage of initSdk.
     */
    private void initLogger(Context context) {
        String logLevelStr = readConfigFromFile(YSDK_CONFIG_FILE, KEY_LOG_LEVEL,
                String.valueOf(1));
        String qqAppId = readConfigFromFile(YSDK_CONFIG_FILE, KEY_QQ_APPID, "");
        Logger.init(context, qqAppId, logLevelStr);
    }

    /**
     * 分析ysdkconf.ini
     */
    private String readConfigFromFile(String filepath, String key, String defaultValue) {
        // defaultValue is returned only when the context is null. A missing or empty key, or an
        // IOException, returns "" instead. Values are trimmed, so "  3 " becomes "3".
        InputStream asset = null;
        String value = defaultValue;
        if (getApplicationContext() == null) {
            Logger.e(LOG_TAG, "readConfigFromFile context is null");
        } else {
            try {
                asset = getApplicationContext().getResources().getAssets().open(filepath);
                Properties p = new Properties();
                p.load(asset);
                String valueStr = p.getProperty(key, "");
                if (valueStr != null && valueStr.length() != 0) {
                    value = valueStr.trim();
                } else {
                    Logger.d(LOG_TAG, "no key: " + key);
                    value = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
                value = "";
            } finally {
                // The stream is closed in finally whether or not loading succeeded, and errors
                // while closing are only printed.
                if (asset != null) {
                    try {
                        asset.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return value;
    }

    public void setMainActivity(String clzName) {
        // Logs the previous class name, not the new one. An empty name is logged as an error but
        // still stored.
        Logger.d(LOG_TAG, "mainActivity " + mMainActivityClzName);
        if (TextUtils.isEmpty(clzName)) {
            Logger.e(LOG_TAG, "setMainActivity null");
        }
        mMainActivityClzName = clzName;
    }

    public String getMainActivityClzName() {
        return mMainActivityClzName;
    }

    /**
     * Compares the fully qualified class name of the current activity. It is false when there is
     * no activity or no main name has been set.
     */
    public boolean checkCurActivityIsMain() {
        if (mActivity != null && !TextUtils.isEmpty(mMainActivityClzName)) {
            return mActivity.getClass().getName().equals(mMainActivityClzName);
        }
        return false;
    }

    public boolean checkActivityIsMain(Activity activity) {
        if (activity != null && !TextUtils.isEmpty(mMainActivityClzName)) {
            return activity.getClass().getName().equals(mMainActivityClzName);
        }
        return false;
    }

    public boolean isInit() {
        return mInited;
    }

    /**
     * Always stores the flag, but passes it to DeviceUtils and the beacon strategy only after
     * init. Before init, a true value is applied later by initSdk.
     */
    public void setSensitivePermissionStatus(boolean isOpen) {
        mIsSensitivePermissionOpen = isOpen;
        if (mInited) {
            DeviceUtils.setSensitivePermissionSwitchStatus(isOpen);
            StatApi.getInstance().switchBeaconStrategy(isOpen);
        }
    }

    /**
     * 检查主 Activity 是否配置正确
     */
    public boolean checkIsMainActivityValid() {
        // Returns false when no name is set. Before init, or outside a test domain, it accepts the
        // name unchecked. Only after init under a test domain does it ask PackageManager, and a
        // failed lookup gives false.
        if (TextUtils.isEmpty(mMainActivityClzName)) {
            return false;
        }
        if (!mInited) {
            return true;
        }
        if (!isTestAndDebug()) {
            return true;
        }
        boolean result;
        try {
            ActivityInfo activityInfo = mApplicationContext.getPackageManager()
                    .getActivityInfo(new ComponentName(mApplicationContext.getPackageName(),
                            mMainActivityClzName), 0);
            Logger.d(LOG_TAG, "activityInfo = " + activityInfo.packageName + " , " + activityInfo.name);
            result = true;
        } catch (Exception e) {
            result = false;
            Logger.e(LOG_TAG, e);
        }
        return result;
    }

    public void checkFreeLoginActivity() {
        if (isCheckFreeLoginActivityConfig) {
            return;
        }
        isCheckFreeLoginActivityConfig = true;
        String scheme;
        try {
            scheme = String
                    .format(CLOUD_GAME_SCHEME_PREFIX + "%1$s://", mApplicationContext.getPackageName());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.setPackage(mApplicationContext.getPackageName());
            PackageManager manager = mApplicationContext.getPackageManager();
            List<ResolveInfo> infoList = manager
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Logger.d(LOG_TAG, "hostDebug " + isHostDebugMode());
            Logger.d(LOG_TAG, "freeLogin scheme = " + scheme);
            if (infoList == null || infoList.isEmpty()) {
                BaseModuleSelfCheck.printConfigErrorInfo(
                        "需要参照YSDKDEMO在在manifest上配置" + FreeLoginInfoActivity.class.getName(),
                        isTestAndDebug());
            }
        } catch (Exception e) {
            String message = e.getLocalizedMessage();
            Logger.e(LOG_TAG, "checkFreeLoginActivity fail " + message);
        }
    }

    public boolean isAutoLoginByYSDK() {
        return autoLoginByYSDK;
    }

    /**
     * Loads a native library by file name from the app's native library directory. Any Error from
     * System.load, such as UnsatisfiedLinkError, propagates to the caller.
     */
    public void loadPluginSo(String soName) throws Error {
        String soPath = getApplicationContext().getApplicationInfo().nativeLibraryDir + File.separator + soName;
        Logger.d(LOG_TAG, "soPath = " + soPath);
        System.load(soPath);
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh object with every instance field
     * reset. The static sInitStartTime keeps its value.
     */
    public void tearDown() {
        instance = null;
    }
}
