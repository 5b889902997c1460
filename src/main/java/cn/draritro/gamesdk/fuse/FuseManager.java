/*
 * Acts as the single entry point a game calls for SDK setup, initialization, login, payment, role
 * reporting and lifecycle events. setup fills Config, picks the host model and starts the data
 * SDK, so it must run before initSdk2, which writes into that Config. initSdk2 validates metadata,
 * asks the channel to initialize through fuseCallback and starts a background initialization once
 * per instance. Most public calls first check the cloud client flag and hand off to
 * YunPluginManager; otherwise they check state shared through singletons such as
 * CommonBackLoginInfo, FuseCallbacks and CallbackDispatcher. The fields activity, newLoginMode,
 * roleData and roleUploaded carry state from one call to the next.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import cn.ralnevan.datasdk.K3DataClient;
import cn.ralnevan.datasdk.K3DataConfig;
import cn.ralnevan.datasdk.RealTimeSendModel;
import cn.draritro.apm.datasdk.datacenter.DataCenterEventAgent;
import cn.draritro.apm.datasdk.datacenter.DataCenterEventKey;
import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.apm.datasdk.entity.PackageInfo;
import cn.draritro.apm.datasdk.entity.RoleInfo;
import cn.draritro.component.tools.debug.K3DebugHelper;
import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogIDUtils;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.msa.K3MsaHandler;
import cn.draritro.component.tools.msa.K3MsaInitCallback;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.packagepm.K3PackageManager;
import cn.draritro.component.tools.setting.K3Host;
import cn.draritro.component.tools.thread.K3ThreadManager;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.Config;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.IChannelCharge;
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction;
import cn.draritro.gamesdk.base.inter.IChannelInit;
import cn.draritro.gamesdk.base.inter.IChannelLogin;
import cn.draritro.gamesdk.base.inter.IChannelRelogin;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.track.EventTrackLog;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.fuse.login.AgreementManager;
import cn.draritro.gamesdk.fuse.login.CallbackDispatcher;
import cn.draritro.gamesdk.fuse.login.FuseActionHandler;
import cn.draritro.gamesdk.fuse.login.FuseCallbacks;
import cn.draritro.gamesdk.fuse.login.FuseLoginManager;
import cn.draritro.gamesdk.fuse.login.LoginMessageHelper;
import cn.draritro.gamesdk.fuse.login.PayManager;
import cn.draritro.gamesdk.fuse.login.ShareManager;
import cn.draritro.gamesdk.fuse.entity.InitState;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.http.RequestBase;
import cn.draritro.gamesdk.fuse.media.DataPluginManger;
import cn.draritro.gamesdk.fuse.media.MediaSdk;
import cn.draritro.gamesdk.fuse.media.YunPluginManager;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONObject;

/**
 * Lazily created singleton; all SDK state lives in this one instance, so every getInstance caller
 * sees the same activity, config and flags.
 */
public class FuseManager {
    private static FuseManager instance;

    /**
     * Set by setup, then replaced with the Application by attachApplication; getDeployId and the
     * tracking calls read this field, not the Activity.
     */
    private Context context;
    /**
     * Captured only on the first initSdk2 call and never replaced, so kick dialogs, role reports
     * and receiver registration all use that first Activity even when a later call passes another
     * one.
     */
    private Activity activity;
    private Config config;
    /**
     * Copied from initInfo in initSdk2; it enables the cached authCode shortcut in login, the
     * relogin path and the user checks before role reporting.
     */
    public boolean newLoginMode;
    /**
     * Registered in initSdk2 and unregistered in onDestroy3; it is nulled after unregistering so a
     * second onDestroy3 does not unregister it again.
     */
    private NetworkChangeReceiver receiver;
    /**
     * Set before any OAID work starts, so a lookup that fails is not retried by a later initOaid
     * call.
     */
    private boolean oaidInitDone = false;
    /**
     * Makes the background part of initSdk2 run at most once, even if the game calls initSdk2
     * again after a failure.
     */
    private boolean asyncInitStarted = false;//异步初始化标记
    /**
     * Set by the first uploadRoleInfo that passes validation; pay shows a warning toast while it
     * is false but does not block the payment.
     */
    private boolean roleUploaded = false;
    /**
     * Last role that passed uploadRoleInfo validation; openGmPage refuses to open without it, and
     * share receives it. clearRoleData resets it to null.
     */
    private KKKGameRoleData roleData = null;

    private FuseManager() {
    }

    public static FuseManager getInstance() {
        if (instance == null) {
            instance = new FuseManager();
        }
        return instance;
    }

