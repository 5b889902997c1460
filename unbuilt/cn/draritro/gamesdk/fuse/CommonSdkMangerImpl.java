/*
 * Bridges a game to a pluggable channel SDK: lifecycle, login, role, payment and extension calls
 * are checked here and then forwarded through ChannelBridge. Startup runs initApplication, then
 * initChannelSdk, then initSdk, whose handler message 200 fetches the agreement, the halt notice
 * and the init config in turn. The parsed InitBean lives in the static mInitBean and drives the
 * update, notice, Wx share and privacy dialogs. Shared flags such as sdkReady, forceUpdating,
 * maintenanceNotice and noticeLevel gate login and charge. Payments go through an order request
 * and OrderCallback before the channel charge, while optional media tracking and a role heartbeat
 * run alongside.
 */
package cn.draritro.gamesdk.fuse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.draritro.apm.datasdk.DataInsideEntity;
import cn.draritro.apm.datasdk.DataInsideEvent;
import cn.draritro.apm.datasdk.DataSdkPluginSdk;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.gamesdk.base.entity.AppUpdate;
import cn.draritro.gamesdk.base.entity.ChannelFunctionName;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.track.ActionIDUtils;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Constants;
import cn.draritro.gamesdk.base.util.EntityCloneUtil;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.gamesdk.base.util.ScheduledWorker;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.fuse.model.AgeUtils;
import cn.draritro.gamesdk.fuse.model.init.H5Config;
import cn.draritro.gamesdk.fuse.model.init.InitBean;
import cn.draritro.gamesdk.fuse.model.init.InitUnion;
import cn.draritro.gamesdk.fuse.model.init.NoticeInfo;
import cn.draritro.gamesdk.fuse.model.init.UpdateInfo;
import cn.draritro.gamesdk.fuse.model.order.OrderPopupConfig;
import cn.draritro.gamesdk.fuse.model.order.OrderResponse;
import cn.draritro.gamesdk.fuse.model.share.ShareConfig;
import cn.draritro.gamesdk.fuse.http.ApiClient;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.http.HttpConfig;
import cn.draritro.gamesdk.fuse.http.HttpDownloader;
import cn.draritro.gamesdk.fuse.media.CacheOrderInfo;
import cn.draritro.gamesdk.fuse.media.MediaOrderDbUtils;
import cn.draritro.gamesdk.fuse.media.MediaParamMap;
import cn.draritro.gamesdk.fuse.media.MediaTrackHandler;
import cn.draritro.gamesdk.fuse.media.MediaTrackImpl;
import cn.draritro.gamesdk.fuse.media.MediaTrackUtils;
import cn.draritro.gamesdk.fuse.media.PollingUtils;
import cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin;
import cn.draritro.gamesdk.fuse.util.AgreementDialog;
import cn.draritro.gamesdk.fuse.util.BuglyHelper;
import cn.draritro.gamesdk.fuse.util.DialogFactory;
import cn.draritro.gamesdk.fuse.util.FuseDialog;
import cn.draritro.gamesdk.fuse.util.LoadingDialogUtil;
import cn.draritro.gamesdk.fuse.util.NoticeDialog;
import cn.draritro.gamesdk.fuse.util.OrderDialog;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.fuse.util.UpdateDialog;
import cn.draritro.gamesdk.fuse.util.wechat.WxDataProcessor;
import cn.draritro.gamesdk.fuse.util.wechat.WxRegistry;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.download2.DownloadJob;
import cn.draritro.tools.download2.DownloadJobListener;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.msa.MsaHandler;
import cn.draritro.tools.msa.MsaInitCallback;
import cn.draritro.tools.thread.ThreadManager;
import cn.draritro.tools.view.dialog.CircleProgressLoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in instance fields, but mInitBean, webCallback, isNewLoginMode and
 * confirmDialog are static, so a second instance sees and overwrites the values left by the first.
 */
public class CommonSdkMangerImpl {


    /**
     * Only the first activity passed to initChannelSdk or initSdk is stored; a later call with
     * another activity leaves it unchanged. Dialogs, toasts and most channel calls use this stored
     * activity rather than their own argument.
     */
    private Activity activity;
    /**
     * Set to the Application by initApplication, or to the activity by initChannelSdk when
     * initApplication did not run first.
     */
    private Context context;
    private KKKGameCallBack gameCallback;
    private KKKGameInitInfo initInfo;
    /**
     * Starts true so that login waits until init decides there is no forced update. It is cleared
     * when no update is needed, when the update or storage dialog is closed, or when
     * notifyInitResult reports a failed common init.
     */
    private boolean forceUpdating = true;
    /**
     * Cleared when the init config request returns a code other than 0 or -1; login then stops
     * calling retryInit.
     */
    private boolean updateAllowed = true;
    private ResultInfo resultInfo;
    private String channelName = "";
    private int channelId = -1;
    private String channelVersion = "";
    private KKKGameRoleData roleData;
    private Object channelManager;
    /**
     * Set once the halt notice places the current time inside a maintenance window; from then on
     * initChannelSdk and login refuse to run.
     */
    private boolean maintenanceNotice = false;
    /**
     * Set by initChannelSdk after its checks pass; login, charge and hasExitView refuse to run
     * while it is false.
     */
    private boolean sdkReady = false;
    /**
     * Checked by login and charge; a false value makes both return after a toast.
     */
    private boolean gameAllowed = true;
    /**
     * Set by the first valid role report; charge only warns, and does not stop, while it is still
     * false.
     */
    private boolean roleReported = false;
    /**
     * Records that sysInitInfo was handed to the channel, so reLogin sends it only once; login
     * sends it on every call.
     */
    private boolean initInfoSynced = false;

    /**
     * Parsed init config, static and shared by every instance. It is null until fetchInitConfig
     * succeeds and is reset to null at the start of each new config response.
     */
    public static InitBean mInitBean;
    private AppUpdate appUpdate;

    private Constants constants;
    private Config config;
    private MediaTrackHandler mediaTrackHandler;
    /**
     * Static so that the web page opened by openBindPhonePage can reach the caller's callback.
     */
    public static ICallback webCallback;
    /**
     * Counts retryInit calls; once it reaches 3, further retries are refused with a toast.
     */
    private int initRetryCount = 0;
    /**
     * True while a login call waits for the forced-update check; a second login in that window
     * returns at once without a result.
     */
    private boolean loginQueued;
    /**
     * Also set while the background wait for forceUpdating runs, which makes both reLogin and
     * login reject calls until that wait ends.
     */
    private boolean loginInProgress = false;
    /**
     * Level taken from the init notice; 1 blocks login and reLogin and makes notice dialog buttons
     * end the process.
     */
    private int noticeLevel = 0;
    private DownloadJob downloadJob;
    /**
     * True while the update download runs; the network receiver, the update button and handler
     * message 102 all read and change it.
     */
    private boolean downloading;
    private UpdateDialog updateDialog;

    private InitCallbackImpl initCallback;
    private AddictionCallback addictionCallback;

    /**
     * Channel-side init verdict, package-visible, with -1 meaning none yet; notifyInitResult only
     * reads it.
     */
    int channelInitState = -1;
    /**
     * Server-side init verdict: -1 before any answer, 0 after a parsed config, 1 after a failed
     * request or a maintenance window.
     */
    private int commonInitState = -1;
    private ScheduledWorker scheduledWorker;
    private NetworkReceiver networkReceiver;
    /**
     * Keeps the addiction flow from stacking real-name dialogs; cleared when that dialog reports a
     * result.
     */
    private boolean realNameShowing;
    /**
     * Static copy of initInfo.isNewLoginMode; it switches login, reLogin, role calls and
     * checkUserInfo between the two login flows.
     */
    public static boolean isNewLoginMode;
    public ICallback mRealNameCallback;
    private CircleProgressLoadingDialog loadingDialog;
    private boolean h5GameFlag = false;
    private Dialog fuseDialog, memoryNoticeDialog, chargeLoadingDialog;
    private FuseDialog fuseNoticeDialog;
    private RealNameDialog realNameDialog;
    /**
     * Static, so the status-2 addiction dialog and its listeners are built once and reused, even
     * by a later instance.
     */
    private static TipsConfirmDialog confirmDialog;
    private String tapTapAppId;
    private TipsDialog addictionTipsDialog;
    private TouTiaoAdVideoPlugin adVideoPlugin;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created this object. The codes are chosen by senders in this class: 100 to 102 come from the
     * update download, 200 starts the server init chain, 300 to 304 drive Wx registration and
     * sharing, and 911 finishes and exits.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 101://更新中
                    if (updateDialog != null) {
                        // msg.obj carries a boxed long holding the bytes downloaded so far, set by
                        // onDownloading.
                        updateDialog.setDownloadedBytes((Long) msg.obj);
                    }
                    break;

                case 100://更新结束
                    if (updateDialog != null) {
                        // State 3 is also the state used when an apk already exists on disk; here
                        // the installed file is left cleared.
                        updateDialog.setInstalledFile(null);
                        updateDialog.setState(3);
                    }
                    // Event 80004 marks the end of the download. It reads mInitBean.union.update,
                    // which parseAppUpdate required to be present before any download job could be
                    // built.
                    invokeTrackSdkUpdate(CommonSdkMangerImpl.this.context, 80004, mInitBean.union.update.taskId,
                            mInitBean.union.update.url, mInitBean.union.update.updateType + "");
                    break;

                case 102:
                    // A failed download is told once and may be started again.
                    if (downloading) {
                        // Clearing the flag lets the update button or a network-restore broadcast
                        // start the job again.
                        downloading = false;
                        ToastUtil.toastInfo(activity, "下载失败，请检查存储权限是否为允许");
                    }
                    break;

