/*
 * The single entry point the game calls. It coordinates FuseDelegate and ChannelDelegate and runs
 * ModuleServiceFactory.initModules before fetching both delegates, whose constructors look up
 * their services from that factory. Most flows go to the fuse delegate with a callback object that
 * routes back into the channel delegate. Role events and pause, resume and destroy go to both
 * delegates, fuse first, while the remaining lifecycle events and a few pages go to the channel
 * only. Two fields hold shared state: init may set privacyAgreed, and initSdk stores the activity
 * that later activity-result and bind-phone calls depend on.
 */
package cn.draritro.gamesdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.Config;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IChannelCharge;
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction;
import cn.draritro.gamesdk.base.inter.IChannelInit;
import cn.draritro.gamesdk.base.inter.IChannelLogin;
import cn.draritro.gamesdk.base.inter.IChannelRelogin;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.error.BuglyHandler;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;

import org.json.JSONObject;

public class SdkManager {
    private static volatile SdkManager instance;

    private final FuseDelegate fuseDelegate;
    private final ChannelDelegate channelDelegate;

    /**
     * Set true only in init, when the stored agreement flag is already true. It stops
     * afterCommonParamsInit from calling BuglyHandler.init a second time.
     */
    private boolean privacyAgreed = false;
    /**
     * Stays null until initSdk runs. While it is null, onActivityResult drops results.
     */
    private Activity currentActivity = null;

    private SdkManager() {
        //初始化模块&组件
        ModuleServiceFactory.getInstance().initModules();

        //初始化代理层
        this.fuseDelegate = FuseDelegate.getInstance();
        this.channelDelegate = ChannelDelegate.getInstance();
    }


    /**
     * Builds the instance, and with it the modules and both delegates, on the first call; later
     * calls return the same object.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * 初始化，第一步调用
     * 传入渠道名和渠道版本信息
     */
    public void init(Application application, Context context) {
        // The channel is attached first so that its name and version can be read. Any null is
        // replaced by an empty string, so Config never holds null for these two fields.
        channelDelegate.attachBaseContext(application, context);
        Config config = new Config();
        String channelName = channelDelegate.getChannelName();
        config.channelName = channelName != null ? channelName : "";
        String channelVersion = channelDelegate.getChannelVersion();
        config.channelVersion = channelVersion != null ? channelVersion : "";
        fuseDelegate.attachBaseContext(application, context, config);

        //判断是否同意隐私政策，之后再进行Bugly初始化
        if (K3FileHelper.getBoolFromSp(application, "dialog_yinsi_is_agree", "is_agree")) {
            BuglyHandler.init(context);
            privacyAgreed = true;
        }
    }


    public void initApplication(Application application) {
        // The fuse side is initialized before the channel side.
        fuseDelegate.initApplication(application);
        channelDelegate.initApplication(application);
    }

    /**
     * 初始化前的检查，隐私协议同意后通知渠道
     */
    public void beforeInit(final Activity activity, IResponse<String> iResponse) {
        // The callback ignores its state and data, so any response on it tells the channel that
        // privacy was agreed.
        fuseDelegate.beforeInit(activity, iResponse, new IResponse<Boolean>() {
            @Override
            public void onResponse(int state, String msg, Boolean data) {
                channelDelegate.onPrivacyAgreed(activity);
            }
        });
    }


    public void initWelcomeActivity(Activity cocosActivity,
                                    IResponse<SdkChannelSplash> iResponse) {
        // When the cloud-client metadata flag is on, the fuse layer builds the splash; otherwise
        // the channel does.
        if (MetaDataUtil.getYunClientEnable(cocosActivity)) {
            fuseDelegate.initWelcomeActivity(cocosActivity, iResponse);
        } else {
            channelDelegate.initWelcomeActivity(cocosActivity, iResponse);
        }
    }