    /**
     * Order matters here: the metadata flags go into config first, then the host model is chosen,
     * then the data SDK and plugins start, and the API domains are set up last.
     */
    public void setup(Context context, Config config) {
        this.context = context;
        this.config = config;

        config.isH5Game = MetaDataUtil.getH5GameFlag(context);
        config.channelId = MetaDataUtil.getPlatformChannelId(context);
        // The same literal is returned by getFuseVersion, so the two must be changed together or
        // the data SDK and the config will report different versions.
        config.fuseVersion = "10.7.0";
        K3Logger.d(config);

        config.huaweiCompanyName = "Example Corp";

        // The host model is chosen in three steps, and each later step wins. For example, getHost
        // returns 1 and the getMaJiaFlag flag is set, which gives 3; if getOwnHost then returns 4,
        // the result is 4, and a non-positive own host keeps 3.
        K3Host.ipModel = K3Host.getHost(context);
        K3Host.publicKey = K3PackageManager.getStringFromMetaData(context, "KKK_HOST_PUBLIC_KEY");
        if (MetaDataUtil.getMaJiaFlag(context)) {
            K3Host.ipModel = 3;
        }
        int ownHostConfig = MetaDataUtil.getOwnHost(context);
        if (ownHostConfig > 0) {
            K3Host.ipModel = ownHostConfig;
        }
        // Any final model other than 2 or 3 shows a long toast with the model number, so the
        // environment is visible on the device.
        if (K3Host.ipModel != 2 && K3Host.ipModel != 3) {
            K3ToastUtils.showLong(context, "融合当前使用环境非正式环境:" + K3Host.ipModel);
        }

        // Reads channelName and channelVersion from config. setup does not assign them, so they
        // must already be filled in on the Config passed in.
        initDataSdk(context);

        if (MetaDataUtil.getYunClientEnable(context)) {
            YunPluginManager.getInstance().attachBaseContext(context);
        }

        DataPluginManger.getInstance().attachBaseContext(context);

        // 初始化Api相关参数
        HostFuse.init();
        FuseApi.initDomains(context);
    }

    /**
     * 初始化数据SDK
     */
    private void initDataSdk(Context context) {
        K3Logger.d("initDataSdk");
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.gameId = String.valueOf(MetaDataUtil.getGameId(context));
        packageInfo.packageId = getPackageId(context);
        packageInfo.channelId = getChannelId();
        packageInfo.channelName = getChannelName();
        packageInfo.channelVersion = getChannelVersion();
        packageInfo.fuseVersion = getFuseVersion();

        K3DataConfig sdkConfig = new K3DataConfig.Builder()
                .setContext(context)
                .setPackageInfo(packageInfo)
                .setDebug(K3Logger.LOG_DEBUG)
                .build();
        K3DataClient.init(sdkConfig);

        // The sender routes track payloads through K3DataClient instead of its own HTTP client.
        // The response is only logged; nothing here retries a failed send.
        EventTrackManager.getInstance().setSender(new EventTrackManager.ISender() {
            @Override
            public void send(String url, byte[] bytes) {
                RealTimeSendModel model = new RealTimeSendModel();
                // The relative path is appended to the track base URL; for example, a path "/x"
                // becomes BASIC_URL_SDK_TRACK_DATA + "/x".
                model.url = HostFuse.BASIC_URL_SDK_TRACK_DATA + url;
                model.dataBytes = bytes;
                model.response = new cn.ralnevan.datasdk.IResponse() {
                    @Override
                    public void onCompleted(int code, String msg) {
                        EventTrackLog.d("融合打点请求返回：code=" + code + " msg=" + msg);
                    }
                };
                K3DataClient.send(model);
            }

            @Override
            public JSONObject getCommonParam() {
                // Here context is the initDataSdk parameter, the one passed to setup, not the
                // field that attachApplication later replaces. The common parameters are rebuilt
                // on every call.
                return RequestBase.getCommon(context);
            }

            @Override
            public JSONObject getRoleParam() {
                return RequestBase.getRoleInfo();
            }
        });
    }

    /**
     * Application初始化
     */
    public void attachApplication(Application application) {
        K3Logger.d("initApplication");
        this.context = application;
        MediaSdk.getInstance().initApplication(application);

        // 已经同意隐私协议时初始化OAID
        boolean isAgree = K3FileHelper.getBoolFromSp(application, "dialog_yinsi_is_agree", "is_agree");
        if (isAgree) {
            initOaid(application);
        }
    }