                case 200:
                    Logger.d(LogMode.INIT, "开始执行融合初始化流程...");
                    // Start of the server init chain: the agreement request runs first, and
                    // requestHaltNotice follows whatever the agreement answer was, leading on to
                    // fetchInitConfig. Both initSdk and retryInit send this message.
                    ApiClient.fetchAgreement(activity,
                            new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo resultInfo) {
                                    requestHaltNotice();
                                }
                            });
                    break;
                case 300:
                    // 注册微信APPID
                    if(mInitBean != null) {
                        int channelId = MetaDataUtil.getPlatformChannelId(activity);
                        // For channel ids 33 and 86 the third entry of the QQ game meta data is
                        // registered first; the later steps still run and may register a second
                        // id.
                        if (channelId == 33 || channelId == 86){
                                try {
                                    String qqData[] = MetaDataUtil.getQQGameData(activity);
                                    String qq_open_id = qqData[2];
                                    Logger.d(LogMode.INIT, qq_open_id + "");
                                    if (!TextUtils.isEmpty(qq_open_id)) {
                                        WxRegistry.register(activity.getApplicationContext(), qq_open_id);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // A Wx app id in the manifest wins over server config. Otherwise
                            // sysInitInfo is used whenever it is present, and union.appConfig is
                            // consulted only when sysInitInfo is null, so a sysInitInfo lacking
                            // app_cfg.wechat.appid registers nothing.
                            String k3WXAppID = MetaDataUtil.getK3WXAppID(activity);
                        if (!TextUtils.isEmpty(k3WXAppID)) {
                            Logger.d(LogMode.INIT, "Manifest 配置了微信APPID，加载此APPID用于本地调试");
                            WxRegistry.register(activity.getApplicationContext(), k3WXAppID);
                        } else {
                            JSONObject app_cfg;
                            if(mInitBean.sysInitInfo != null) {
                                try {
                                    if (Utils.hasJsonKey(mInitBean.sysInitInfo, "app_cfg")) {
                                        app_cfg = mInitBean.sysInitInfo.getJSONObject("app_cfg");
                                        if (Utils.hasJsonKey(app_cfg, "wechat")) {
                                            JSONObject wechat = app_cfg.getJSONObject("wechat");
                                            if (Utils.hasJsonKey(wechat, "appid")) {
                                                String appId = wechat.getString("appid");
                                                if (!TextUtils.isEmpty(appId)) {
                                                    WxRegistry.register(activity.getApplicationContext(), appId);
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(mInitBean.union.appConfig != null){
                                try{
                                    String appId = mInitBean.union.appConfig.wxAppId;
                                    Logger.d(LogMode.INIT, "融合获取init_app_config wx_appId" + appId);
                                    if (!TextUtils.isEmpty(appId)) {
                                        WxRegistry.register(activity.getApplicationContext(), appId);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                // Sent 300 ms after a share config arrives: the registration is rebuilt and
                // prepared with the stored config and the shareType chosen in
                // extendFunctionExecute.
                case 302:
                    WxRegistry.unregister();
                    WxRegistry.prepare(WxRegistry.shareConfig, shareType);
                    break;
                // Sent after an empty or failed share config, dropping the registration.
                case 303:
                    WxRegistry.unregister();
                    break;
                case 304:
                    // Sent one second after a Wx response, so the share caller hears success after
                    // the response toast.
                    if (wxApiCallback != null && wxApiCallback.callback != null) {
                        Logger.d("");
                        wxApiCallback.callback.onSuccess("");
                    }
                    break;
                case 911:
                    activity.finish();
                    System.exit(0);
                    break;
            }
        }
    };

    /**
     * Click handling shared by every FuseDialog notice. Code 1000 matches the type the halt notice
     * is built with, so that dialog always ends the process. Otherwise a non-empty url opens in an
     * external viewer when urlType is 1 or in FuseWebActivity when it is 0, and with no url the
     * dialog closes; under noticeLevel 1 the external link and the close path both end the
     * process.
     */
    private FuseDialog.FuseDialogListener dialogListener = new FuseDialog.FuseDialogListener() {
        @Override
        public void onButtonClick(View view, int code, int i, String url, int urlType) {
            // Only button index 300 is acted on; other indexes are ignored.
            if (i == 300) {
                if (code == 1000) {
                    fuseNoticeDialog.dismiss();
                    activity.finish();
                    System.exit(0);
                } else if (!TextUtils.isEmpty(url)) {
                    if (urlType == 1) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                        if (noticeLevel == 1) {
                            fuseNoticeDialog.dismiss();
                            activity.finish();
                            System.exit(0);
                        }
                    } else if (urlType == 0) {
                        FuseWebActivity.start(context, url);
                    }
                } else {
                    fuseNoticeDialog.dismiss();
                    if (noticeLevel == 1) {
                        fuseNoticeDialog.dismiss();
                        activity.finish();
                        System.exit(0);
                    }
                }
            }
        }

        @Override
        public void onTextClick(View view, String s) {

        }
    };

    /**
     * Handed to order polling; when a polled order finishes, its price and id are reported to the
     * media tracker as a successful order.
     */
    CacheOrderInfo.CacheOrderCallback orderCallback = new CacheOrderInfo.CacheOrderCallback() {
        @Override
        public void onOrderFinish(CacheOrderInfo orderInfo) {
            if (mediaTrackHandler != null) {
                Map<String, String> map = new HashMap<>();
                map.put("amount", orderInfo.getPrice());
                map.put("order_id", orderInfo.getOrderId());
                mediaTrackHandler.onOrderSuccess(context, map);
            }
        }
    };

    /**
     * Guards initMsaAndBugly so its work runs at most once per instance.
     */
    private boolean msaInitialized = false;

    /**
     * Callback stored by getAgreementConfig; executeAgreementCallback answers it right away and
     * again after each successful init config.
     */
    private ICallback agreementCallback = null;

    /**
     * 0 when the share request carried shareType 1, otherwise 1; it is passed to
     * WxRegistry.prepare and to the share tracking event.
     */
    private int shareType = 0;

    /**
     * Built on the first successful share config and handed to the channel once; later shares keep
     * this object and its first callback.
     */
    private WxApiCallback wxApiCallback = null;

    public CommonSdkMangerImpl() {
    }

    /**
     * Sets up the host and API clients before anything else, writes the SDK version and company
     * fields into config.constants, and creates the channel manager through ChannelBridge.
     * h5GameFlag, read here from meta data, later decides whether init success carries the H5 url
     * or the privacy data.
     */
    public CommonSdkMangerImpl(Context context, Config config) {
        h5GameFlag = MetaDataUtil.getH5GameFlag(context);
        HostFuse.init();
        ApiClient.init(context, config);
        this.config = config;
        Constants constants = config.constants;
        // constants is the object held by config, so these values are seen wherever
        // config.constants is read.
        constants.sdkVersion = "10.2.2";
        constants.huawei_company_name = "示例公司";
        this.constants = constants;
        channelManager = createChannelManager(context, config);
    }


    /******************** Welcome界面 *********************/

    public void initWelcomeActivity(Activity activity, ICallback iCallback) {

        // Forwarded only to the channel; nothing runs here before or after it.
        ChannelBridge.invoke(ChannelFunctionName.initWelcomeActivity, new Class[]{Activity.class,
                ICallback.class}, new Object[]{activity, iCallback});
    }


    public void attachBaseContext(Application application, Context base) {
        ChannelBridge.invoke(ChannelFunctionName.attachBaseContext, new Class[]{Application.class,
                Context.class}, new Object[]{application, base});
        // Crash reporting starts this early only when the user has already agreed to the privacy
        // terms and Bugly access is allowed; otherwise it waits for initMsaAndBugly after
        // agreement.
        if (Utils.isAgreeYinSi(application)) {
            if (Utils.isBuglyAccessable(application)) {
                BuglyHelper.init(application);
            }
        }
    }

    public void initApplication(Application application) {
        this.context = application;

        // Avenger starts in every process, before the process check below.
        Avenger.getInstance().initSystem(application);

        // 此处特殊处理应用被多个进程启动的情况。
        String processName = AppUtils.getProcessName(application);
        // Secondary processes of the same app stop here, so channel, media and ad plugins start
        // only in the main process, whose name equals the package name.
        if (!application.getPackageName().equals(processName)) {
            Logger.d("return initGamesApi");
            return;
        }

        // Before privacy agreement MSA and Bugly wait; the agree path of showPrivacyDialog or
        // showYinsiDailog calls initMsaAndBugly later.
        if(Utils.isAgreeYinSi(application)) {
            initMsaAndBugly(application);
        }


        ChannelBridge.invoke(ChannelFunctionName.initApplication, new Class[]{Application.class},
                new Object[]{application});

        // A plugin id below 0 means no media plugin is configured and mediaTrackHandler stays
        // null; every later media call checks for null first.
        if (mediaTrackHandler == null) {
            int mediaId = MediaTrackUtils.getPluginId(application);
            if (mediaId >= 0) {
                mediaTrackHandler = MediaTrackImpl.getMediaTrackHandler(application);
                mediaTrackHandler.onInit(application);
            }
        }

        // isVideoPluginAvailable is checked first, so the plugin class is touched only when it can
        // be loaded.
        if (isVideoPluginAvailable() && TouTiaoAdVideoPlugin.isEnable(application) && adVideoPlugin == null) {
            adVideoPlugin = new TouTiaoAdVideoPlugin(application);
            adVideoPlugin.initSdk(application);
        }
    }


    /******************** 初始化 *********************/


    public void initChannelSdk(Activity activity, KKKGameInitInfo info, KKKGameCallBack callback) {
        // Channel-side init: validates game config, registers the network receiver, marks the SDK
        // ready and hands init to the channel with an InitCallbackImpl. Every failure ends with
        // initOnFinish(-1) before later steps run.
        Logger.d(LogMode.INIT, "initChannelSdk···");

        // The first Context and Activity win; a later call with another activity leaves these
        // unchanged.
        if (this.context == null) {
            this.context = activity;
        }
        if (this.activity == null) {
            this.activity = activity;
        }

        channelId = MetaDataUtil.getPlatformChannelId(activity);

        this.gameCallback = callback;
        this.initInfo = info;
        // isNewLoginMode is static, so this value applies to every instance.
        isNewLoginMode = initInfo.isNewLoginMode;
        Logger.d(LogMode.INIT, "" + isNewLoginMode);
        CommonParamMap.mActivity = this.activity;
        info.setConfig(config);
        constants.fromId3k = info.getFromId3k();

        // A device debug switch forces debug mode on even when the game passed debug off.
        boolean ownDebug = PhoneInfoUtil.getOWNDebug(activity);
        if (ownDebug) {
            info.setDebug(true);
        }

        if (info.isDebug()) {
            Logger.DEBUG = true;
            ToastUtil.DEBUG = true;
        } else {
            Logger.DEBUG = false;
            ToastUtil.DEBUG = false;
        }
        // The id is turned into text, so a missing id that reads as 0 becomes "0" and init ends
        // with -1 here.
        String gameId = "" + MetaDataUtil.getGameId(activity);
        if (TextUtils.isEmpty(gameId) || gameId.equals("0")) {
            ToastUtil.toastInfo(this.activity, "fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
            Logger.e("初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
            callback.initOnFinish(-1, "初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
            return;
        }

        String packageId = MetaDataUtil.get3kPackageId(activity);
        if (TextUtils.isEmpty(packageId) || packageId.equals("0")) {
            ToastUtil.toastInfo(this.activity, "fuse_cfg.properties 没有配3KWAN_PackageID参数");
            Logger.e("初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
            callback.initOnFinish(-1, "初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
            return;
        }

        // Rate must be non-negative and a product name must be given; each failure ends init with
        // -1 before any channel work.
        if (initInfo.getRate() < 0 || TextUtils.isEmpty(initInfo.getProductName())) {
            ToastUtil.toastInfo(activity, "");
            callback.initOnFinish(-1, "");
            return;
        }

        if (info.getRate() < 0 || TextUtils.isEmpty(info.getProductName())) {
            ToastUtil.toastInfo(activity, "");
            callback.initOnFinish(-1, "");
            return;
        }

        // Once a maintenance window was seen, init is refused for the rest of the process.
        if (maintenanceNotice) {
            callback.initOnFinish(-1, "已经停机，停止初始化init");
            return;
        }

        // The two-argument constructor normally creates the manager; this covers instances built
        // with the no-argument constructor or a first creation that returned null.
        if (channelManager == null) {
            channelManager = createChannelManager(activity, config);
        }
        if (channelManager == null) {
            callback.initOnFinish(-1, "");
            ToastUtil.toastInfo(activity, "");
            return;
        }

        // 注册广播接收者，监听网络变化
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION drives NetworkReceiver, which pauses and resumes the update
        // download; only senders holding ACCESS_NETWORK_STATE are accepted, and onDestroy
        // unregisters it.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        this.activity.registerReceiver(networkReceiver, intentFilter, Manifest.permission.ACCESS_NETWORK_STATE, null);

        // Marked ready before the channel init call, so login and charge pass their ready check
        // even while the channel is still starting.
        sdkReady = true;
        // 回调
        this.initCallback = new InitCallbackImpl(this.activity, this, gameCallback, this.config, channelId, mediaTrackHandler);


        // The channel reports its init result to initCallback; the same object is later handed to
        // order polling in initSdk and OrderCallback.
        ChannelBridge.invoke(ChannelFunctionName.init, new Class[]{Activity.class,
                KKKGameInitInfo.class, ImplCallback.class}, new Object[]{activity, info, initCallback});

        // Name and version are read after channel init; an empty name ends init with -1.
        channelName = (String) ChannelBridge.invokeForResult(ChannelFunctionName.getChannelName, null, null);
        channelVersion = (String) ChannelBridge.invokeForResult(ChannelFunctionName.getChannelVersion, null, null);
        Logger.d(channelName + "|" + channelVersion);

        if (TextUtils.isEmpty(channelName)) {
            callback.initOnFinish(-1, "");
            ToastUtil.toastInfo(activity, "");
            return;
        }
        // Stored in constants next to the SDK version written by the constructor.
        if (constants != null) {
            constants.channelName = channelName;
            constants.channelVersion = channelVersion;
        }
        // HttpConfig gets the activity as its app context before its own init.
        HttpConfig.appContext = activity;
        HttpConfig.init();
        Logger.d("");

        // JLog follows only the device debug switch, not the game's debug flag.
        if (ownDebug) {
            JLog.init(true);
        } else {
            JLog.init(false);
        }
    }

    /**
     * Server-side init: fills common request parameters, then starts the agreement, halt notice
     * and config requests through handler message 200 and returns before any of them completes.
     */
    public void initSdk(Activity activity, KKKGameInitInfo info, KKKGameCallBack callback) {
        Logger.d(LogMode.INIT, "initCommonSdk···");
        // Needs a channel manager from the constructor or initChannelSdk.
        if (channelManager == null) {
            callback.initOnFinish(-1, "");
            ToastUtil.toastInfo(activity, "");
            return;
        }
        if (this.activity == null) {
            this.activity = activity;
        }

        // Common parameters are filled before message 200 starts the requests that read them; a
        // missing channel name or version is fetched from the channel again.
        CommonParamMap.init(activity);
        if (TextUtils.isEmpty(channelVersion)) {
            channelVersion = (String) ChannelBridge.invokeForResult(ChannelFunctionName.getChannelVersion, null, null);
        }
        CommonParamMap.put("platform_version", channelVersion);
        if (TextUtils.isEmpty(channelName)) {
            Logger.e(LogMode.INIT, "");
            channelName = (String) ChannelBridge.invokeForResult(ChannelFunctionName.getChannelName, null, null);
        }
        CommonParamMap.put("channel", channelName);
        MediaParamMap.put("channel", channelName);

        // Example: package_id 12, game_id 34 and channel abc give "12_34_abc", whose lowercase MD5
        // becomes package_md5.
        String str = "" + CommonParamMap.get("package_id") + "_" + CommonParamMap.get("game_id")
                + "_" + channelName + "";

        CommonParamMap.put("package_md5", Md5Utils.encodeByMD5(str).toLowerCase());
        // Setting ready lets initMsaAndBugly also send app info when privacy agreement comes
        // later.
        BuglyHelper.ready = true;
        if (Utils.isBuglyAccessable(activity) && BuglyHelper.enabled) {
            // Bugly
            Logger.d(LogMode.INIT, "设置Bugly应用信息");
            BuglyHelper.setAppInfo(activity, channelName, channelVersion, "" + MetaDataUtil.getGameId(activity), "" + MetaDataUtil.getChanleId(activity));
        }
        this.tapTapAppId = MetaDataUtil.getTapTapAppId(activity);

        // The server init chain runs on the handler's thread; its verdict reaches the game through
        // notifyInitResult.
        handler.sendEmptyMessage(200);


        // The video plugin exists only when initApplication created it.
        if (isVideoPluginAvailable() && adVideoPlugin != null)
            adVideoPlugin.initVideo(activity);

        if (null != mediaTrackHandler) {
            Log.d("media_report", "授权后进行激活上报打点");
            // The activation event is sent only when a media plugin was found by initApplication.
            mediaTrackHandler.onActive(activity);
            // The polling timers run on the handler's looper, so initSdk returns at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mediaTrackHandler.executeOrderPolling(activity, initCallback, orderCallback);
                }
            });
        }
    }


    /******************** Activity周期 *********************/

    public void onStart(Activity activity) {
        // Lifecycle callbacks are forwarded to the channel with the activity passed in.
        ChannelBridge.invoke(ChannelFunctionName.onStart, new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * onResume and onPause also go to the media tracker, tagged with the matching lifeRecycle
     * value.
     */
    public void onResume(Activity activity) {
        Logger.d("commonsdk", "onResume");
        ChannelBridge.invoke(ChannelFunctionName.onResume, new Class[]{Activity.class},
                new Object[]{activity});

        if (null != mediaTrackHandler) {
            Map<String, String> map = new HashMap<>();
            map.put("lifeRecycle", "onResume");
            mediaTrackHandler.onLifeRecycle(activity, map);
        }
    }

    public void onPause(Activity activity) {
        Logger.d("commonsdk", "onPause");
        ChannelBridge.invoke(ChannelFunctionName.onPause, new Class[]{Activity.class},
                new Object[]{activity});
        if (null != mediaTrackHandler) {
            Map<String, String> map = new HashMap<>();
            map.put("lifeRecycle", "onPause");
            mediaTrackHandler.onLifeRecycle(activity, map);
        }
    }

    public void onStop(Activity activity) {
        ChannelBridge.invoke(ChannelFunctionName.onStop, new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * Releases in order: Avenger, the addiction dialog, the heartbeat, the network receiver, a
     * media event 1009, order polling, and last the channel's onDestroy. A null activity skips all
     * of it.
     */
    public void onDestroy(Activity activity) {
        Logger.d("commonsdk", "********* doRelease 释放接口调用*******");
        if (activity == null) {
            return;
        }

        Avenger.getInstance().onDestory();

        if (addictionTipsDialog != null) {
            if (addictionTipsDialog.isShowing()) {
                addictionTipsDialog.dismiss();
            }
            addictionTipsDialog = null;
        }

        if (scheduledWorker != null) {
            scheduledWorker.cancel();
        }
        // The receiver was registered on this.activity, so it is unregistered from the same
        // object; nulling the field keeps a second onDestroy from unregistering again.
        if (this.activity != null) {
            if (this.networkReceiver != null) {
                this.activity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        }

        if (mediaTrackHandler != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("extend_event", 1009);
            mediaTrackHandler.extendEvent(activity, map, null);
        }
        PollingUtils.getInstance().pausePolling();
        ChannelBridge.invoke(ChannelFunctionName.onDestroy, new Class[]{Activity.class},
                new Object[]{activity});

    }


    public void onConfigurationChanged(Configuration newConfig) {
        ChannelBridge.invoke(ChannelFunctionName.onConfigurationChanged, new Class[]{Configuration.class},
                new Object[]{newConfig});
    }

    public void onNewIntent(Intent intent) {
        // Uses the stored activity, not one passed in, for onNewIntent and onActivityResult.
        ChannelBridge.invoke(ChannelFunctionName.onNewIntent, new Class[]{Activity.class,
                Intent.class}, new Object[]{activity, intent});
    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
        Logger.d("commonsdk", "onActivityResult");
        ChannelBridge.invoke(ChannelFunctionName.onActivityResult, new Class[]{Activity.class,
                        Integer.class, Integer.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    public void onRestart(Activity activity) {
        ChannelBridge.invoke(ChannelFunctionName.onRestart, new Class[]{Activity.class},
                new Object[]{activity});
    }


    public void onWindowFocusChanged() {
        // Reads focus from the stored activity; nothing is sent before one is stored.
        if (activity != null) {
            ChannelBridge.invoke(ChannelFunctionName.onWindowFocusChanged, new Class[]{Boolean.class}, new Object[]{activity.hasWindowFocus()});
        }
    }

    public void onRequestPermissionsResult(Integer requestCode, String[] permissions,
                                           Integer[] grantResults) {
        ChannelBridge.invoke(ChannelFunctionName.onRequestPermissionsResult, new Class[]{Integer.class,
                String[].class, Integer[].class}, new Object[]{requestCode, permissions, grantResults});
    }

    /******************** 用户相关接口 *********************/

    public String getCurrentUserId(Activity activity) {
        // In new login mode no user id is given out here; in the old mode cpUserId from the last
        // login answer is returned.
        if (isNewLoginMode) {
            return "";
        } else {
            return CommonBackLoginInfo.getInstance().cpUserId;
        }
    }

    /**
     * True only when a user is logged in and is_bind_phone is non-zero.
     */
    public boolean checkBindPhoneState() {
        boolean bound = false;
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            Logger.d("userId is null");
        } else if (CommonBackLoginInfo.getInstance().is_bind_phone != 0) {
            bound = true;
        }
        return bound;
    }


    public void reLogin(Activity activity) {
        // New login mode: channel 0 only forwards to the channel; channel 117 stops the heartbeat,
        // forwards, clears the login and tells the game it logged out; any other channel clears
        // and reports logout without calling the channel.
        if(isNewLoginMode) {
            Logger.d(LogMode.LOGIN_REGISTER, "new reLogin");
            if (channelId == 0) {
                ChannelBridge.invoke(ChannelFunctionName.reLogin, new Class[]{Activity.class},
                        new Object[]{activity});
            } else if(channelId == 117){
                if (scheduledWorker != null) {
                    scheduledWorker.cancel();
                }
                // 1.调用渠道-切换接口
                ChannelBridge.invoke(ChannelFunctionName.reLogin, new Class[]{Activity.class},
                        new Object[]{activity});
                // 2.清除用户信息CommonBackLoginInfo.reset()
                CommonBackLoginInfo.getInstance().reset();
                // 3.调用游戏-退出回调
                gameCallback.logoutOnFinish(0, "账号注销成功");
            }else{
                if (scheduledWorker != null) {
                    scheduledWorker.cancel();
                }
                // 清除用户信息CommonBackLoginInfo.reset()
                CommonBackLoginInfo.getInstance().reset();
                // 调用游戏-退出回调
                gameCallback.logoutOnFinish(0, "账号注销成功");
            }
        }else {
            // Old mode: the heartbeat stops first, then the call is rejected while a login runs,
            // while a forced update is pending or under a blocking notice; a missing init config
            // triggers retryInit instead.
            if (scheduledWorker != null) {
                scheduledWorker.cancel();
            }
            Logger.d(LogMode.LOGIN_REGISTER, "reLogin");

            if (loginInProgress) {
                Log.e("commonsdk", "登录接口已经正在执行中，请等待...");
                return;
            }

            if (mInitBean == null) {
                retryInit();
                return;
            }

            if (forceUpdating) {
                Log.e("commonsdk", "reLogin 强更在进行中...");
                return;
            }

            if (noticeLevel == 1) {
                Log.e("commonsdk", "");
                gameCallback.loginOnFinish(-1, "");
                return;
            }

            // Login data is cleared before deciding; a non-zero channel without a login session
            // goes through a fresh login instead of the channel switch.
            CommonBackLoginInfo.getInstance().reset();

            int channelId = MetaDataUtil.getPlatformChannelId(activity);
            if (channelId != 0 && !CommonBackLoginInfo.getInstance().isLogined) {
                Log.i("commonsdk", "no login in,going to login");
                login(activity);
                return;
            }

            // sysInitInfo reaches the channel once before the first switch, unless login already
            // sent it.
            if (!initInfoSynced) {
                syncInitInfoTo3k();
            }

            ChannelBridge
                    .invoke(ChannelFunctionName.reLogin, new Class[]{Activity.class}, new Object[]{activity});

            // The media tracker records the logout after the channel switch is requested.
            if (null != mediaTrackHandler) {
                mediaTrackHandler.onUserLogout(activity, null);
            }
        }
    }

    public String getCurrentChannelVersion() {
        // Fetched from the channel when blank, then cached in the field.
        if (channelVersion == null || channelVersion.trim().isEmpty()) {
            channelVersion = (String) ChannelBridge
                    .invokeForResult(ChannelFunctionName.getChannelVersion, null, null);
        }
        return channelVersion;
    }

    /******************** 登录接口 *********************/

    public void login(Activity activity) {
        // New login mode with a stored user answers the game at once with the cached status code
        // and auth data, without calling the channel.
        if (isNewLoginMode && !TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            Logger.d(LogMode.LOGIN_REGISTER, "");
            gameCallback.loginOnFinish(CommonBackLoginInfo.getInstance().statusCode, CommonBackLoginInfo.getInstance().toJsonAuthCode());
            return;
        } else {
            Logger.d(LogMode.LOGIN_REGISTER, "");
        }

        // Guards run in order: game allowed, no maintenance, SDK ready, no blocking notice, no
        // login running, none queued. Each refusal returns without a result, except the
        // blocking-notice case, which reports -1.
        if (!gameAllowed) {
            ToastUtil.toastInfo(activity, "");
            Log.e("commonsdk", "");
            return;
        }

        if (maintenanceNotice) {
            Log.e("commonsdk", "有宕机公告，停止登录");
            return;
        }

        if (!sdkReady) {
            ToastUtil.toastInfo(activity, "");
            Log.e("commonsdk", "");
            return;
        }
        if (noticeLevel == 1) {
            Logger.logHandler("");
            Log.e("commonsdk", "");
            gameCallback.loginOnFinish(-1, "");
            return;
        }

        if (loginInProgress) {
            Log.e("commonsdk", "登录接口已经正在执行中，请等待...");
            return;
        }

        if (loginQueued) {
            Log.e("commonsdk", "登录接口已经存在队列中操作，请等待...");
            return;
        }
        // Queued before the forced-update check, so repeated calls during the wait are dropped.
        loginQueued = true;
        if (forceUpdating) {
            Log.e("commonsdk", "登录调用过快或dialog还未关闭，延迟登录，强更：" + forceUpdating);
            // The game is told this attempt failed, yet a retry is scheduled and will report
            // again.
            gameCallback.loginOnFinish(-1, "初始化接口还在进行中或强更dialog还未关闭，延迟登录");
            // Only one waiter thread starts. It checks forceUpdating, sleeps 2000 ms between
            // checks, then clears both flags and calls login on the UI thread. Example: if the
            // update dialog closes 3 s after the wait begins, checks at 0 s and 2 s see true and
            // the check at 4 s ends the wait.
            if (!loginInProgress) {
                loginInProgress = true;
                // 等待强更结束后自动重新登录
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (forceUpdating) {
                            try {
                                Log.e("commonsdk", "公告接口还在执行，延迟2秒后自动登录，强更：" + forceUpdating);
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both flags are cleared before login runs again; otherwise the new call
                        // would be refused by its own guards.
                        loginInProgress = false;
                        loginQueued = false;

                        CommonSdkMangerImpl.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("commonsdk", "公告接口执行完成，发起登录...");
                                login(CommonSdkMangerImpl.this.activity);
                            }
                        });
                    }
                }).start();
            }

        } else {
            // Without init config, login retries init while updateAllowed is true and returns; the
            // game must call login again after init.
            loginQueued = false;
            if (mInitBean == null) {
                if (updateAllowed) {
                    retryInit();
                }
                return;
            }
            // sysInitInfo is sent on every login, and the action id is reset before the channel
            // login.
            syncInitInfoTo3k();
            ActionIDUtils.resetActionId();
            if (channelManager != null) {
                ChannelBridge.invoke(ChannelFunctionName.login, new Class[]{Activity.class},
                        new Object[]{activity});
            }
        }
    }

    /**
     * 获取渠道Id
     */
    public int getDeployId(Context context) {
        // A deploy id in meta data wins and is parsed as an int, with a parse failure leaving 0;
        // otherwise the platform channel id is used. The meta check reads this.context while the
        // fallback reads the argument.
        int channelId = 0;
        if (MetaDataUtil.checkDeployId(this.context)) {
            try {
                channelId = Integer.parseInt(MetaDataUtil.getDeployId(this.context));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("commonsdk", "getPlatformChanleId 配置id出现异常！");
            }
        } else {
            channelId = MetaDataUtil.getPlatformChannelId(context);
        }

        return channelId;
    }

    public void roleCreate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        // In new login mode, a role call made before checkUserInfo has verified the user shows the
        // exit dialog with code 1 and marks the check done.
        if (isNewLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
            this.showExitDialog(1);
            CommonBackLoginInfo.getInstance().checkUserOver = true;
        }
        Logger.d(LogMode.LOGIN_REGISTER, "");
        // Server and channel get the report first; the media tracker is told afterwards even when
        // reportRole rejected the data.
        reportRole(0, activity, kkkGameRoleData);
        Map<String, String> map = new HashMap<>();

        map.put("role_id", kkkGameRoleData.getRoleId());
        map.put("level", kkkGameRoleData.getRoleLevel());
        if (null != mediaTrackHandler) {
            mediaTrackHandler.onRoleCreate(activity, map);
        }
    }

    public void roleLogin(Activity activity, KKKGameRoleData kkkGameRoleData) {
        if (isNewLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
            this.showExitDialog(1);
            CommonBackLoginInfo.getInstance().checkUserOver = true;
        }
        Logger.d(LogMode.LOGIN_REGISTER, "");
        // Role login reports type 1 to the server and the channel.
        reportRole(1, activity, kkkGameRoleData);

        Map<String, String> map = new HashMap<>();

        map.put("role_id", kkkGameRoleData.getRoleId());
        map.put("level", kkkGameRoleData.getRoleLevel());
        if (null != mediaTrackHandler) {
            mediaTrackHandler.onRoleLogin(activity, map);
        }
    }

    public void roleLevelUpdate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        // Level changes skip the new-login user check.
        Logger.d(LogMode.LOGIN_REGISTER, "");
        reportRole(2, activity, kkkGameRoleData);

        Map<String, String> map = new HashMap<>();

        map.put("role_id", kkkGameRoleData.getRoleId());
        map.put("level", kkkGameRoleData.getRoleLevel());
        if (null != mediaTrackHandler) {
            mediaTrackHandler.onRoleUpgrade(activity, map);
        }
    }

    public String getPackageId(Context context) {
        // Read from meta data each call; nothing is cached.
        return MetaDataUtil.get3kPackageId(context);
    }

    /******************** 充值相关接口 *********************/

    public void charge(Activity activity, KKKGameChargeInfo kkkGameChargeInfo) {
        Logger.d(LogMode.PAY, "");
        // Checks run in order: SDK ready, game allowed, network connected and a logged-in user;
        // each failure returns after a toast.
        if (!sdkReady) {
            ToastUtil.toastInfo(activity, "");
            Log.e("commonsdk", "");
            return;
        }

        if (!gameAllowed) {
            ToastUtil.toastInfo(activity, "");
            Log.e("commonsdk", "");
            return;
        }

        if (!DeviceInfoUtils.isNetworkConnected(activity)) {
            ToastUtil.toastInfo(activity, "请检查您的网络配置，稍后重试！");
            return;
        }

        // The SDK user id replaces any uid the game set; without one the charge info is marked
        // failed with a message.
        String uid = CommonBackLoginInfo.getInstance().userId;
        if (TextUtils.isEmpty(uid)) {
            kkkGameChargeInfo.setState(false);
            kkkGameChargeInfo.setMsg("用户信息过期，请重新登录");
            ToastUtil.toastInfo(activity, "用户信息过期，请重新登录");
            return;
        }
        kkkGameChargeInfo.setUid(uid);

        // A missing role report only warns; the charge continues.
        if (!roleReported) {
            ToastUtil.toastInfo(activity, "角色登录等统计接口没有调用");
        }

        doCharge(activity, kkkGameChargeInfo);
    }

    public void onEvent(Context context, String eventId) {
        // Plain events carry no opt type and no privacy version.
        onEvent(context, eventId, null, null);
    }

    public void onEvent(final Context context, final String eventId, final String optType,
                        final String privacyVersion) {

        // Lower-cased on the calling thread; the entity is built and posted on a ThreadManager
        // worker, so the call returns at once.
        final String lowerName = eventId.toLowerCase();

        Logger.d("" + lowerName + " on new thread running");

        ThreadManager threadManager = ThreadManager.getInstance();
        threadManager.execute(new Runnable() {
            @Override
            public void run() {
                DataInsideEntity entity = new DataInsideEntity(context);

                entity.pn = lowerName;
                entity.game_id = MetaDataUtil.getGameId(context);
                // device_uuid and utma come from CommonParamMap, which initSdk fills through
                // CommonParamMap.init.
                entity.device_uuid = CommonParamMap.get("device_uuid").toString();
                entity.utma = CommonParamMap.get("utma").toString();
                entity.channel = getChannelNameOrFetch();
                entity.from_id = MetaDataUtil.getChanleId(context) + "";
                entity.platform_version = MetaDataUtil.getChannelName(context);
                entity.version = constants != null ? constants.sdkVersion : "";
                entity.package_id = MetaDataUtil.get3kPackageId(context);
                // A null user id or guid is sent blank rather than null.
                if (CommonBackLoginInfo.getInstance().userId != null) {
                    entity.user_id = CommonBackLoginInfo.getInstance().userId;
                } else {
                    entity.user_id = "";
                }
                if (CommonBackLoginInfo.getInstance().guid != null) {
                    entity.guid = CommonBackLoginInfo.getInstance().guid;
                } else {
                    entity.guid = "";
                }

                // opt_type and user_privacy_version are set only when given, as the privacy flow
                // does with its 5050x codes and version.
                if (!TextUtils.isEmpty(optType)) {
                    entity.opt_type = optType;
                }

                if (!TextUtils.isEmpty(privacyVersion)) {
                    entity.user_privacy_version = privacyVersion;
                }
                // Posting failures are logged and dropped; the caller is never told.
                try {
                    DataSdkPluginSdk.getInstance().postInsideData(context, entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /******************** 扩展接口 *********************/
    /**
     * @param funcName 关键字
     * @param para     参数，各自用json串进行解析
     */
    public Object extendFunctionExecute(Activity activity, String funcName, String para) {
        // Same as the four-argument form without a callback.
        return extendFunctionExecute(activity, funcName, para, null);
    }


    /**
     * Answers a fixed set of function names here and forwards names it does not answer, with para,
     * to the channel's extendFunctionExecute. getUserAge returns the age, playFuseVideoAdEnable
     * and openAgreementTip return a boolean, and the other local names return null.
     */
    public Object extendFunctionExecute(Activity activity, String funcName,
                                        String para, Object callback) {

        Logger.d("func : " + funcName);
        // callJoinQQGroup does not return here: para is swapped for the configured group key and
        // the call falls through to the channel. It needs mInitBean.
        if (funcName.equals("callJoinQQGroup")) {
            // 打开QQ群，参数取自初始化配置
            para = mInitBean.union.qqGroup.key;
        }

        // Returns the age from the last login answer without calling the channel.
        if (funcName.equals("getUserAge")) {
            Logger.d("return user age : " + CommonBackLoginInfo.getInstance().age);
            return CommonBackLoginInfo.getInstance().age;
        }

        // True only when the plugin class exists and initApplication created the plugin.
        if (funcName.equals("playFuseVideoAdEnable")) {
            if (isVideoPluginAvailable()) {
                return adVideoPlugin != null;
            }
            return false;
        }

        // Without a KKKAdCallback this name is not handled here and reaches the channel.
        if (funcName.equals("playFuseVideoAd") && callback instanceof KKKAdCallback) {
            if (isVideoPluginAvailable() && adVideoPlugin != null)
                adVideoPlugin.playCommonVideoAd(activity, (KKKAdCallback) callback);
            return null;
        }

        // para is JSON such as {"url":"page address"}; a missing or blank url, or bad JSON, opens
        // nothing.
        if (funcName.equals("openFuseWebView")) {
            if (!TextUtils.isEmpty(para)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(para);
                    if (jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.getString("url"))) {
                        Logger.d("openFuseWebView url : " + jsonObject.getString("url"));
                        FuseWebActivity.start(activity, jsonObject.getString("url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        // The callback is kept in agreementCallback and answered now when init config exists;
        // fetchInitConfig answers it again after each successful config.
        if(funcName.equals("getAgreementConfig")){
            if(callback == null) {
                Logger.d("getAgreementConfig -> callback is null");
                return null;
            } else {
                if(callback instanceof ICallback) {
                    agreementCallback = (ICallback) callback;
                    executeAgreementCallback(activity);
                    return null;
                } else {
                    Logger.d("getAgreementConfig -> callback is not ICallback type");
                    return null;
                }
            }
        }

        // Returns true once the dialog is posted to the UI thread and false when the activity or
        // privacy config is missing. In para, "1" and "3" append a document type to the privacy
        // url.
        if(funcName.equals("openAgreementTip")) {
            if(activity == null) {
                Logger.d("openAgreementTip -> activity = null");
                return false;
            }

            if (mInitBean != null && mInitBean.union != null && mInitBean.union.privacyConfig != null) {
                final String agreementType = para;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String uri = null;
                        if (TextUtils.equals("1", agreementType)) {
                            // 年龄
                            uri = "?&fw_doc_type=age";
                        } else if (TextUtils.equals("2", agreementType)) {
                            // 用户服务协议
                            uri = "";
                        } else if (TextUtils.equals("3", agreementType)) {
                            // 隐私协议
                            uri = "?&fw_doc_type=yinsi";
                        }

                        AgreementDialog dialog = new AgreementDialog(activity);
                        dialog.setMode(1);
                        dialog.setUrl(2, mInitBean.union.privacyConfig.url + uri);
                        dialog.setButtonStyle(1);
                        dialog.show();
                    }
                });
                return true;
            }

            if(mInitBean == null) {
                Logger.d("openAgreementTip -> mInitBean = null");
            } else if(mInitBean.union == null){
                Logger.d("openAgreementTip -> mInitBean.union = null");
            } else {
                Logger.d("openAgreementTip -> mInitBean.union.init_privacy_notice = null");
            }
            return false;
        }

        // Sharing needs a registered Wx api and a reported role. para JSON may carry shareType and
        // shareId, defaulting to 1 and 0; if shareType parses but shareId is missing, the parsed
        // shareType is kept. shareType 1 maps to field value 0 and any other value to 1.
        if (funcName.equals("share")) {
            if (WxRegistry.wxApi == null) {
                ToastUtil.toastInfo(context, "");
                return null;
            }
            if (roleData == null) {
                ToastUtil.toastInfo(context, "请先进行登录角色");
                return null;
            }
            ActionIDUtils.resetActionId();
            int shareType = 1;
            int shareId = 0;
            if (para != null) {
                try {
                    JSONObject jsonObject = new JSONObject(para);
                    shareType = jsonObject.getInt("shareType");
                    shareId = jsonObject.getInt("shareId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (shareType == 1) {
                this.shareType = 0;
            } else {
                this.shareType = 1;
            }

            // sendShare runs before fetchShareConfig; the fetched config later re-prepares the
            // registration through message 302.
            WxRegistry.sendShare(activity);
            fetchShareConfig(shareId, callback);
            return null;
        }

        return ChannelBridge.invokeForResult(ChannelFunctionName.extendFunctionExecute, new Class[]{
                Activity.class, String.class, String.class}, new Object[]{activity, funcName, para});
    }


    /**
     * 进行实名动作
     *
     * @param context
     * @param tag     1 显示忽略按键
     */
    public void openRealNamePage(Context context, Integer tag) {
        // Builds a fresh dialog on each call; tag 1 shows the skip button. Closing sets
        // is_skip_realname to 1 and reports an unverified age, while a result reports verified
        // when its code is non-zero. Both go to gameCallback under realName, formatted by
        // AgeUtils.formatAge.
        realNameDialog = null;
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog(context);
            if (tag == 1) {
                // 新增忽略按键
                realNameDialog.showSkipButton();
            } else {
                realNameDialog.hideSkipButton();
            }
            realNameDialog.initView();
            realNameDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != realNameDialog) {
                        realNameDialog.dismiss();
                    }
                    // 设置跳过
                    CommonBackLoginInfo.getInstance().is_skip_realname = 1;
                    gameCallback.extendFunctionOnFinish("realName", AgeUtils.formatAge(CommonBackLoginInfo.getInstance().age, false));
                }
            });
            realNameDialog.setRealNameListener(new RealNameDialog.RealNameListener() {
                @Override
                public void onResult(int code, String msg) {
                    if (null != realNameDialog) {
                        realNameDialog.dismiss();
                    }
                    boolean realNameResult = code != 0;
                    gameCallback.extendFunctionOnFinish("realName", AgeUtils.formatAge(CommonBackLoginInfo.getInstance().age, realNameResult));
                }
            });
        }
        realNameDialog.show();
    }

    public void openRealNamePage(Context context, Integer tag, final ICallback callback) {
        // Same dialog flow, but results go to the given callback: closing sends "0" and a result
        // sends its code as text. The callback is also kept in mRealNameCallback.
        realNameDialog = null;
        mRealNameCallback = callback;
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog(context);
            if (tag == 1) {
                realNameDialog.showSkipButton();
            } else {
                realNameDialog.hideSkipButton();
            }
            realNameDialog.initView();
            realNameDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != realNameDialog) {
                        realNameDialog.dismiss();
                    }
                    CommonBackLoginInfo.getInstance().is_skip_realname = 1;
                    callback.onSuccess("0");
                }
            });
            realNameDialog.setRealNameListener(new RealNameDialog.RealNameListener() {
                @Override
                public void onResult(int code, String msg) {
                    if (null != realNameDialog) {
                        realNameDialog.dismiss();
                    }
                    callback.onSuccess("" + code);
                }
            });
        }
        realNameDialog.show();
    }

    public void openGmPage(final Context context) {
        // Needs a reported role. The GM url request uses the application context; a non-zero code
        // shows the server message, and a success with data opens gm_url from that JSON in
        // FuseWebActivity.
        if (this.roleData == null) {
            ToastUtil.toastInfo(context, "角色接口还未调用");
            Log.e("commonsdk", "角色接口还未调用");
        } else {
            ApiClient.fetchGmUrl(this.context.getApplicationContext(), this.roleData,
                    new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo resultInfo) {
                            if (resultInfo != null) {
                                if (resultInfo.code != 0) {
                                    ToastUtil.toastInfo(CommonSdkMangerImpl.this.context, resultInfo.msg);
                                } else if (!TextUtils.isEmpty(resultInfo.data)) {

                                    try {
                                        JSONObject pageObj = new JSONObject(resultInfo.data);
                                        String url = pageObj.getString("gm_url");
                                        FuseWebActivity.start(context, url);
                                    } catch (JSONException e) {
                                        Log.e("commonsdk", "");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void showPersonView(Activity activity) {
        // Passes the stored activity to the channel, not the argument.
        ChannelBridge.invoke(ChannelFunctionName.showPersonView, new Class[]{Activity.class},
                new Object[]{this.activity});
    }

    public void openBindPhonePage(Activity activity, ICallback iCallback) {
        // Needs a reported role and a bind_phone_url from login; the callback is parked in the
        // static webCallback for the web page.
        if (this.roleData == null) {
            ToastUtil.toastInfo(activity, "角色接口还未调用");
            Log.e("commonsdk", "角色接口还未调用");
        } else {
            if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().bind_phone_url)) {
                ToastUtil.toastInfo(activity, "");
            } else {
                webCallback = iCallback;
                FuseWebActivity.start(activity, CommonBackLoginInfo.getInstance().bind_phone_url);
            }
        }
    }

    public void showYinsiDailog(final Activity activity, final IRequestCallback callback) {
        // Sends event 50501, then asks the server for the privacy config. With enable 1 the dialog
        // path runs with the server url and version; with any other enable value MSA and Bugly
        // start and the callback gets null at once. A failed request or bad JSON falls back to the
        // default url with version 1.
        onEvent(activity, "" + DataInsideEvent.SDK_PRIVACY, "50501", null);
        ApiClient.fetchPrivacyConfig(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                if (info != null && info.code == 0 && !TextUtils.isEmpty(info.data)) {
                    try {
                        JSONObject privacy = new JSONObject(info.data).getJSONObject("privacy");
                        if (privacy.getInt("enable") == 1) {
                            String url = privacy.getString("url");
                            int version = privacy.getInt("version");
                            showPrivacyDialog(activity, url, version, callback);
                            return;
                        }
                        initMsaAndBugly(activity.getApplication());
                        callback.onResponse(null);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 获取配置失败时使用默认隐私协议地址
                showPrivacyDialog(activity, null, 1, callback);
            }
        });
    }

    public boolean showExitView(Activity activity) {
        // Returns the channel's answer, or false when there is no channel manager.
        if (channelManager != null) {
            return (boolean) ChannelBridge.invokeForResult(ChannelFunctionName.showExitView,
                    new Class[]{Activity.class}, new Object[]{activity});
        }
        return false;
    }

    public boolean hasExitView(Activity activity) {
        // False until initChannelSdk has marked the SDK ready.
        if (!sdkReady) {
            Log.d("commonsdk", "");
            return false;
        }

        return (boolean) ChannelBridge
                .invokeForResult(ChannelFunctionName.hasExitView, null, null);
    }


    /**
     * 上报角色数据
     *
     * @param type 0 角色创建, 1 角色登录, 2 角色升级
     */
    private void reportRole(final int type, final Activity activity, final KKKGameRoleData roleData) {
        // Validation stops the report with a toast when no user is logged in, money or VIP level
        // is blank, or RoleCTime is not exactly 10 characters; a 10-digit seconds timestamp passes
        // and a 13-digit milliseconds one fails.
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            ToastUtil.toastInfo(activity, "");
            return;
        }
        if (TextUtils.isEmpty(roleData.getUserMoney()) || TextUtils.isEmpty(roleData.getVipLevel())) {
            ToastUtil.toastInfo(activity, "");
            return;
        }
        if (TextUtils.isEmpty(roleData.getRoleCTime()) || roleData.getRoleCTime().length() != 10) {
            ToastUtil.toastInfo(activity, "角色登录：RoleCTime必须传服务器时间，并且是10位时间戳不能变动的");
            return;
        }

        // Only valid reports set roleReported and roleData, which charge, share, the GM page, bind
        // phone and the heartbeat rely on.
        roleReported = true;
        this.roleData = roleData;
        Logger.d(LogMode.LOGIN_REGISTER, "角色上报数据 : " + roleData.toString());
        try {
            // A role creation is sent to the server as both a creation (type 0) and a login (type
            // 1), while the channel gets only roleCreate. Server errors are logged and do not stop
            // the channel call.
            if (type == 0) {
                Logger.d(LogMode.LOGIN_REGISTER, "--------- roleCreate ---------");
                ApiClient.reportRoleData(this.activity, 0, roleData);
                Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLogin ---------");
                ApiClient.reportRoleData(this.activity, 1, roleData);
            } else if (type == 1) {
                Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLogin ---------");
                ApiClient.reportRoleData(this.activity, 1, roleData);
            } else if (type == 2) {
                Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLevelUp ---------");
                ApiClient.reportRoleData(this.activity, 2, roleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted so the debug toast runs on the UI thread whatever thread the caller is on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastDebugInfo(activity, roleData.toString());
            }
        });

        if (type == 0) {
            ChannelBridge.invoke(ChannelFunctionName.roleCreate, new Class[]{Activity.class, KKKGameRoleData.class},
                    new Object[]{activity, roleData});
        } else if (type == 1) {
            ChannelBridge.invoke(ChannelFunctionName.roleLogin, new Class[]{Activity.class, KKKGameRoleData.class},
                    new Object[]{activity, roleData});
        } else if (type == 2) {
            ChannelBridge.invoke(ChannelFunctionName.roleLevelUpdate, new Class[]{Activity.class, KKKGameRoleData.class},
                    new Object[]{activity, roleData});
        }
    }

    public void startRoleOnlineWork() {
        // One ScheduledWorker is reused, and cancelling it first keeps two heartbeats from running
        // at once.
        if (scheduledWorker == null) {
            scheduledWorker = new ScheduledWorker(1);
        }

        scheduledWorker.cancel();


        // heartbeat_interval is both the initial delay and the period, in seconds: with 60,
        // reports go out at 60 s, 120 s and so on, each answered by AddictionCallback. It is read
        // once, so a later change applies only on the next call.
        int interval = CommonBackLoginInfo.getInstance().heartbeat_interval;

        scheduledWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {

                Logger.d(LogMode.LOGIN_REGISTER, "**** 角色在线统计开始执行 ****");
                if (addictionCallback == null) {
                    addictionCallback = new AddictionCallback();
                }
                // Uses the stored activity and roleData as they are at each tick.
                ApiClient.reportOnline(activity, roleData, addictionCallback);
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    /**
     * 显示提示框，点击后退出游戏
     */
    private void showExitDialog(int code) {
        // Non-cancellable dialog whose only button finishes the activity if still open and ends
        // the process; the code appears in the content text. Called with 1 for early role calls
        // and 0 for a user mismatch in checkUserInfo.
        final TipsDialog dialog = new TipsDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setRightText("");
        dialog.setContentText("" + code + "]");
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                System.exit(0);
            }
        });
        dialog.show();
    }

    public void showLoading() {
        // Needs the stored activity; the single loading dialog is built lazily and shown only when
        // not already showing.
        loadingDialog = getLoadingDialog();
        if (!activity.isFinishing()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 隐藏加载界面
     */
    public void hideLoading() {
        // Also needs the stored activity; notifyInitResult calls this on every init verdict.
        if (!activity.isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    /******************** 内部方法 *********************/

    private boolean isVideoPluginAvailable() {
        // Checks by class name, so builds without the video plugin skip every ad-video call.
        boolean result = false;
        try {
            Class.forName("cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin");
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    private void retryInit() {
        // Allows three retries: counts 0, 1 and 2 show the loading dialog and send message 200
        // again, and at 3 a toast ends the attempt. notifyInitResult hides the loading dialog.
        if (initRetryCount >= 3) {
            Logger.e("发起登录失败：InitBean is null");
            ToastUtil.toastInfo(activity, "");
            return;
        }
        showLoading();
        initRetryCount++;
        Logger.e("发起登录失败：InitBean is null，融合初始化失败。开始第（" + initRetryCount + "）次重新执行初始化操作...");
        handler.sendEmptyMessage(200);
    }

    private void checkHuaweiOrders() {
        // Only channel id 8 asks its channel to check pending consumption after init succeeds.
        if (MetaDataUtil.getPlatformChannelId(activity) == 8) {
            Logger.d(LogMode.INIT, "华为HMS初始化成功,检测掉单情况...");
            ChannelBridge.invoke(ChannelFunctionName.extendFunctionExecute, new Class[]{Activity.class, String.class, String.class},
                    new Object[]{activity, "checkHuaWeiConsumptionInfo", ""});
        }
    }

    private void doCharge(Activity activity, KKKGameChargeInfo info) {
        // The amount, ids and fields are checked, then the info is cloned so later changes stay
        // off the game's object. The game's callBackInfo moves to the CP field and callBackInfo is
        // cleared until OrderCallback fills it from the order id. A blank description is derived
        // from the charge info.
        if (!TextUtils.isEmpty(info.getProductIdCp())) {
            ToastUtil.toastDebugInfo(activity, "getProductIdCp : " + info.getProductIdCp());
        }
        if (!TextUtils.isEmpty(info.getProductId())) {
            ToastUtil.toastDebugInfo(activity, "getProductId : " + info.getProductId());
        }
        checkChargeInfo(activity, info);
        KKKGameChargeInfo chargeInfo = EntityCloneUtil.clone(info);
        chargeInfo.setCallBackInfoCP(chargeInfo.getCallBackInfo());
        chargeInfo.setCallBackInfo("");
        if (chargeInfo.getDes() == null || chargeInfo.getDes().trim().isEmpty()) {
            chargeInfo.setDes(Utils.getDes(chargeInfo));
        }
        // Any earlier charge loading dialog is cancelled and replaced; OrderCallback cancels the
        // new one.
        if (chargeLoadingDialog != null && chargeLoadingDialog.isShowing()) {
            chargeLoadingDialog.cancel();
            chargeLoadingDialog = null;
        }
        chargeLoadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        // Event 30001 records the start of the charge with its amount.
        EventTrackManager.getInstance()
                .invokeTrackEvent(context.getApplicationContext(), 3, 30001, String.valueOf(info.getAmount()));
        // One OrderCallback per charge holds its own clone, so answers to overlapping charges stay
        // apart.
        OrderCallback callback = new OrderCallback(chargeInfo);
        // 以下渠道由渠道接口获取订单号，其余渠道向融合服务器下单
        if (channelId != 0 && channelId != 9 && channelId != 22 && channelId != 53 && channelId != 33
                && channelId != 86 && channelId != 20 && channelId != 128 && channelId != 32 && channelId != 174
                && channelId != 182 && channelId != 145 && channelId != 171 && channelId != 204 && channelId != 186
                && channelId != 6 && channelId != 116 && channelId != 8 && channelId != 235) {
            ApiClient.createOrder(activity.getApplicationContext(), chargeInfo, null, callback);
        } else {
            ChannelBridge.invoke(ChannelFunctionName.getOrderId,
                    new Class[]{Activity.class, KKKGameChargeInfo.class, IRequestCallback.class},
                    new Object[]{activity, chargeInfo, callback});
        }
    }

    private void checkChargeInfo(Activity activity, KKKGameChargeInfo info) {
        // Reports at most one problem, the first found in this order; it returns nothing and does
        // not stop the charge. A blank sociaty is set to none only when the first three fields
        // pass.
        if (info.getAmount() < 0) {
            ToastUtil.toastInfo(activity, "");
        } else if (TextUtils.isEmpty(info.getServerName())) {
            ToastUtil.toastInfo(activity, "");
        } else if (TextUtils.isEmpty(info.getRoleLevel())) {
            ToastUtil.toastInfo(activity, "");
        } else {
            if (TextUtils.isEmpty(info.getSociaty())) {
                Logger.d("");
                info.setSociaty("none");
            }
            if (TextUtils.isEmpty(info.getLastMoney())) {
                ToastUtil.toastInfo(activity, "");
            } else if (TextUtils.isEmpty(info.getVipLevel())) {
                ToastUtil.toastInfo(activity, "");
            } else if (TextUtils.isEmpty(info.getCallbackURL())) {
                ToastUtil.toastInfo(activity, "");
            } else if (TextUtils.isEmpty(info.getRoleId())) {
                ToastUtil.toastInfo(activity, "");
            } else if (TextUtils.isEmpty(info.getServerId())) {
                ToastUtil.toastInfo(activity, "");
            } else if (TextUtils.isEmpty(info.getProductName())) {
                ToastUtil.toastInfo(activity, "");
            } else if (info.getRate() < 0) {
                ToastUtil.toastInfo(activity, "");
            }
        }
    }

    private void fetchShareConfig(final int shareId, final Object callback) {
        // Clears the previous share, then requests the config for shareId and the current role.
        // Code 0 with data [] counts as no share; a null result or null data toasts and
        // unregisters after 300 ms; any other code with data returns quietly.
        WxRegistry.resetShare();
        ApiClient.fetchShareConfig(context.getApplicationContext(), shareId, roleData, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result != null && result.data != null) {
                    if (result.code == 0) {
                        if (result.data.equals("[]")) {
                            handler.sendEmptyMessageDelayed(303, 300L);
                            ToastUtil.toastInfo(context, "");
                            return;
                        }
                        // The parsed config goes into WxRegistry.shareConfig; icon and image bytes
                        // arrive later through their downloads, while pageData is built here
                        // synchronously.
                        ShareConfig shareConfig = ShareConfig.parse(result.data);
                        WxRegistry.shareConfig = shareConfig;
                        if (shareConfig != null) {
                            if (!TextUtils.isEmpty(shareConfig.iconUrl)) {
                                HttpDownloader.download(context, WxRegistry.shareConfig.iconUrl, new IRequestCallback() {
                                    @Override
                                    public void onResponse(ResultInfo response) {
                                        if (response.code == 0) {
                                            WxRegistry.shareConfig.iconData = response.data;
                                        }
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(WxRegistry.shareConfig.imageUrl)) {
                                HttpDownloader.download(context, WxRegistry.shareConfig.imageUrl, new IRequestCallback() {
                                    @Override
                                    public void onResponse(ResultInfo response) {
                                        if (response.code == 0) {
                                            WxRegistry.shareConfig.imageData = response.data;
                                        }
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(WxRegistry.shareConfig.pageUrl)) {
                                WxRegistry.shareConfig.pageData = WxDataProcessor.buildShareData(context, WxRegistry.shareConfig);
                            }
                        }
                        // Only the first share builds WxApiCallback and gives it to the channel;
                        // later calls keep the first callback.
                        if (wxApiCallback == null) {
                            if (callback instanceof ICallback) {
                                wxApiCallback = new WxApiCallback((ICallback) callback);
                            } else {
                                wxApiCallback = new WxApiCallback(null);
                            }
                            ChannelBridge.invoke(ChannelFunctionName.setFuseWxApi, new Class[]{IWXApi.class},
                                    new Object[]{wxApiCallback});
                        }
                        // Message 302 re-registers and prepares the share 300 ms later on the
                        // handler thread.
                        handler.sendEmptyMessageDelayed(302, 300L);
                    }
                    return;
                }
                handler.sendEmptyMessageDelayed(303, 300L);
                ToastUtil.toastInfo(context, "");
            }
        });
    }

    private void showNoticeDialogs() {
        // Needs mInitBean. noticeLevel is stored before the show check, so a notice held back by
        // its show timing can still block login at level 1. showType 0 asks Utils whether the
        // stored show time allows it; other types always show.
        InitUnion union = mInitBean.union;
        if (union == null) {
            return;
        }

        try {
            if (union.notice == null || activity == null || activity.isFinishing()) {
                return;
            }
            NoticeInfo noticeInfo = mInitBean.union.notice;
            String title = noticeInfo.title;
            String content = noticeInfo.content;
            int urlType = noticeInfo.urlType;
            String url = noticeInfo.url;
            String landscapeContent = noticeInfo.landscapeContent;
            String portraitContent = noticeInfo.portraitContent;
            int tempType = noticeInfo.showType;
            this.noticeLevel = noticeInfo.level;

            // tempType为0时按记录的展示时间决定是否弹出
            boolean isShowDia = tempType == 0 ? Utils.getDialogShowTimeByTypeId(activity, "#") : true;

            if(!isShowDia)
                return;

            // Without portrait content a FuseDialog of type 2000 is shown, and level 1 with an
            // external url forces confirmation. Otherwise DialogFactory picks portrait or
            // landscape content; orientation 1 is Configuration.ORIENTATION_PORTRAIT.
            if(TextUtils.isEmpty(portraitContent)) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("title", title);
                map.put("content", content);
                map.put("actionCount", 1);
                map.put("url", url);
                map.put("url_type", urlType);
                if (TextUtils.isEmpty(url)) {
                    map.put("leftAction", "");
                } else {
                    map.put("leftAction", "");
                }

                fuseNoticeDialog = createNoticeDialog(2000, map);
                if (this.noticeLevel == 1 && urlType ==1 && !TextUtils.isEmpty(url)) {
                    fuseNoticeDialog.forceConfirm();
                }
                fuseNoticeDialog.show();
            } else {
                int render = this.activity.getResources().getConfiguration().orientation;
                if(render == 1) {
                    fuseDialog = DialogFactory.create(activity, portraitContent, url, title, urlType); //竖屏
                } else{
                    fuseDialog = DialogFactory.create(activity, landscapeContent, url, title, urlType);
                }
                if (fuseDialog != null) {
                    fuseDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("commonsdk", "融合公告解析出现异常");
        }
    }

    private void showUpdateDialogOnUiThread(final KKKGameInitInfo info) {
        // Posts to the UI thread, since showMemoryNotice can run inside a network callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(info);
            }
        });
    }

    private void showUpdateDialog(KKKGameInitInfo info) {
        // Example of the file name: an update url ending in game_v2.apk gives game_v2_.apk in the
        // private apks folder, which is created when missing.
        if (appUpdate != null && appUpdate.is_update == 1) {
            String updateUrl = appUpdate.update_url;
            String fileName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1, updateUrl.length()).replace(".apk", "")
                    + "_.apk";
            File apkDir = new File(SDCardUtils.getPrivatePath(context, "apks"));
            if (!apkDir.exists() || apkDir.isFile()) {
                apkDir.mkdirs();
            }
            File apkFile = new File(apkDir, fileName);
            Logger.d("apk update url : " + appUpdate.update_url);
            Logger.d("apk downfile : " + apkFile.getAbsolutePath());
            // The job is only built here; it starts from the dialog button or a network-restore
            // broadcast. State 4 sends message 100 and state 5 sends 102, while progress reaches
            // the dialog both through message 101 and directly.
            downloadJob = new DownloadJob(activity, appUpdate.update_url, apkFile, 1);
            downloadJob.setType(1);
            downloadJob.setName("");
            downloadJob.setDownloadJobListener(new DownloadJobListener() {
                @Override
                public void onDownloadStateChanged(DownloadJob job, int state) {
                    Logger.d("apk onDownloadStateChanged state=" + state);
                    if (state == 4) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(100, 0L);
                        }
                    } else if (state == 5 && handler != null) {
                        handler.sendEmptyMessageDelayed(102, 0L);
                    }
                }

                @Override
                public void onDownloading(DownloadJob job, long bytes) {
                    Logger.d("apk downloading " + bytes);
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = bytes;
                    handler.sendMessage(msg);
                    updateDialog.setProgress(job.getProgress());
                    if (job.getProgress() == 100) {
                        Logger.d("down downloading 100% progress");
                    }
                }
            });
            // An apk left from an earlier download goes straight to the install state 3; otherwise
            // the dialog starts in state 1 with the target file.
            if (SDCardUtils.isApkFileExists(apkFile)) {
                updateDialog = createUpdateDialog(appUpdate);
                updateDialog.setProgress(100);
                updateDialog.setState(3);
                updateDialog.setInstalledFile(apkFile);
                updateDialog.show();
            } else {
                updateDialog = createUpdateDialog(appUpdate);
                updateDialog.setDownloadFile(apkFile);
                updateDialog.setState(1);
                updateDialog.show();
            }
        }
    }

    private UpdateDialog createUpdateDialog(final AppUpdate update) {
        // The confirm button opens the TapTap page when tapTapAppId is set and the channel id is
        // 0, using the app when installed and the web page otherwise. In other cases it starts the
        // download once, marking state 2 and sending event 80003; another press while downloading
        // does nothing.
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setUrl(update.update_url);
        dialog.setUpdateInfo(update.title, update.content, update.update_type);
        dialog.setListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 配置了TapTap时跳转TapTap更新
                if (!TextUtils.isEmpty(tapTapAppId) && channelId == 0) {
                    if (Utils.isTapTapAvilible(context)) {
                        Uri uri = Uri.parse("taptap://taptap.com/app?app_id=" + tapTapAppId
                                + "&source=outer|update；");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } else {
                        Uri uri = Uri.parse("https://www.taptap.com/app/" + tapTapAppId);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                } else if (downloading) {
                    Logger.d("已经在下载中");
                } else {
                    updateDialog.setState(2);
                    downloadJob.start();
                    downloading = true;
                    invokeTrackSdkUpdate(context, 80003, mInitBean.union.update.taskId,
                            mInitBean.union.update.url, mInitBean.union.update.updateType + "");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends 80002 and clears forceUpdating so a waiting login can go on;
                // update_type 1 then ends the process, other types continue to the notice dialogs.
                invokeTrackSdkUpdate(context, 80002, mInitBean.union.update.taskId,
                        mInitBean.union.update.url, mInitBean.union.update.updateType + "");
                updateDialog.dismiss();
                forceUpdating = false;
                if (update.update_type == 1) {
                    activity.finish();
                    System.exit(0);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoticeDialogs();
                        }
                    });
                }
            }
        });
        return dialog;
    }

    private AppUpdate parseAppUpdate(InitBean initBean) {
        // Builds an AppUpdate only when the init config has update info, marking is_update 1 and
        // saving it with Utils so the next launch can compare versions in fetchInitConfig. A bad
        // package id leaves old_package_id at its default.
        if (initBean.union.update != null) {
            appUpdate = new AppUpdate();
            appUpdate.last_app_version = PhoneInfoUtil.getGameVersion(activity);
            appUpdate.is_auto_cfg = 0;
            appUpdate.task_id = Integer.parseInt(initBean.union.update.taskId);
            UpdateInfo update = initBean.union.update;
            appUpdate.title = update.title;
            appUpdate.content = update.content;
            appUpdate.is_update = 1;
            appUpdate.update_type = update.updateType;
            appUpdate.update_url = update.url;
            try {
                appUpdate.old_package_id = Integer.parseInt(MetaDataUtil.get3kPackageId(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Utils.setAppUpdateInfo(activity, appUpdate);
        } else {
            appUpdate = null;
        }
        return appUpdate;
    }

    private boolean shouldShowUpdate(AppUpdate update) {
        // False when there is no pending update; update_type 2 depends on
        // Utils.getUpdateDialogShowTime, and other types always show.
        boolean show = true;
        if (update != null && update.is_update == 1) {
            String content = update.content;
            if (content != null) {
                update.content = content.replace("", "<font");
                update.content = update.content.replace("", "</font><br/>");
            }
            if (update.update_type == 2) {
                show = Utils.getUpdateDialogShowTime(activity);
            }
        } else {
            show = false;
        }
        return show;
    }

    private String getH5Url(H5Config h5Config) {
        // A missing H5 config yields a blank url.
        return h5Config != null ? h5Config.url : "";
    }

    private boolean needShowPrivacyDialog(Activity activity, int version) {
        // Shown when Utils reports this version needs showing or the user has not agreed yet.
        return Utils.isShowYinSiDialog(activity, version) || !Utils.isAgreeYinSi(activity);
    }

    private void showPrivacyDialog(final Activity activity, String url, final int version, final IRequestCallback callback) {
        // If nothing needs showing the callback gets null at once. Otherwise event 50502 is sent
        // with the version, and a blank url is replaced by the default privacy page built from the
        // spare flag, vest id, channel name and group id in meta data.
        if (!needShowPrivacyDialog(activity, version)) {
            callback.onResponse(null);
            return;
        }
        onEvent(activity, "" + DataInsideEvent.SDK_PRIVACY, "50502", "" + version);
        if (TextUtils.isEmpty(url)) {
            url = HostFuse.BASIC_URL_YINSI + "?spare=" + MetaDataUtil.getMaJiaFlag(activity) + "&vest_id="
                    + MetaDataUtil.getVestId(activity) + "&channel=" + MetaDataUtil.getChannelName(activity) + "&cate_id="
                    + MetaDataUtil.getGroupID(activity);
        }
        Logger.d("" + url + ", version=" + version);
        AgreementDialog dialog = new AgreementDialog(activity);
        dialog.setMode(1);
        dialog.setUrl(2, url);
        dialog.setButtonStyle(2);
        dialog.setAgreementListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onDisagree() {
                // Disagreeing sends 50504, whose post runs on a worker thread, then waits 500 ms
                // before finishing and ending the process.
                onEvent(activity, "" + DataInsideEvent.SDK_PRIVACY, "50504", "" + version);
                try {
                    Thread.sleep(500L);
                    activity.finish();
                    System.exit(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAgree() {
                // Agreeing stores the consent, then starts MSA and Bugly before the caller
                // continues.
                onEvent(activity, "" + DataInsideEvent.SDK_PRIVACY, "50503", "" + version);
                Utils.setAgreeYinSi(activity.getApplicationContext(), true);
                initMsaAndBugly(activity.getApplication());
                callback.onResponse(null);
            }
        });
        dialog.show();
    }

    /**
     * When connected, a job that exists and is not marked downloading is started; when
     * disconnected, an existing job is paused, marked stopped and the update dialog shows a tip.
     * Nothing happens before an activity is stored.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络恢复时继续下载，断开时暂停下载
            if (activity != null) {
                if (DeviceInfoUtils.isNetworkConnected(context)) {
                    if (downloadJob != null && !downloading) {
                        downloading = true;
                        downloadJob.start();
                    }
                } else if (downloadJob != null) {
                    downloadJob.pause();
                    downloading = false;
                    updateDialog.showTips("网络已断开，请联网重试");
                }
            }
        }
    }

    private void syncInitInfoTo3k() {
        // Needs mInitBean; passes sysInitInfo as JSON text to the channel under sysInitInfo and
        // records that it was sent. With no sysInitInfo nothing is sent and the flag stays false.
        if (mInitBean.sysInitInfo != null) {
            initInfoSynced = true;
            Logger.d(LogMode.INIT, "同步3K初始化信息");
            ChannelBridge.invokeForResult(ChannelFunctionName.extendFunctionExecute, new Class[]{Activity.class, String.class, String.class},
                    new Object[]{activity, "sysInitInfo", mInitBean.sysInitInfo.toString()});
        }
    }

    private CircleProgressLoadingDialog getLoadingDialog() {
        // One loading dialog per instance, built on first use from the stored activity.
        if (loadingDialog == null) {
            loadingDialog = new CircleProgressLoadingDialog.Builder(activity).build();
        }
        return loadingDialog;
    }

    private FuseDialog createNoticeDialog(int type, HashMap<String, Object> map) {
        // type is 1000 for the halt notice and 2000 for the regular notice; every notice shares
        // dialogListener.
        FuseDialog.Builder builder = new FuseDialog.Builder(activity);
        builder.setDialogType(type);
        builder.setParams(map);
        builder.setListener(dialogListener);
        return builder.build();
    }

    public static void invokeTrackSdkUpdate(Context context, int eventId,
                                            String taskId, String updateUrl, String updateType) {
        Logger.d("" + eventId);
        // Update events go to tracking category 8 with a fixed 0 after the task id.
        EventTrackManager.getInstance().invokeTrackEvent(
                context.getApplicationContext(), 8, eventId, taskId, "0", updateUrl, updateType);
    }

    public static void invokeTrackSdkUpdate(Context context, int eventId) {
        // Shortcut reading task id, url and type from mInitBean, which must hold update info.
        UpdateInfo update = mInitBean.union.update;
        invokeTrackSdkUpdate(context, eventId, update.taskId, update.url, "" + mInitBean.union.update.updateType);
    }

    public static void invokeTrackHotFix(int eventId) {
    }

    public void checkPluginUpdate(Context context, JSONArray plugins, IRequestCallback callback) {
    }

    public String getCurrentFuseVersionName() {
        return "10.2.2";
    }

    private String getChannelNameOrFetch() {
        // Lazily fetched like the version, for callers such as onEvent that may run before
        // initSdk.
        if (channelName == null || channelName.trim().isEmpty()) {
            channelName = (String) ChannelBridge
                    .invokeForResult(ChannelFunctionName.getChannelName, null, null);
        }
        return channelName;
    }

    private Object createChannelManager(Context context, Config config) {
        // Returns the existing manager or asks ChannelBridge to create one; a null result is tried
        // again on the next call.
        if (channelManager == null) {
            Logger.d("call cn.draritro.fuse.channel.ChannelManager");
            channelManager = ChannelBridge.createManager(context, config);
        }
        return channelManager;
    }

    protected void notifyInitResult(KKKGameCallBack callBack, String msg, int code) {
        // Hides loading, then decides from the two states. With a common verdict, message 300
        // registers Wx; state 0 checks channel 8 orders and reports 0 with the H5 url for H5 games
        // or the privacy JSON otherwise, while state 1 clears forceUpdating and reports the given
        // code. With only a channel verdict, success is withheld for H5 games and failures always
        // go through. With neither, -1 is reported.
        hideLoading();
        Logger.d(LogMode.INIT, "initChannelState = " + channelInitState + " , initCommonSdkState = " + commonInitState);
        if (commonInitState != -1) {
            handler.sendEmptyMessage(300);
            if (commonInitState == 0) {
                checkHuaweiOrders();
                Logger.d(LogMode.INIT, "");
                // Example: privacy selected 1 and a url give
                // {"game_cfg":{"is_selected":1,"url":the url}}; without privacy config the data
                // stays null.
                String data = null;
                if (mInitBean.union.privacyConfig != null) {
                    try {
                        JSONObject gameCfg = new JSONObject();
                        gameCfg.put("is_selected", mInitBean.union.privacyConfig.selected);
                        gameCfg.put("url", mInitBean.union.privacyConfig.url);
                        JSONObject result = new JSONObject();
                        result.put("game_cfg", gameCfg);
                        data = result.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBack.initOnFinish(0, h5GameFlag ? msg : data);
            } else {
                Logger.d(LogMode.INIT, "callInitSuccess：initChannelState=" + channelInitState + "\tinitCommonSdkState=" + commonInitState);
                forceUpdating = false;
                callBack.initOnFinish(code, msg);
            }
        } else if (channelInitState != -1) {
            if (code != 0 || !h5GameFlag) {
                Logger.d(LogMode.INIT, "" + code);
                callBack.initOnFinish(code, msg);
            }
        } else {
            Logger.d(LogMode.INIT, "");
            callBack.initOnFinish(-1, "");
        }
    }

    private boolean isLowStorage() {
        // 300 * 1024 * 1024 is 314,572,800 bytes; less free space than that in the apks area
        // counts as low.
        long myFreeSpace = SDCardUtils.getFreeSpace(activity, "apks");
        return myFreeSpace < 300 * 1024 * 1024;
    }

    private void showMemoryNotice() {
        // With low storage the update is replaced by a notice whose button clears forceUpdating
        // and ends the process for update_type 1. Otherwise event 80001 is sent and the update
        // dialog is posted to the UI thread.
        if (isLowStorage()) {
            memoryNoticeDialog = NoticeDialog.newNoticeDialog(activity, null, "", "手机内存不足，请及时清理内存更新到新版本", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceUpdating = false;
                    if (memoryNoticeDialog != null && memoryNoticeDialog.isShowing()) {
                        memoryNoticeDialog.dismiss();
                    }
                    if (appUpdate.update_type == 1) {
                        activity.finish();
                        System.exit(0);
                    }
                }
            }, "", null);

            memoryNoticeDialog.show();
        } else {
            invokeTrackSdkUpdate(context, 80001, mInitBean.union.update.taskId, mInitBean.union.update.url, mInitBean.union.update.updateType + "");
            showUpdateDialogOnUiThread(initInfo);
        }
    }

    /**
     * 检测用户登录信息：
     * 不为登录失败的状态下，需要和融合信息中的userId和deployId进行比较，不同则提示
     */
    public void checkUserInfo(Activity activity, KKKGameUserInfo info) {

        // Runs only in new login mode, once per login, and only when a user is stored. A failed
        // game login clears the stored login, toasts and runs onPause, leaving the check open. A
        // mismatch in cpUserId or deploy id shows the exit dialog with code 0, and then the check
        // is marked done.
        if(activity == null || info == null) {
            return;
        }

        Logger.d(LogMode.INIT, "进行登录验证：" + "isLoginSuccess=" + info.isLoginSuccess() + ", userId="
                + info.getUserId() + ", deployId=" + info.getDeployId());

        // 只需要在新版本融合中进行检测
        if(isNewLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver && !TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {

            if(!info.isLoginSuccess()) {
                CommonBackLoginInfo.getInstance().reset();
                ToastUtil.toastInfo(activity, "");
                onPause(activity);
                return ;
            }

            String userId = info.getUserId();
            int deployId = info.getDeployId();
            if(!CommonBackLoginInfo.getInstance().cpUserId.equals(userId) || getDeployId(activity) != deployId) {
                showExitDialog(0);
            }
            CommonBackLoginInfo.getInstance().checkUserOver = true;
        }
    }



    private void requestHaltNotice() {
        Logger.d(LogMode.INIT, "");

        // Sends init tracking event 10001 and the SDK_INIT data event, then asks for the halt
        // notice.
        EventTrackManager.getInstance().invokeTrackEvent(context, 1, 10001);
        onEvent(context, ("" + DataInsideEvent.SDK_INIT).toLowerCase());

        ApiClient.fetchHaltNotice(context.getApplicationContext(),
                new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {

                        try {
                            Logger.d(LogMode.INIT, "downTime = " + resultInfo.data);
                            if (!TextUtils.isEmpty(resultInfo.data)) {
                                // 停机时间校验
                                String data = resultInfo.data;
                                // Data may be JSON alone or JSON##T, where T is a millisecond time
                                // parsed as a long and used instead of the device clock. Example:
                                // a body followed by ##5000 checks the window against 5000.
                                long intervalData = System.currentTimeMillis();
                                if(resultInfo.data.contains("##")) {
                                    String[] dateArr = resultInfo.data.split("##");
                                    data = dateArr[0];
                                    intervalData = Long.parseLong(dateArr[1]);
                                }

                                JSONObject jsonObject = new JSONObject(data);
                                jsonObject = jsonObject.getJSONObject("halt_notice");
                                String startTime = jsonObject.getString("start_time");
                                String endTime = jsonObject.getString("end_time");
                                // Inside the window init stops: a forced-confirm dialog of type
                                // 1000 is shown and the method returns without reporting init,
                                // leaving the exit to that dialog. If the activity is gone, the
                                // flow falls through and reports -1.
                                if (Utils.checkDownTime(intervalData, startTime, endTime)) {
                                    String content = jsonObject.getString("content");
                                    Logger.d(LogMode.INIT, "服务器维护中 content=" + content);
                                    maintenanceNotice = true;

                                    if (activity != null && !activity.isFinishing()) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("title", "");
                                        map.put("content", content);
                                        map.put("actionCount", 1);
                                        map.put("leftAction", "");

                                        fuseNoticeDialog = createNoticeDialog(1000, map);
                                        fuseNoticeDialog.forceConfirm();
                                        fuseNoticeDialog.show();
                                        return;
                                    }
                                }
                            } else {
                                Log.e("commonsdk", "宕机公告出现异常");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("commonsdk", "宕机公告出现异常");
                        }

                        // Outside a window, or when the notice is blank or unparsable, init
                        // continues with fetchInitConfig.
                        if (maintenanceNotice) {
                            commonInitState = 1;
                            notifyInitResult(gameCallback, "", -1);
                        } else {
                            fetchInitConfig();
                        }
                    }
                });
    }

    private void fetchInitConfig() {
        Logger.d(LogMode.INIT, "开始融合初始化...");
        // When a saved update's app version differs from the running one, event 80006 records it
        // before the config request.
        AppUpdate lastUpdate = Utils.getAppUpdateInfo(activity);
        if (lastUpdate != null) {
            try {
                if (!lastUpdate.last_app_version.equals(PhoneInfoUtil.getGameVersion(activity))) {
                    invokeTrackSdkUpdate(context, 80006, "" + lastUpdate.task_id, lastUpdate.update_url,
                            "" + lastUpdate.update_type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ApiClient.fetchInitConfig(context.getApplicationContext(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                resultInfo = info;
                // A null response reports -1 without setting commonInitState, so notifyInitResult
                // decides by the channel state.
                if (resultInfo == null) {
                    notifyInitResult(gameCallback, "", -1);
                    return;
                }

                // mInitBean is cleared before the code check, so a failed refresh leaves no stale
                // config.
                mInitBean = null;
                if (resultInfo.code != 0) {
                    // Code -1 is tracked as 10002 and keeps retries possible; any other failure
                    // code is tracked as 10003 and turns off updateAllowed, so login no longer
                    // retries init.
                    if (resultInfo.code == -1) {
                        EventTrackManager.getInstance()
                                .invokeTrackEvent(context.getApplicationContext(), 1, 10002, resultInfo.msg);
                    } else {
                        updateAllowed = false;
                        EventTrackManager.getInstance()
                                .invokeTrackEvent(context.getApplicationContext(), 1, 10003, resultInfo.msg);
                    }
                    resultInfo.msg = "" + resultInfo.msg;
                    Logger.d(LogMode.INIT, resultInfo.msg);
                    ToastUtil.toastInfo(activity, resultInfo.msg);
                    commonInitState = 1;
                    notifyInitResult(gameCallback, resultInfo.msg, -1);
                    return;
                }

                mInitBean = InitBean.parse(resultInfo.data);
                Logger.d(LogMode.INIT, mInitBean.toString());
                // Success is reported to the game before the update and notice dialogs;
                // forceUpdating stays true until those finish, which holds back login.
                commonInitState = 0;
                if (h5GameFlag) {
                    String h5Data = getH5Url(mInitBean.union.h5);
                    Logger.d(LogMode.INIT, "init H5 url , h5Data = " + h5Data);
                    notifyInitResult(gameCallback, h5Data, 0);
                } else {
                    notifyInitResult(gameCallback, null, 0);
                }

                InitUnion union = mInitBean.union;
                // The server tkid is stored only when none is saved yet; channel 8 uses the
                // no-image-cache store.
                if (union != null && !TextUtils.isEmpty(union.tkid)) {
                    if (MetaDataUtil.getPlatformChannelId(context) == 8) {
                        if (TextUtils.isEmpty(TKIDUtils.getTKIDInfoNoImageCache(context))) {
                            CommonParamMap.put("tkid", mInitBean.union.tkid);
                            TKIDUtils.saveTKIDInfoNoImageCache(context, mInitBean.union.tkid);
                        }
                    } else if (TextUtils.isEmpty(TKIDUtils.getTKIDInfo(context))) {
                        CommonParamMap.put("tkid", mInitBean.union.tkid);
                        TKIDUtils.saveTKIDInfo(context, mInitBean.union.tkid);
                    }
                }

                // The update check runs after the agreement callback; channel 22 also asks its own
                // channel to check for updates when no server update is shown.
                appUpdate = parseAppUpdate(mInitBean);
                executeAgreementCallback(activity);
                if (shouldShowUpdate(appUpdate)) {
                    Logger.e(LogMode.INIT, "执行检查强更配置...需要强更");
                    showMemoryNotice();
                } else {
                    if (channelId == 22) {
                        extendFunctionExecute(activity, "channelUpdate", "");
                    }
                    forceUpdating = false;
                    showNoticeDialogs();
                }
            }
        });
    }

    /**
     * Reads addiction_cfg.status and msg from each heartbeat answer; missing keys give status 0,
     * which does nothing. Both handled statuses stop the heartbeat.
     */
    class AddictionCallback implements IRequestCallback {

        @Override
        public void onResponse(ResultInfo info) {
            if (info != null && !TextUtils.isEmpty(info.data)) {
                try {
                    JSONObject data = new JSONObject(info.data);
                    String msg = "";
                    int status = 0;
                    if (Utils.hasJsonKey(data, "addiction_cfg")) {
                        JSONObject addictionCfg = data.getJSONObject("addiction_cfg");
                        if (Utils.hasJsonKey(addictionCfg, "status")) {
                            status = addictionCfg.getInt("status");
                        }
                        if (Utils.hasJsonKey(addictionCfg, "msg")) {
                            msg = addictionCfg.getString("msg");
                        }
                    }
                    // status 1：提示后退出游戏；status 2：可选择实名认证或退出游戏
                    if (status == 1) {
                        // The status-1 dialog is built once per instance and reused; it counts
                        // down, and its button finishes the activity and ends the process.
                        if (addictionTipsDialog == null) {
                            addictionTipsDialog = new TipsDialog(activity);
                            addictionTipsDialog.setContentText(msg);
                            addictionTipsDialog.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (addictionTipsDialog != null) {
                                        addictionTipsDialog.dismiss();
                                    }
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                        }
                        addictionTipsDialog.show();
                        addictionTipsDialog.startCountDown();
                        if (scheduledWorker != null) {
                            scheduledWorker.cancel();
                        }
                    } else if (status == 2) {
                        // Status 2: the left button ends the process, while the right opens a
                        // real-name dialog whose result restarts the heartbeat. While that dialog
                        // is up, further status-2 answers do not show the prompt again.
                        if (confirmDialog == null) {
                            confirmDialog = new TipsConfirmDialog(activity);
                            confirmDialog.setContentText(msg);
                            confirmDialog.setLeftText("");
                            confirmDialog.setRightText("");
                            confirmDialog.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }
                                    if (!realNameShowing) {
                                        realNameShowing = true;
                                        RealNameDialog dialog = new RealNameDialog(activity);
                                        dialog.hideSkipButton();
                                        dialog.setRealNameListener(new RealNameDialog.RealNameListener() {
                                            @Override
                                            public void onResult(int code, String result) {
                                                realNameShowing = false;
                                                startRoleOnlineWork();
                                            }
                                        });
                                        dialog.show();
                                    }
                                }
                            });
                            confirmDialog.setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                        }
                        if (!realNameShowing) {
                            confirmDialog.show();
                            confirmDialog.startCountDown();
                        }
                        if (scheduledWorker != null) {
                            scheduledWorker.cancel();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the Wx share result from the channel: toasts, schedules message 304 after one
     * second to tell the share caller, and tracks event 100001 with share id, title, category, the
     * mapped shareType and 1.
     */
    class WxApiCallback implements IWXApi {
        public ICallback callback;

        public WxApiCallback(ICallback callback) {
            this.callback = callback;
        }

        @Override
        public void onWxResp(int type, String msg, String data) {
            Logger.d("fuse 收到微信分享回调 type = " + type);
            ToastUtil.toastInfo(context, "");
            handler.sendEmptyMessageDelayed(304, 1000L);
            if (WxRegistry.shareConfig != null) {
                EventTrackManager instance = EventTrackManager.getInstance();
                Context applicationContext = context.getApplicationContext();
                String[] params = new String[5];
                ShareConfig shareConfig = WxRegistry.shareConfig;
                params[0] = shareConfig.id;
                params[1] = shareConfig.title;
                params[2] = "" + WxRegistry.shareConfig.category;
                params[3] = "" + shareType;
                params[4] = "1";
                instance.invokeTrackEvent(applicationContext, 10, 100001, params);
            }
        }
    }

    /**
     * Handles the order answer for one charge; the loading dialog is cancelled before anything
     * else.
     */
    class OrderCallback implements IRequestCallback {
        KKKGameChargeInfo chargeInfo;

        public OrderCallback(KKKGameChargeInfo chargeInfo) {
            this.chargeInfo = chargeInfo;
        }

        @Override
        public void onResponse(ResultInfo info) {
            if (chargeLoadingDialog != null && chargeLoadingDialog.isShowing()) {
                chargeLoadingDialog.cancel();
            }
            // Success needs code 0, data and an order id; id, signature, notify url and an
            // optional product id are copied into the clone.
            if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                OrderResponse response = OrderResponse.parse(info.data);
                if (response != null && response.order != null && !TextUtils.isEmpty(response.order.orderId)) {
                    chargeInfo.setOrderId(response.order.orderId);
                    chargeInfo.setOrderSign(response.order.orderSign);
                    chargeInfo.setChannelNotifyUrl(response.order.notifyUrl);
                    if (!TextUtils.isEmpty(response.order.productId)) {
                        chargeInfo.setProductId(response.order.productId);
                    }
                    chargeInfo.setState(true);
                    // With media tracking, the order is reported, saved to the local order
                    // database with the current time and polled; polling errors are only logged.
                    if (mediaTrackHandler != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("amount", "" + chargeInfo.getAmount());
                        map.put("order_id", chargeInfo.getOrderId());
                        mediaTrackHandler.onOrder(context, map);
                        CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(chargeInfo.getOrderId(), "" + chargeInfo.getAmount(),
                                String.valueOf(System.currentTimeMillis()), 0, 0);
                        MediaOrderDbUtils.insertData(context, cacheOrderInfo);
                        try {
                            PollingUtils.getInstance()
                                    .executePolling(context, cacheOrderInfo, initCallback, orderCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // callBackInfo takes the order id before braces are stripped, with the real
                    // app id in front when set. Example: app id A and order {X1} give callBackInfo
                    // A||{X1} and order id X1.
                    try {
                        if (!TextUtils.isEmpty(MetaDataUtil.getRealAppid(activity))) {
                            chargeInfo.setCallBackInfo(MetaDataUtil.getRealAppid(activity) + "||"
                                    + chargeInfo.getOrderId());
                        } else {
                            chargeInfo.setCallBackInfo(chargeInfo.getOrderId());
                        }
                        chargeInfo.setOrderId(chargeInfo.getOrderId().replace("{", ""));
                        chargeInfo.setOrderId(chargeInfo.getOrderId().replace("}", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    OrderPopupConfig popup = response.popup;
                    // With popup enable 1, the content dialog comes first, and both confirm and
                    // cancel go on to the channel charge.
                    if (popup != null && popup.enable == 1) {
                        // 先弹出订单提示框，关闭后再调用渠道支付
                        ((OrderDialog) OrderDialog.create(activity, response.popup.content, "", false,
                                new OrderDialog.OrderDialogListener() {
                            @Override
                            public void onConfirm() {
                                Logger.d("order====" + chargeInfo.getCallBackInfo());
                                ChannelBridge.invoke(ChannelFunctionName.charge,
                                        new Class[]{Activity.class, KKKGameChargeInfo.class},
                                        new Object[]{activity, chargeInfo});
                            }

                            @Override
                            public void onCancel() {
                                Logger.d("order====" + chargeInfo.getCallBackInfo());
                                ChannelBridge.invoke(ChannelFunctionName.charge,
                                        new Class[]{Activity.class, KKKGameChargeInfo.class},
                                        new Object[]{activity, chargeInfo});
                            }
                        })).show();
                        return;
                    }
                    Logger.d("order====" + chargeInfo.getCallBackInfo());
                    ChannelBridge.invoke(ChannelFunctionName.charge, new Class[]{Activity.class, KKKGameChargeInfo.class},
                            new Object[]{activity, chargeInfo});
                    return;
                }
                // Code 0 without an order id fails the charge and tracks 30301.
                chargeInfo.setState(false);
                ToastUtil.toastInfo(activity, "获取订单号为空，请稍等再下单");
                EventTrackManager.getInstance()
                        .invokeTrackEvent(context.getApplicationContext(), 3, 30301,
                                String.valueOf(chargeInfo.getAmount()));
            } else {
                EventTrackManager.getInstance()
                        .invokeTrackEvent(context.getApplicationContext(), 3, 30301,
                                String.valueOf(chargeInfo.getAmount()));
                chargeInfo.setState(false);
                int code = info.code;
                // 4003 shows the server message; 5201 shows it and opens a real-name dialog on
                // close; other codes toast the message or, when it is null, the code.
                if (code == 4003) {
                    final TipsDialog dialog = new TipsDialog(activity);
                    dialog.setContentText(info.msg);
                    dialog.setRightText("");
                    dialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else if (code == 5201) {
                    final TipsDialog dialog = new TipsDialog(activity);
                    dialog.setContentText(info.msg);
                    dialog.setRightText("");
                    dialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            new RealNameDialog(activity).show();
                        }
                    });
                    dialog.show();
                } else if (info.msg != null) {
                    ToastUtil.toastInfo(activity, info.msg);
                } else {
                    ToastUtil.toastInfo(activity, "" + info.code);
                }
            }
        }
    }


    private void initMsaAndBugly(Application application) {
        // Bugly starts when access is allowed and gets app info only after initSdk set
        // BuglyHelper.ready. MSA starts only above API 23, that is from API 24, and its errors are
        // only logged.
        if (msaInitialized) {
            return;
        }
        msaInitialized = true;

        if (Utils.isBuglyAccessable(application)) {
            BuglyHelper.init(application);
            if (BuglyHelper.ready) {
                Logger.d(LogMode.INIT, "设置Bugly应用信息");
                BuglyHelper.setAppInfo(application, channelName, channelVersion, "" + MetaDataUtil.getGameId(application),
                        "" + MetaDataUtil.getChanleId(application));
            }
        }

        try {
            Logger.d(LogMode.INIT, "");
            if (Build.VERSION.SDK_INT > 23) {
                MsaHandler.getInstance().init(application, new MsaInitCallback() {
                    @Override
                    public void error(int code, String msg) {
                        Logger.d(LogMode.INIT, " msa error ，code :" + code + ", msg :" + msg);
                    }

                    @Override
                    public void success(String result) {
                        Logger.d(LogMode.INIT, "init msa success : " + result);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(LogMode.INIT, "init msa throw try...");
        }
    }

    private void executeAgreementCallback(Activity activity){
        // Answers agreementCallback on the UI thread with visible, ageLevel and selected: all 0
        // when the privacy url is blank, otherwise 1 and the configured values. Without an
        // activity, a callback or privacy config nothing is sent, and the next successful
        // fetchInitConfig tries again.
        Logger.d("executeGetAgreementConfigCallback");
        if (activity == null) {
            Logger.d("executeGetAgreementConfigCallback -> activity=null");
            return;
        }
        if (agreementCallback == null) {
            Logger.d("executeGetAgreementConfigCallback -> mGetAgreementConfigCallback=null");
            return;
        }

        JSONObject agreementJson = null;
        try {
            agreementJson = new JSONObject();
            if (mInitBean == null || mInitBean.union == null || mInitBean.union.privacyConfig == null) {
                if (mInitBean == null) {
                    Logger.d("executeGetAgreementConfigCallback -> mInitBean = null");
                    return;
                }
                if (mInitBean.union == null) {
                    Logger.d("executeGetAgreementConfigCallback -> mInitBean.union = null");
                    return;
                }
                Logger.d("executeGetAgreementConfigCallback -> mInitBean.union.privacy_cfg = null");
                return;
            }
            agreementJson = new JSONObject();
            if (TextUtils.isEmpty(mInitBean.union.privacyConfig.url)) {
                agreementJson.put("visible", 0);
                agreementJson.put("ageLevel", 0);
                agreementJson.put("selected", 0);
            } else {
                agreementJson.put("visible", 1);
                agreementJson.put("ageLevel", mInitBean.union.privacyConfig.ageLevel);
                agreementJson.put("selected", mInitBean.union.privacyConfig.selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String data = agreementJson != null ? agreementJson.toString() : null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    Logger.d("executeGetAgreementConfigCallback -> onSuccess. data=" + data);
                    agreementCallback.onSuccess(data);
                } else {
                    Logger.d("executeGetAgreementConfigCallback -> onFailure");
                    agreementCallback.onFailure("", -1);
                }
            }
        });
    }
}
