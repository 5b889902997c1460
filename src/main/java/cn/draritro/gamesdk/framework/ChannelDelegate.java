/*
 * Forwards lifecycle, login, payment, role-report and extension calls to the channel service that
 * the single instance fetches from ModuleServiceFactory when it is built. Each method first checks
 * that service for null; if it is null, the method does nothing or returns a fallback (null for
 * strings, order params, the exit-view flag and extension results, false for the bind-phone
 * check). SdkManager is the only caller shown. It calls some methods directly and others from
 * inside callback objects it hands to FuseDelegate, so the fuse layer decides when that channel
 * work runs.
 */
package cn.draritro.gamesdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.framework.module.IChannelService;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class ChannelDelegate extends BaseDelegate {
    private static volatile ChannelDelegate instance;
    /**
     * Fetched once in the constructor and never reassigned, so whether it is null stays fixed for
     * the life of the instance.
     */
    private final IChannelService channelService;

    private ChannelDelegate() {
        this.channelService = ModuleServiceFactory.getInstance().get(IChannelService.class);
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static ChannelDelegate getInstance() {
        if (instance == null) {
            instance = new ChannelDelegate();
        }
        return instance;
    }

    /**
     * SdkManager.init calls this before getChannelName and getChannelVersion, then passes their
     * values to the fuse layer.
     */
    public void attachBaseContext(Application application, Context context) {
        if (channelService != null) {
            channelService.attachBaseContext(application, context);
        }
    }


    public void initApplication(Application application) {
        if (channelService != null) {
            channelService.initApplication(application);
        }
    }

    /**
     * Reached only through the privacy callback that SdkManager.beforeInit passes to
     * FuseDelegate.beforeInit.
     */
    public void onPrivacyAgreed(Activity activity) {
        if (channelService != null) {
            channelService.onPrivacyAgreed(activity);
        }
    }

    public void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> iResponse) {
        if (channelService != null) {
            channelService.initWelcomeActivity(activity, iResponse);
        }
    }

    /**
     * 初始化
     */
    public void initChannel(Activity activity, KKKGameInitInfo initInfo, IFuseResponse iFuseResponse) {
        if (channelService != null) {
            channelService.init(activity, initInfo, iFuseResponse);
        }
    }

    /**
     * 获取渠道名
     */
    public String getChannelName() {
        // Returns null when there is no service; SdkManager.init turns that null into an empty
        // string before putting it into Config.
        if (channelService != null) {
            return channelService.getChannelName();
        }
        return null;
    }

    /**
     * 获取渠道版本
     */
    public String getChannelVersion() {
        if (channelService != null) {
            return channelService.getChannelVersion();
        }
        return null;
    }

    /**
     * 登录接口
     */
    public void login(Activity activity, LoginInfo loginInfo) {
        if (channelService != null) {
            channelService.login(activity, loginInfo);
        }
    }

    public void reLogin(Activity activity) {
        if (channelService != null) {
            channelService.reLogin(activity);
        }
    }

    /**
     * Exposed to the fuse layer through the IChannelCharge object built in SdkManager.charge2;
     * returns null when there is no service.
     */
    public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo chargeInfo) {
        if (channelService != null) {
            return channelService.getOrderExtParams(activity, chargeInfo);
        }
        return null;
    }

    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject orderJson) {
        if (channelService != null) {
            channelService.charge(activity, chargeInfo, orderJson);
        }
    }

    /**
     * Boxed so that a missing service gives null. SdkManager.showExitView treats null the same as
     * false and falls back to the fuse exit view.
     */
    public Boolean hasExitView(Activity activity) {
        if (channelService != null) {
            return channelService.hasExitView(activity);
        }
        return null;
    }

    public void showExitView(Activity activity) {
        if (channelService != null) {
            channelService.showExitView(activity);
        }
    }

    public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
        if (channelService != null) {
            channelService.roleLogin(activity, gameRoleData);
        }
    }

    public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {
        if (channelService != null) {
            channelService.roleCreate(activity, gameRoleData);
        }
    }

    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {
        if (channelService != null) {
            channelService.roleLevelUpdate(activity, gameRoleData);
        }
    }

    public void showPersonView(Activity activity) {
        if (channelService != null) {
            channelService.showPersonView(activity);
        }
    }


    /**
     * The grant results arrive as a boxed Integer array and are passed on unchanged.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final Integer[] grantResults) {
        if (channelService != null) {
            channelService.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reached through IChannelExtendFunction.setShareCallback, which
     * SdkManager.extendFunctionExecute builds.
     */
    public void setFuseWxApi(IWXApi wxApi) {
        if (channelService != null) {
            channelService.setFuseWxApi(wxApi);
        }
    }

    /**
     * key must not be null, because a switch on a null String throws NullPointerException. Only
     * "startLiveEnable", "openForumPageEnable" and "getDataJson" return the service's result.
     * Every other key, whether an action key or an unknown one, falls through and returns null.
     */
    public Object extendFunctionExecute(final Activity activity, String key, final String param, Object object) {
        if (channelService == null) {
            return null;
        }
        switch (key) {
            case "startLiveEnable": //是否有渠道直播
                return channelService.startLiveEnable(activity);
            case "startLive": //渠道直播
                // If object is not a KKKCallback, the call is dropped without any signal to the
                // caller.
                if (object instanceof KKKCallback) {
                    channelService.startLive(activity, (KKKCallback) object);
                }
                break;
            case "openForumPageEnable": //是否有渠道论坛
                return channelService.openForumPageEnable(activity);
            case "channelUpdate"://自动更新
                channelService.channelUpdate(activity);
                break;
            // "callOppoForum", "callYSDKForum" and "openForumPage" all lead to the same
            // openForumPage call.
            case "callOppoForum":// 调用渠道论坛
                channelService.openForumPage(activity);
                break;
            case "callYSDKForum":// 调用渠道论坛
                channelService.openForumPage(activity);
                break;
            case "openForumPage":// 调用渠道论坛
                channelService.openForumPage(activity);
                break;
            case "roleOnline": // 角色在线数据上报
                // param must be JSON text that fastjson can map onto KKKGameRoleData. An empty or
                // null param skips the report. A parse or report failure is printed and swallowed,
                // and the method still returns null.
                if (!TextUtils.isEmpty(param)) {
                    try {
                        KKKGameRoleData kkkGameRoleData = JSON.toJavaObject(JSON.parseObject(param), KKKGameRoleData.class);
                        channelService.roleOnline(activity, kkkGameRoleData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "getDataJson"://获取服务端参数
                return channelService.getDataJson();
        }
        return null;
    }

    /**
     * Returns false when there is no service. SdkManager only calls this when the platform channel
     * id is 0.
     */
    public boolean checkBindPhoneState() {
        if (channelService != null) {
            return channelService.checkBindPhoneState();
        }
        return false;
    }

    public void openBindPhonePage(Activity activity, ICallback iCallback) {
        if (channelService != null) {
            channelService.openBindPhonePage(activity, iCallback);
        }
    }
    ////////////////////////////辅助方法

    public void onStart(Activity activity) {
        // Each lifecycle hook below forwards one event. SdkManager sends every one of them here,
        // and sends only pause, resume and destroy to FuseDelegate as well.
        if (channelService != null) {
            channelService.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (channelService != null) {
            channelService.onRestart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (channelService != null) {
            channelService.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (channelService != null) {
            channelService.onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        if (channelService != null) {
            channelService.onStop(activity);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (channelService != null) {
            channelService.onWindowFocusChanged(hasFocus);
        }
    }

    public void onDestroy(Activity activity) {
        if (channelService != null) {
            channelService.onDestroy(activity);
        }
    }

    /**
     * The Activity is passed in explicitly. SdkManager supplies the activity it stored in initSdk,
     * not the one that received the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channelService != null) {
            channelService.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (channelService != null) {
            channelService.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (channelService != null) {
            channelService.onConfigurationChanged(newConfig);
        }
    }

}