    /**
     * 初始化第三方SDK
     */
    private void initOaid(Application application) {
        if (oaidInitDone) {
            return;
        }
        oaidInitDone = true;

        if (!K3MsaHandler.isCertExist) {
            try {
                K3Logger.d(K3LogMode.INIT, "third part oaid init");
                DeviceIdentifier.register(application);
                DeviceID.getOAID(application, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        K3Logger.d(K3LogMode.INIT, "get oaid success : " + oaid);
                        K3MsaHandler.setOAID(oaid);
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        K3Logger.d(K3LogMode.INIT, "get oaid error : " + error.getMessage());
                    }
                });
            } catch (Exception e) {
                K3Logger.d(K3LogMode.INIT, "get oaid throw try...");
            }
        } else {
            try {
                K3Logger.d(K3LogMode.INIT, "MSA init");
                // Only API 24 and above start the MSA handler; on API 23 and lower this branch
                // only logs.
                if (Build.VERSION.SDK_INT > 23) {
                    K3MsaHandler.get().init(application, new K3MsaInitCallback() {
                        @Override
                        public void success(String msg) {
                            K3Logger.d(K3LogMode.INIT, "MSA init success. msg: " + msg);
                        }

                        @Override
                        public void error(int code, String msg) {
                            K3Logger.d(K3LogMode.INIT, "MSA init error. code: " + code + ", msg: " + msg);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                K3Logger.d(K3LogMode.INIT, "MSA init exception. " + e.getMessage());
            }
        }

        // Runs after either branch, so the library OAID lookup is made whether or not the
        // certificate exists. A successful result is also stored through K3MsaHandler.setOAID.
        try {
            K3Logger.d(K3LogMode.INIT, "third part oaid init");
            DeviceIdentifier.register(application);
            DeviceID.getOAID(application, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    K3Logger.d(K3LogMode.INIT, "get oaid success : " + oaid);
                    K3MsaHandler.setOAID(oaid);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    K3Logger.d(K3LogMode.INIT, "get oaid error : " + error.getMessage());
                }
            });
        } catch (Exception e) {
            K3Logger.d(K3LogMode.INIT, "get oaid throw try...");
        }

        // Reached even when the OAID calls threw. The OAID callbacks are asynchronous, so they may
        // finish after this returns.
        DataPluginManger.getInstance().initSdk(application);
    }

    /**
     * Records the privacy event first, then passes both callbacks unchanged to AgreementManager,
     * which handles the agreement dialogs.
     */
    public void beforeInit(final Activity activity, final IResponse<String> callback, final IResponse<Boolean> callback2) {
        K3Logger.d("beforeInit");
        DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_PRIVACY, 50501, null);
        AgreementManager.getInstance().checkAgreements(activity, callback, callback2);
    }

    /**
     * Hands the welcome screen to the cloud plugin manager; the result comes back through
     * response.
     */
    public void initWelcome(Activity activity, IResponse<SdkChannelSplash> response) {
        YunPluginManager.getInstance().initWelcomeActivity(activity, response);
    }

    /**
     * Any validation failure calls onInitFail and returns before the network receiver is
     * registered, before OAID starts and before the init state becomes DOING. The checks run in
     * this order: game id, package id, channel name, the Rate/ProductName arguments, then
     * maintenance.
     */
    public void initSdk2(Activity _activity, KKKGameInitInfo initInfo, KKKGameCallBack callBack, IChannelInit channelInit) {
        K3Logger.d("新登录模式：" + newLoginMode);

        // Only the first Activity is kept; later calls still use the parameter for validation but
        // leave the stored one unchanged.
        if (activity == null) {
            activity = _activity;
        }
        config.fromId3k = initInfo.getFromId3k();
        newLoginMode = initInfo.isNewLoginMode;
        initInfo.setConfig(config);
        // The game callback must be set before any of the onInitFail calls below, because
        // CallbackDispatcher delivers those failures through it.
        CallbackDispatcher.getInstance().setCallBack(callBack);

        // 数据SDK-表示可以开始正常采集数据了
        K3DataClient.onUserAgreed(_activity);

        // 自有调试模式下开启debug
        if (K3DebugHelper.isOwnDebug(_activity)) {
            initInfo.setDebug(true);
        }

        // 初始化参数校验
        String gameId = MetaDataUtil.getGameId(_activity) + "";
        if (TextUtils.isEmpty(gameId) || TextUtils.equals(gameId, "0")) {
            K3ToastUtils.showLong(_activity, "初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
            CallbackDispatcher.getInstance().onInitFail("初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
            return;
        }
        String packageId = MetaDataUtil.get3kPackageId(_activity);
        if (TextUtils.isEmpty(packageId) || TextUtils.equals(packageId, "0")) {
            K3ToastUtils.showLong(_activity, "初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
            CallbackDispatcher.getInstance().onInitFail("初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
            return;
        }

        // 渠道名称校验，不能为空
        if (TextUtils.isEmpty(getChannelName())) {
            CallbackDispatcher.getInstance().onInitFail("初始化失败，平台初始化失败，请尝试重启");
            K3ToastUtils.showLong(_activity, "融合平台初始化失败，请尝试重启 channelName is empty");
            return;
        }

        // 校验游戏传入的Rate和ProductName参数
        if (initInfo.getRate() < 0 || TextUtils.isEmpty(initInfo.getProductName())) {
            K3ToastUtils.showLong(_activity, "初始化失败，初始化参数Rate<0或ProductName为空");
            CallbackDispatcher.getInstance().onInitFail("初始化失败，初始化参数Rate<0或ProductName为空");
            return;
        }

        // 停服维护检查
        if (AgreementManager.getInstance().maintenanceShown) {
            CallbackDispatcher.getInstance().onInitFail("服务器维护");
            return;
        }

        // 注册网络状态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkChangeReceiver();
        this.activity.registerReceiver(receiver, filter, "android.permission.ACCESS_NETWORK_STATE", null);

        // Covers the case where the agreement was accepted after attachApplication; the
        // oaidInitDone guard makes this a no-op if OAID already started.
        initOaid(_activity.getApplication());

        // DOING must be set before channelInit, so a login made meanwhile is queued as pending;
        // fuseCallback.onInit later changes the state to SUC or FAIL.
        FuseCallbacks.getInstance().setInitState(InitState.DOING);

        // 渠道SDK同步初始化
        channelInit.channelInit(initInfo, fuseCallback);

        // 异步初始化只执行一次
        if (asyncInitStarted) {
            return;
        }
        asyncInitStarted = true;

        //融合初始化异步处理
        K3Logger.d("融合初始化（异步）", false);
        // Work on the background thread is ordered: CommonParamMap is filled before the channel's
        // afterCommonParamsInit, then media, tracking and data center events run, and fuseInit is
        // last.
        K3ThreadManager.get().execute(new Runnable() {
            @Override
            public void run() {
                if (MetaDataUtil.getYunClientEnable(_activity)) {
                    // 设置微端回调
                    YunPluginManager.getInstance().setSdkCallBack(CallbackDispatcher.getInstance().getCallBack());
                }

                CommonParamMap.init(_activity, getChannelName(), getChannelVersion());
                channelInit.afterCommonParamsInit();
                MediaSdk.getInstance().onActive(_activity);

                MediaSdk.getInstance().checkCacheOrderStatus(context);

                K3Logger.d("app启动日志打点", false);
                EventTrackManager.getInstance().invokeTrackEvent(context, 1, 10001);

                DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_INIT);

                // Uses the stored Activity field, not the parameter.
                FuseCallbacks.getInstance().fuseInit(activity);

            }
        });
    }

    /**
     * The login event is tracked before any check, so blocked logins are counted too. The checks
     * run in a fixed order: cloud client, cached authCode in new login mode, maintenance, then the
     * init state.
     */
    public void login(Activity activity, IChannelLogin channelLogin) {
        K3Logger.d("app调用登录打点", false);
        EventTrackManager.getInstance().invokeTrackEvent(context, 2, 20001);

        if (MetaDataUtil.getYunClientEnable(activity)) {
            K3Logger.d("通过云端调用微端登录功能");
            YunPluginManager.getInstance().invokeWeiClientLogin(activity, CallbackDispatcher.getInstance().getCallBack());
            return;
        }

        // 新登录模式下已有authCode直接回调结果
        if (newLoginMode && !TextUtils.isEmpty(CommonBackLoginInfo.getInstance().authCode)) {
            if (CommonBackLoginInfo.getInstance().isLogined) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "已登录状态，不重复回调登录成功");
                return;
            }
            K3Logger.d("new");
            CommonBackLoginInfo.getInstance().isLogined = true;
            FuseLoginManager.getInstance().reportLoginEvent(activity, false);
            CallbackDispatcher.getInstance().onLoginResult(CommonBackLoginInfo.getInstance().statusCode, CommonBackLoginInfo.getInstance().toJsonAuthCode());
            return;
        }

        // 停服公告显示时不处理登录
        if (AgreementManager.getInstance().maintenanceShown) {
            K3Logger.e("有宕机公告，停止登录");
            return;
        }

        // 初始化未完成时暂存登录请求
        if (FuseCallbacks.getInstance().isInitPending()) {
            CallbackDispatcher.getInstance().savePendingLogin(channelLogin);
            K3Logger.e("渠道或融合初始化未完成，停止登录");
        } else if (FuseCallbacks.getInstance().interceptLogin) {
            K3Logger.e("初始化返回拦截登录");
            CallbackDispatcher.getInstance().onLoginResult(-1L, "初始化返回拦截登录");
        } else if (FuseCallbacks.getInstance().isInitSuccess()) {
            K3Logger.d("login");
            K3LogIDUtils.resetActionId();
            // A null channelLogin on the success path returns without any login result.
            if (channelLogin != null) {
                channelLogin.channelLogin(new LoginInfo(FuseCallbacks.getInstance().initResult.loginData));
            }
        } else {
            // When init neither is pending nor succeeded, login starts another fuse initialization
            // instead of answering the game.
            K3Logger.d("初始化失败，重试融合初始化");
            FuseCallbacks.getInstance().retryFuseInit(activity);
        }
    }

    /**
     * Outside the cloud client, relogin acts only in new login mode; in the old mode the call does
     * nothing, and in new mode channelRelogin must be supplied.
     */
    public void relogin(Activity activity, IChannelRelogin channelRelogin) {
        if (MetaDataUtil.getYunClientEnable(activity)) {
            K3Logger.d("通过云端插件通知微端注销账号");
            YunPluginManager.getInstance().invokeWeiClientReLogin(activity);
            return;
        }

        if (newLoginMode) {
            K3Logger.d("reLogin");
            channelRelogin.channelRelogin();
            MediaSdk.getInstance().onUserLogout(activity);
        }
    }

    /**
     * Checks the game's login against the SDK user once per login, in new login mode only. The
     * early returns leave checkUserOver unset, so a later call can still check. A game-side
     * failure clears the SDK user instead of marking the check done.
     */
    public void checkUserLogin(Activity activity, KKKGameUserInfo userInfo) {
        if (activity == null || userInfo == null) {
            return;
        }

        if (MetaDataUtil.getYunClientEnable(activity)) {
            YunPluginManager.getInstance().invokeWeiClientCheckUserInfo(activity, userInfo);
            return;
        }

        if (!newLoginMode) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "非新登录流程，不做游戏登录验证处理");
            return;
        }

        // 只验证一次
        if (CommonBackLoginInfo.getInstance().checkUserOver) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "游戏已登录验证，不做处理");
            return;
        }

        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "SDK的userId为空，不做游戏登录验证处理");
            return;
        }

        // On a game login failure, the SDK user data is reset and the media SDK is paused through
        // onPause3; checkUserOver stays false.
        if (!userInfo.isLoginSuccess()) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "游戏登录失败，SDK清空当前用户信息");
            CommonBackLoginInfo.getInstance().reset();
            K3ToastUtils.showLong(activity, "账号登录异常，请重新登录");
            onPause3(activity);
            return;
        }
        String userId = userInfo.getUserId();
        int deployId = userInfo.getDeployId();
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "进行登录验证：" + "isLoginSuccess="
                + userInfo.isLoginSuccess() + ", userId=" + userId + ", deployId=" + deployId
                + " SDK的cpUserId=" + CommonBackLoginInfo.getInstance().cpUserId + "，getDeployId="
                + getDeployId(activity));
        // Either a different user id or a different deploy id triggers kick dialog 0. For example,
        // cpUserId "100", game userId "100", deployId 5 and getDeployId 6 still shows the dialog.
        if (!CommonBackLoginInfo.getInstance().cpUserId.equals(userId)            // userId不同重新登录提示
                || getDeployId(activity) != deployId) {     // deployId不同切换区服提示
            FuseActionHandler.getInstance().showKickDialog(this.activity, 0);
        }
        // Set after the comparison whether or not the dialog was shown, so later calls skip the
        // check until CommonBackLoginInfo is reset.
        CommonBackLoginInfo.getInstance().checkUserOver = true;
    }

    /**
     * Checks run in this order: cloud client, fuse init success, network, SDK login, then a user
     * id match. The game uid is compared with cpUserId, but the charge is then sent with the SDK
     * userId.
     */
    public void pay(Activity activity, KKKGameChargeInfo chargeInfo, IChannelCharge channelPay) {
        if (MetaDataUtil.getYunClientEnable(activity)) {
            YunPluginManager.getInstance().invokeWeiClientCharge(activity, chargeInfo);
            return;
        }

        K3Logger.d("charge");
        // 融合初始化失败，停止支付
        if (!FuseCallbacks.getInstance().isInitSuccess()) {
            K3ToastUtils.showLong(activity, "初始化失败，停止充值");
            K3Logger.e("初始化失败，停止充值");
            return;
        }

        if (!K3DeviceHelper.isNetworkConnected(activity)) {
            K3ToastUtils.showLong(activity, "请检查您的网络配置，稍后重试！");
            return;
        }
        String currentUserId = CommonBackLoginInfo.getInstance().userId;
        if (TextUtils.isEmpty(currentUserId)) {
            // Failure is reported only by setting state and message on chargeInfo and showing a
            // toast; no pay callback is sent.
            chargeInfo.setState(false);
            chargeInfo.setMsg("用户信息过期，请重新登录");
            K3ToastUtils.showLong(activity, "用户信息过期，请重新登录");
            return;
        }
        // An empty uid from the game skips the match; a mismatch shows kick dialog 3 and stops the
        // payment.
        if (!TextUtils.isEmpty(chargeInfo.getUid()) && !CommonBackLoginInfo.getInstance().cpUserId.equals(chargeInfo.getUid())) {
            K3Logger.d(K3LogMode.PAY, "充值用户id验证：游戏的uid=" + chargeInfo.getUid() + "，SDK的cpUserId=" + CommonBackLoginInfo.getInstance().cpUserId);
            FuseActionHandler.getInstance().showKickDialog(this.activity, 3);
            return;
        }

        // Replaces the game's uid with the SDK userId, so PayManager always receives the logged-in
        // SDK user.
        chargeInfo.setUid(currentUserId);
        if (!roleUploaded) {
            K3ToastUtils.showLong(activity, "角色登录等统计接口没有调用");
        }
        PayManager.getInstance().pay(activity, chargeInfo, channelPay);
    }

    /**
     * 上报角色登录
     */
    public void submitRoleLogin(Activity activity, KKKGameRoleData roleData) {
        if (MetaDataUtil.getYunClientEnable(activity)) {
            YunPluginManager.getInstance().invokeWeiClientSendRoleInfo(activity, roleData, "roleLogin");
            return;
        }

        if (newLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
            K3Logger.d("新登录流程，游戏未进行用户验证状态处理");
            FuseActionHandler.getInstance().showKickDialog(this.activity, 1);
            CommonBackLoginInfo.getInstance().checkUserOver = true;
            return;
        }
        if (!TextUtils.isEmpty(roleData.getUid()) && !CommonBackLoginInfo.getInstance().cpUserId.equals(roleData.getUid())) {
            K3Logger.d(" 角色登录用户id验证：游戏的uid=" + roleData.getUid() + "，SDK的cpUserId=" + CommonBackLoginInfo.getInstance().cpUserId);
            FuseActionHandler.getInstance().showKickDialog(this.activity, 2);
        } else {
            uploadRoleInfo(1, activity, roleData);
        }
    }

    /**
     * 上报角色创建
     */
    public void submitRoleCreate(Activity activity, KKKGameRoleData roleData) {
        if (MetaDataUtil.getYunClientEnable(activity)) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "lebian wei client roleCreate···");
            YunPluginManager.getInstance().invokeWeiClientSendRoleInfo(activity, roleData, "roleCreate");
            return;
        }

        if (newLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
            K3Logger.d("新登录流程，游戏未进行用户验证状态处理");
            FuseActionHandler.getInstance().showKickDialog(this.activity, 1);
            CommonBackLoginInfo.getInstance().checkUserOver = true;
            return;
        }
        uploadRoleInfo(0, activity, roleData);
    }

    /**
     * 上报角色升级
     */
    public void submitRoleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
        if (MetaDataUtil.getYunClientEnable(activity)) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "lebian wei client roleLevelUpdate···");
            YunPluginManager.getInstance().invokeWeiClientSendRoleInfo(activity, roleData, "roleLevelUpdate");
            return;
        }

        uploadRoleInfo(2, activity, roleData);
    }

    /**
     * 上报角色信息
     *
     * @param uploadType 上报角色信息类型：0角色创建、1角色登录、2角色升级
     */
    private void uploadRoleInfo(int uploadType, Activity activity, KKKGameRoleData roleData) {
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            K3ToastUtils.showLong(activity, "上报角色信息之前，请先登录SDK");
            return;
        }
        // 如果某个字段为空，不做处理
        if (TextUtils.isEmpty(roleData.getUserMoney()) || TextUtils.isEmpty(roleData.getVipLevel())) {
            K3ToastUtils.showLong(activity, "上报角色信息UserMoney、VipLevel参数不能为空");
            return;
        }
        if (TextUtils.isEmpty(roleData.getRoleCTime()) || roleData.getRoleCTime().length() != 10) {
            K3ToastUtils.showLong(activity, "上报角色信息RoleCTime参数错误，必须传服务器时间，并且是10位时间戳");
            return;
        }
        // 标记已上报
        roleUploaded = true;
        // 保存角色信息
        this.roleData = roleData;

        // 更新角色至SDK
        K3DataClient.updateRoleInfo(new RoleInfo(
                roleData.getServerId(),
                roleData.getServerName(),
                roleData.getRoleId(),
                roleData.getRoleName(),
                roleData.getRoleLevel(),
                roleData.getVipLevel(),
                roleData.getUserMoney())
        );

        try {
            switch (uploadType) {
                case 0:
                    K3Logger.d("上报「角色创建」" + roleData);
                    FuseApi.reportRoleInfo(this.activity, 0, roleData);
                    // When the group ID metadata is "5", a role creation also sends a role login
                    // report.
                    if (TextUtils.equals(MetaDataUtil.getGroupID(activity), "5")) {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "--------- roleLogin ---------");
                        FuseApi.reportRoleInfo(this.activity, 1, roleData);
                    }
                    DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_ROLE_ADD);
                    MediaSdk.getInstance().onRoleCreate(activity, roleData.getRoleId(), roleData.getRoleLevel());
                    break;
                case 1:
                    K3Logger.d("上报「角色登录」" + roleData);
                    FuseApi.reportRoleInfo(this.activity, 1, roleData);
                    DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_ROLE_LOGIN);
                    MediaSdk.getInstance().onRoleLogin(activity, roleData.getRoleId(), roleData.getRoleLevel());
                    break;
                case 2:
                    K3Logger.d("上报「角色升级」" + roleData);
                    FuseApi.reportRoleInfo(this.activity, 2, roleData);
                    DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_ROLE_LEVEL);
                    MediaSdk.getInstance().onRoleUpgrade(activity, roleData.getRoleId(), roleData.getRoleLevel());
                    break;
                default:
                    K3Logger.d("上报角色类型异常：uploadType=" + uploadType + "，" + roleData);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        K3ToastUtils.showDebug(activity, roleData.toString());
    }

    /**
     * Needs a role that passed uploadRoleInfo; logs are flushed and uploaded before the GM page
     * opens.
     */
    public void openGmPage(Context context) {
        if (MetaDataUtil.getYunClientEnable(context)) {
            YunPluginManager.getInstance().invokeWeiClientOpenGmPage(context);
            return;
        }

        if (roleData == null) {
            K3ToastUtils.showLong(context, "角色接口还未调用");
            K3Logger.e("上报角色信息接口还未调用");
            return;
        }
        K3Logger.flushAndUploadLog(LogEvent.OPEN_GM);
        FuseActionHandler.getInstance().openGmPage(context, roleData);
    }

    /**
     * Opens the agreement page with the fixed type 3; openFusePage passes the type through
     * unchanged.
     */
    public void openUserCenter(Context context) {
        FuseActionHandler.getInstance().openAgreement(context, 3L);
    }

    public void openFusePage(Context context, final long type) {
        FuseActionHandler.getInstance().openAgreement(context, type);
    }

    /**
     * 打开悬浮窗
     */
    public void openFloatWindow(Context context, Integer floatIndex) {
        LoginMessageHelper.getInstance().show(context, floatIndex);
    }

    /**
     * The key is passed as is to openQuestionnaire.
     */
    public void sendFuseEvent(String key) {
        FuseActionHandler.getInstance().openQuestionnaire(key);
    }

    /**
     * 扩展功能协议
     *
     * @param activity 上下文
     * @param method   功能方法
     * @param params   参数
     * @param callback 统一回调接口
     * @param func     渠道扩展接口
     * @return 需要回传给调用方的东西
     */
    public Object callExtendFunction(Activity activity, String method, String params, Object callback, IChannelExtendFunction func) {
        K3Logger.d("扩展方法 " + method + " " + params);
        if (TextUtils.equals("callJoinQQGroup", method)) {
            FuseActionHandler.getInstance().joinQQGroup(activity);
            return null;
        }

        // 实名认证信息，游戏内防沉迷用
        if (TextUtils.equals("getUserAge", method)) {
            // The age is returned as stored in CommonBackLoginInfo, without conversion.
            K3Logger.d("return user age : " + CommonBackLoginInfo.getInstance().age);
            return CommonBackLoginInfo.getInstance().age;
        }

        // 融合不提供看视频功能
        if (TextUtils.equals("playFuseVideoAdEnable", method)) {
            return false;
        } else if (TextUtils.equals("playFuseVideoAd", method) && callback instanceof KKKAdCallback) {
            return null;
        }
        // 打开融合h5页面
        else if (TextUtils.equals("openFuseWebView", method)) {
            FuseActionHandler.getInstance().openUrl(activity, params);
            return null;
        }
        // 设置协议点确认回调
        else if (TextUtils.equals("getAgreementConfig", method)) {
            FuseActionHandler.getInstance().setCallback(callback);
            return null;
        }
        // 调用协议弹框
        else if (TextUtils.equals("openAgreementTip", method)) {
            FuseActionHandler.getInstance().openAgreement(activity, 1);
            return null;
        }
        // 是否支持微信分享
        else if (TextUtils.equals("shareWechatEnable", method)) {
            return ShareManager.getInstance().isWechatShareEnable();
        }
        // 分享功能
        else if (TextUtils.equals("share", method)) {
            ShareManager.getInstance().share(activity, roleData, params, callback, func);
            return null;
        }

        // 调用渠道合作方扩展功能
        Object result = func.extendChannelFunctionExecute(activity, method, params, callback);

        // 渠道未返回结果时，以下查询默认返回false
        if (TextUtils.equals("startLiveEnable", method)){
            if (result == null){
                return false;
            }
        }else if (TextUtils.equals("openForumPageEnable", method)){
            if (result == null){
                return false;
            }
        }

        return result;
    }

    public void showExitDialog(Activity activity) {
        // Uses a different metadata flag from the other cloud client checks, so the exit dialog
        // can be routed differently from login or payment.
        if (MetaDataUtil.getTencentYunClientEnable(activity)) {
            YunPluginManager.getInstance().invokeWeiClientShowExitDialog(activity);
            return;
        }
        FuseActionHandler.getInstance().showExitDialog(activity);
    }

    /**
     * 渠道SDK回调
     */
    private IFuseResponse fuseCallback = new IFuseResponse() {
        @Override
        public void onInit(long state, String message) {
            // The init state is updated before the game is notified, so code run from the game
            // callback already sees SUC or FAIL.
            if (state == 0) {
                FuseCallbacks.getInstance().setInitState(InitState.SUC);
                // 融合初始化成功融合方要对外提供统一的回调
                CallbackDispatcher.getInstance().onInitSuccess(message);
            } else {
                FuseCallbacks.getInstance().setInitState(InitState.FAIL);
                // 初始化失败也要对外提供统一回调
                CallbackDispatcher.getInstance().onInitFail(message);
            }
        }

        @Override
        public void onLogin(long state, String message, ChannelLoginResult result, IResponse<JSONObject> extend) {
            if (state == 0) {
                // A successful channel login is finished by FuseLoginManager using the stored
                // Activity.
                FuseLoginManager.getInstance().login3(activity, result, extend);
            } else {
                // The long state is cast to int; values outside the int range wrap.
                CallbackDispatcher.getInstance().onLoginFail((int) state);
            }
        }

        @Override
        public void onLogout(long state, String message) {
            // Local login data is cleared only on success, but the game is told about every logout
            // result.
            if (state == 0) {
                CommonBackLoginInfo.getInstance().reset();
            }
            CallbackDispatcher.getInstance().onLogout(state, message);
        }

        @Override
        public void reloginOnFinish(int i, String msg) {
            CallbackDispatcher.getInstance().onReloginFinish(i, msg);
        }

        @Override
        public void onExit(long state, String message) {
            CallbackDispatcher.getInstance().onExit(state, message);
        }

        @Override
        public void onPayFinish(long state, String message) {
            CallbackDispatcher.getInstance().onPayFinish(state, message);
        }

        @Override
        public void invokeFuseMethod(Activity activity, String action, Object object, K3RequestCallback callback) {
            FuseActionHandler.getInstance().invokeFuseMethod(activity, action, object, callback);
        }
    };

    /**
     * Returns the first Activity given to initSdk2, or null before that.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns false when setup has not run.
     */
    public boolean isH5Game() {
        return config != null && config.isH5Game;
    }

    /**
     * 返回渠道主ID
     */
    public int getChannelId() {
        // When setup has not run, these getters return 0, an empty string or null instead of
        // throwing.
        return config != null ? config.channelId : 0;
    }

    /**
     * 返回渠道主名称
     */
    public String getChannelName() {
        return config != null ? config.channelName : "";
    }

    /**
     * 返回渠道SDK版本号
     */
    public String getChannelVersion() {
        return config != null ? config.channelVersion : "";
    }

    /**
     * 返回渠道广告参数
     */
    public JSONObject getExtAd() {
        return config != null ? config.extAd : null;
    }

    /**
     * 获取角色信息
     *
     * @return 游戏传入的角色数据
     */
    public KKKGameRoleData getRoleData() {
        return roleData;
    }

    public void clearRoleData() {
        roleData = null;
    }

    /**
     * Must match the version written into config in setup.
     */
    public String getFuseVersion() {
        return "10.7.0";
    }

    /**
     * 返回打包ID
     */
    public String getPackageId(Context context) {
        // A non-empty package id from the cloud client wins; otherwise the metadata value is used.
        if (MetaDataUtil.getYunClientEnable(context)) {
            String packageIdStr = YunPluginManager.getInstance().invokeWeiClientGetPackageId();
            if (!TextUtils.isEmpty(packageIdStr)) {
                return packageIdStr;
            }
        }
        return MetaDataUtil.get3kPackageId(context);
    }

    /**
     * 返回渠道配置id
     */
    public int getDeployId(Context context) {
        // A non-zero cloud client value wins. Otherwise, if checkDeployId passes on the stored
        // context, the configured string is parsed, and an unparsable value such as "abc" gives 0.
        // Failing that, the platform channel id is returned.
        if (MetaDataUtil.getYunClientEnable(context)) {
            int deployId = YunPluginManager.getInstance().invokeWeiClientGetDeployId();
            if (deployId != 0) {
                return deployId;
            }
        }

        if (MetaDataUtil.checkDeployId(this.context)) {
            int t = 0;
            try {
                t = Integer.parseInt(MetaDataUtil.getDeployId(this.context));
            } catch (Exception e) {
                e.printStackTrace();
                K3Logger.e("getPlatformChanleId 配置id出现异常！");
            }
            return t;
        }
        return MetaDataUtil.getPlatformChannelId(context);
    }

    /**
     * Only forwards the pause to the media SDK; checkUserLogin also calls it after a failed game
     * login.
     */
    public void onPause3(Activity activity) {
        K3Logger.d("onPause", false);
        MediaSdk.getInstance().onPause(activity);
    }

    public void onResume3(Activity activity) {
        K3Logger.d("onResume", false);
        MediaSdk.getInstance().onResume(activity);
    }

    /**
     * A null Activity returns before anything else, including unregistering the receiver. Cleanup
     * ends with K3DataClient.onDestroy.
     */
    public void onDestroy3(Activity activity) {
        K3Logger.d("onDestroy", false);
        if (activity == null) {
            return;
        }
        if (MetaDataUtil.getYunClientEnable(activity)) {
            YunPluginManager.getInstance().onDestroy(activity);
        }

        // 网络广播销毁
        if (this.activity != null && this.receiver != null) {
            this.activity.unregisterReceiver(receiver);
            receiver = null;
        }

        LoginMessageHelper.getInstance().hide();
        LoginMessageHelper.getInstance().release();

        MediaSdk.getInstance().onDestroy(activity);

        // 数据上报关闭
        K3DataClient.onDestroy();
    }

    /**
     * Forwards the result codes with the stored Activity, not the one that received the result.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        FuseLoginManager.getInstance().showTeenagerModeSwitchTip(this.activity, requestCode, resultCode);
    }

    // 网络状态监听广播
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FuseManager.this.activity != null) {
                FuseCallbacks.getInstance().onNetworkChanged(K3DeviceHelper.isNetworkConnected(context));
            }
        }
    }
}