    /**
     * 初始化SDK
     *
     * @param activity     当前Activity
     * @param initInfo     初始化参数
     * @param kkkGameCallBack 初始化结果回调
     */
    public void initSdk(final Activity activity, final KKKGameInitInfo initInfo, final KKKGameCallBack kkkGameCallBack) {
        // Stored before init starts, so that onActivityResult and checkBindPhoneState have an
        // Activity to use.
        currentActivity = activity;
        fuseDelegate.initChannel(activity, initInfo, kkkGameCallBack, new IChannelInit() {
            @Override
            public void channelInit(final KKKGameInitInfo initInfo, final IFuseResponse iFuseResponse) {
                K3Logger.d(K3LogMode.INIT, "渠道初始化...");
                channelDelegate.initChannel(activity, initInfo, iFuseResponse);
            }

            @Override
            public void afterCommonParamsInit() {
                // Bugly is started here only if init did not already start it. In either case
                // BuglyHandler.config runs afterwards with the common parameters.
                if (!privacyAgreed) {
                    BuglyHandler.init(activity);
                }
                // "deviceLabel" and "userLabel" both take the "utma" value. If a put fails, the
                // error is printed and the possibly partial JSON is still passed to Bugly.
                JSONObject commonJson = new JSONObject();
                try {
                    commonJson.put("channelName", CommonParamMap.get("channel"));
                    commonJson.put("fuseVersion", CommonParamMap.get("version"));
                    commonJson.put("platformVersion", CommonParamMap.get("platform_version"));
                    commonJson.put("gameId", CommonParamMap.get("game_id"));
                    commonJson.put("packageId", CommonParamMap.get("package_id"));
                    commonJson.put("deviceLabel", CommonParamMap.get("utma"));
                    commonJson.put("userLabel", CommonParamMap.get("utma"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BuglyHandler.config(activity, commonJson.toString());
            }
        });
    }

    /**
     * 登录游戏
     *
     * @param activity 当前Activity
     */
    public void login(final Activity activity){
        // The fuse layer runs login and calls channelLogin with a LoginInfo when it needs the
        // channel to log in.
        fuseDelegate.login(activity, new IChannelLogin() {
            @Override
            public void channelLogin(LoginInfo loginInfo) {
                channelDelegate.login(activity, loginInfo);
            }
        });
    }

    /**
     * 切换账号
     */
    public void reLogin(final Activity activity) {
        fuseDelegate.reLogin(activity, new IChannelRelogin() {
            @Override
            public void channelRelogin() {
                channelDelegate.reLogin(activity);
            }
        });
    }


    public void checkUserInfo(Activity activity, KKKGameUserInfo gameUserInfo) {
        fuseDelegate.checkUserInfo(activity, gameUserInfo);
    }

    /**
     * 支付，由融合层处理后回调渠道支付
     *
     * @param activity     当前Activity
     * @param kkkGameChargeInfo 支付参数
     */
    public void charge2(Activity activity, final KKKGameChargeInfo kkkGameChargeInfo) {
        // The fuse service places the order. Through this object it can first ask the channel for
        // extra order parameters and then start the channel payment with the resulting order JSON.
        IChannelCharge iChannelCharge = new IChannelCharge() {
            @Override
            public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo chargeInfo) {
                return channelDelegate.getOrderExtParams(activity, chargeInfo);
            }

            @Override
            public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject orderJson) {
                channelDelegate.charge(activity, chargeInfo, orderJson);
            }
        };
        fuseDelegate.charge(activity, kkkGameChargeInfo, iChannelCharge);
    }


    /**
     * 默认有退出框
     */
    public boolean hasExitView(final Activity activity) {
        // Returns true for every activity, without asking either delegate.
        return true;
    }

    /**
     * 腾讯云游戏走融合层的退出框
     * 其他情况下，如果渠道有退出框，使用渠道的退出框，否则走融合层的退出框
     */
    public void showExitView(final Activity activity) {
        // Cloud game: the fuse exit view is shown. Otherwise the channel is asked: true shows the
        // channel view, while false or null (for example when no channel service is loaded) shows
        // the fuse view.
        if (MetaDataUtil.getTencentYunClientEnable(activity)) { //腾讯云游戏
            fuseDelegate.showExitView(activity);
        } else {
            Boolean hasExitView = channelDelegate.hasExitView(activity);
            if (hasExitView != null && hasExitView) {
                channelDelegate.showExitView(activity);
            } else {
                fuseDelegate.showExitView(activity);
            }
        }
    }

    /**
     * 角色登录,角色数据上报
     *
     * @param activity       当前Activity
     * @param gameRoleData 角色参数
     */
    public void roleLogin(final Activity activity, KKKGameRoleData gameRoleData) {
        // Each role event is reported to the fuse layer first and then to the channel, with the
        // same role data.
        fuseDelegate.roleLogin(activity, gameRoleData);
        channelDelegate.roleLogin(activity, gameRoleData);
    }

    /**
     * 角色创建
     *
     * @param activity       当前Activity
     * @param gameRoleData 角色参数
     */

    public void roleCreate(final Activity activity, final KKKGameRoleData gameRoleData) {
        fuseDelegate.roleCreate(activity, gameRoleData);
        channelDelegate.roleCreate(activity, gameRoleData);
    }

    /**
     * 角色升级
     *
     * @param activity       当前Activity
     * @param gameRoleData 角色参数
     */
    public void roleLevelUpdate(final Activity activity, final KKKGameRoleData gameRoleData) {
        fuseDelegate.roleLevelUpdate(activity, gameRoleData);
        channelDelegate.roleLevelUpdate(activity, gameRoleData);
    }

    /**
     * 显示个人信息中心主页面
     */
    public void showPersonView(Activity activity) {
        // Only the channel is asked to show this page.
        channelDelegate.showPersonView(activity);
    }


    /**
     * 用户系统权限申请结果
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final Integer[] grantResults) {
        // Forwarded only to the channel.
        channelDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 获取分包id
     */
    public String getPackageId(Context activity) {
        // Never returns null; a missing fuse service or value gives an empty string.
        String packageId = fuseDelegate.getPackageId(activity);
        return packageId != null ? packageId : "";
    }

    public int getDeployId(Context activity) {
        Integer deployId = fuseDelegate.getDeployId(activity);
        // A null deploy id is unboxed as 0, so callers cannot tell a missing id from an id of 0.
        return deployId != null ? deployId : 0;
    }

    /**
     * 打开GM页面
     *
     * @param activity 上下文
     */
    public void openGmPage(Context activity) {
        fuseDelegate.openGmPage(activity);
    }

    public void openPrivacy(Context activity) {
        fuseDelegate.openPrivacy(activity);
    }


    public void openAgreementView(Context activity, long agreementId) {
        fuseDelegate.openAgreementView(activity, agreementId);
    }

    public void openRealNamePage(Context context, int status) {
        fuseDelegate.openRealNamePage(context, status);
    }

    public boolean checkBindPhoneState() {
        // The metadata lookup uses the activity stored by initSdk. Only when the platform channel
        // id is 0 does the channel answer; any other id gives false.
        if (MetaDataUtil.getPlatformChannelId(currentActivity) == 0) {
            return channelDelegate.checkBindPhoneState();
        } else {
            return false;
        }
    }

    public void openBindPhonePage(Activity activity, ICallback iCallback) {
        // When the platform channel id is not 0, nothing happens and iCallback is not called.
        if (MetaDataUtil.getPlatformChannelId(activity) == 0) {
            channelDelegate.openBindPhonePage(activity, iCallback);
        }
    }

    public void openQuestionnaire(String url) {
        fuseDelegate.openQuestionnaire(url);
    }

    /**
     * 扩展方法，由融合层执行，需要时回调渠道的扩展方法
     */
    public Object extendFunctionExecute(Activity activity, String key, String param, Object object) {
        // The fuse service handles the key first. Through this object it can pass the key on to
        // the channel's switch, or give the channel a share API through setFuseWxApi.
        IChannelExtendFunction iChannelExtendFunction = new IChannelExtendFunction() {

            @Override
            public void setShareCallback(IWXApi iwxApi) {
                channelDelegate.setFuseWxApi(iwxApi);
            }

            @Override
            public Object extendChannelFunctionExecute(Activity activity, String key, String param, Object object) {
                return channelDelegate.extendFunctionExecute(activity, key, param, object);
            }
        };
        // Whatever the fuse service returns, including a value it obtained from the channel, goes
        // back to the caller.
        return fuseDelegate.extendFunctionExecute(activity, key, param, object, iChannelExtendFunction);
    }

    ////////////////////////////辅助方法
    public void onStart(Activity activity) {
        // Start, restart, stop, focus, new-intent and configuration events go to the channel only.
        channelDelegate.onStart(activity);
    }

    public void onRestart(Activity activity) {
        channelDelegate.onRestart(activity);
    }

    public void onPause(Activity activity) {
        // Pause, resume and destroy reach the fuse layer before the channel.
        fuseDelegate.onPause(activity);
        channelDelegate.onPause(activity);
    }

    public void onResume(Activity activity) {
        fuseDelegate.onResume(activity);
        channelDelegate.onResume(activity);
    }

    public void onStop(Activity activity) {
        channelDelegate.onStop(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        channelDelegate.onWindowFocusChanged(hasFocus);
    }

    public void onDestroy(Activity activity) {
        fuseDelegate.onDestroy(activity);
        channelDelegate.onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No Activity is passed in, so the result is forwarded with the activity stored by
        // initSdk, and it is dropped if initSdk has not yet run.
        if (currentActivity != null) {
            channelDelegate.onActivityResult(currentActivity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        // Forwarded to the channel only, without an Activity.
        channelDelegate.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        channelDelegate.onConfigurationChanged(newConfig);
    }

}
