/*
 * Wraps one channel-specific CommonInterface implementation, chosen at construction from the
 * platform channel id read from app metadata, and forwards application, activity lifecycle, login,
 * payment and role events to it. Optional abilities are found with instanceof checks against extra
 * interfaces, so a call the implementation does not support quietly does nothing. Extra features
 * are reached through extendFunctionExecute, which matches a function name, gates some names on
 * the channel id, and calls most implementation methods by reflection. The static FuseWxApiHolder
 * field is the only state shared beyond this instance.
 */
package cn.draritro.gamesdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IActivityCycleExt;
import cn.draritro.gamesdk.base.inter.IActivityOnRequestPermissionsResult;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IChannelUpdate;
import cn.draritro.gamesdk.base.inter.IDataShare;
import cn.draritro.gamesdk.base.inter.IOrder;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.IWelcome;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.UserStateCallback;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.util.FuseWxApiHolder;

import org.json.JSONObject;

/** 渠道管理类 */
public class ChannelManager {
    /**
     * Kept so that getChannelVersion can read manifest metadata before asking the implementation.
     */
    private Context context;
    /**
     * Set as a side effect of createCommonInterface and read only by the channel-id gates in
     * extendFunctionExecute.
     */
    private int platformChannelId;

    /**
     * The single target that every call delegates to; methods that exist only on optional
     * interfaces are reached after an instanceof check.
     */
    private CommonInterface commonInterface;

    public ChannelManager(Context context,Config config) {
        this.context = context;
        commonInterface = createCommonInterface(context,config);
    }

    private CommonInterface createCommonInterface(Context context,
                                                  Config config) {
        Logger.d("ChannelManager init");
        platformChannelId =  MetaDataUtil.getPlatformChannelId(context);
        return CommonInterfaceImplKKK.initImpl(context,
                platformChannelId);
    }

    public void initApplication(Application application) {
        if (commonInterface instanceof IApplication) {
            ((IApplication) commonInterface).initGamesApi(application);
        }
    }

    public void attachBaseContext(Application application, Context base) {
        if (commonInterface instanceof IApplication) {
            ((IApplication) commonInterface).attachBaseContext(application, base);
        }
    }

    /**
     * Order matters: the channel 13 early exit comes first, then an IWelcome implementation takes
     * over, then the optional logo fade, and otherwise callback.onSuccess(null) runs at once. On
     * the early exit the callback is never invoked.
     */
    public void initWelcomeActivity(Activity activity,final ICallback callback) {
        if (MetaDataUtil.getPlatformChannelId(activity)== 13) {//渠道13被带到前台时直接结束当前页面
            Logger.d("WelcomeActivity oncreate to uc");
            // Finishes only when the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT,
            // meaning an existing task was brought forward.
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                Logger.d("WelcomeActivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }
        if (commonInterface instanceof IWelcome) {
            ((IWelcome) commonInterface).initWelcomeActivity(activity,callback);
            // The IWelcome implementation now owns the callback; the logo and animation logic
            // below is skipped.
            return;
        }
        if (MetaDataUtil.getHasLogo(activity)) {//配置了hasLogo则开启动画
            // Fades from 0.3 to full opacity over 1500 ms. Because the callback fires in
            // onAnimationEnd, it runs only if the implementation actually plays the animation
            // passed to setAnimation.
            Animation mAnimation = new AlphaAnimation(0.3f, 1.0f);
            mAnimation.setDuration(1500);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callback.onSuccess(null);
                }
            });
            commonInterface.setAnimation(mAnimation);
        } else {
            callback.onSuccess(null);
        }
    }

    public boolean hasExitView() {
        return commonInterface.hasExitView();
    }

    public boolean showExitView(Activity activity) {
        return commonInterface.showExitView(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (commonInterface instanceof IActivityCycleExt) {
            ((IActivityCycleExt) commonInterface)
                    .onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(Boolean hasFocus) {
        if (commonInterface instanceof IActivityCycleExt) {
            ((IActivityCycleExt) commonInterface)
                    .onWindowFocusChanged(hasFocus);
        }
    }

    public void onStart(Activity activity) {
        if (commonInterface instanceof IActivityCycle) {
            ((IActivityCycle) commonInterface).onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (commonInterface instanceof IActivityCycle) {
            ((IActivityCycle) commonInterface).onStop(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (commonInterface instanceof IActivityCycle) {
            ((IActivityCycle) commonInterface).onRestart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (commonInterface instanceof IActivityCycle) {
            ((IActivityCycle) commonInterface).onNewIntent(activity, intent);
        }
    }

    /**
     * init:SDK 初始化. <br/>
     */
    public void init(final Activity activity,
                     KKKGameInitInfo gameInfo,
                     ImplCallback callback) {
        commonInterface.init(activity, gameInfo, callback);
    }

    public void onPause(Activity activity) {
        // controlFlow(activity, false) runs for every implementation, before the optional
        // IActivityCycle onPause; onResume mirrors this with true.
        commonInterface.controlFlow(activity, false);
        if (commonInterface instanceof IActivityCycle) {
            ((IActivityCycle) commonInterface).onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        // Unlike most lifecycle methods, this is delegated with no interface check, since
        // onDestroy is on CommonInterface itself.
        commonInterface.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        commonInterface.controlFlow(activity, true);
        if (commonInterface instanceof IActivityCycle) {
            ((IActivityCycle) commonInterface).onResume(activity);
        }
    }

    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        if (commonInterface instanceof IActivityCycle) {
            ((IActivityCycle) commonInterface).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * The grant results arrive boxed as Integer[], and are forwarded unchanged only when the
     * implementation handles permission results.
     */
    public void onRequestPermissionsResult(Integer requestCode, String[] permissions, Integer[] grantResults) {
        if (commonInterface instanceof IActivityOnRequestPermissionsResult) {
            ((IActivityOnRequestPermissionsResult) commonInterface).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * login:登录. <br/>
     */
    public void login(final Activity activity) {
        // The second argument is always null here; login and reLogin take no callback from the
        // caller.
        commonInterface.login(activity, null);
    }

    /**
     * Function: 重新登录. <br/>
     */
    public void reLogin(final Activity activity) {
        commonInterface.reLogin(activity, null);
    }

    /**
     * charge:调用sdk支付接口. <br/>
     */
    public void charge(final Activity activity,
                       KKKGameChargeInfo params) {
        commonInterface.charge(activity, params);
    }

    /**
     * roleCreate:角色创建. <br/>
     */
    public void roleCreate(final Activity activity,
                           KKKGameRoleData gameRoleData) {
        commonInterface.roleCreate(activity, gameRoleData);
    }

    /**
     * roleLogin:角色登陆. <br/>
     */
    public void roleLogin(final Activity activity,
                          KKKGameRoleData gameRoleData) {
        commonInterface.roleLogin(activity, gameRoleData);
    }

    /**
     * roleLevelUpdate:角色等级修改. <br/>
     */
    public void roleLevelUpdate(final Activity activity,
                                KKKGameRoleData gameRoleData) {
        commonInterface.roleLevelUpdate(activity, gameRoleData);
    }

    public String getUserId() {
        return commonInterface.getUserId();
    }

    // ===================================额外的方法=====================================================

    /**
     * getChannelName:检测渠道名称. <br/>
     */
    public String getChannelName() {
        return commonInterface.getChannelName();
    }

    /**
     * getChannelVersion:检测渠道版本号. <br/>
     */
    public String getChannelVersion() {
        // 本地manifest配置优先
        if (context != null) {
            // A non-empty channel version in the manifest metadata wins; a null or empty value
            // falls through to the implementation's own version.
            String aar_version = MetaDataUtil
                    .getChannelVersion(context);
            if (!TextUtils.isEmpty(aar_version)) {
                return aar_version;
            }
        }
        return commonInterface.getChannelVersion();
    }

    /** 显示个人中心 */
    public void showPersonView(Activity activity) {
        commonInterface.showPersonView(activity);
    }

    /**
     * 获取渠道分配的订单号
     */
    public void getOrderId(Activity activity, KKKGameChargeInfo params, IRequestCallback callback) {
        // When the implementation is not IOrder, nothing happens and the callback is never
        // invoked, so callers must not wait on it.
        if (commonInterface instanceof IOrder) {
            ((IOrder) commonInterface).getOrderId(activity, params, callback);
        }
    }

    /**
     * 其他额外函数扩展
     */
    public Object extendFunctionExecute(Activity activity, String functionName, String para) {
        // Passes a null callback, so branches that need a UserStateCallback, such as
        // callQuXuanFunc, never run through this overload.
        return extendFunctionExecute(activity, functionName, para, null);
    }

    /**
     * 其他额外函数扩展
     */
    public Object extendFunctionExecute(Activity activity, String functionName, String para, Object callback) {
        // functionName must not be null, since equals is called on it. The checks run in sequence
        // rather than as else-if branches, and only the two data-sharing names can return a value.
        if (functionName.equals("getDataMap")) {
            if (commonInterface instanceof IDataShare) {
                return ((IDataShare) commonInterface).getDataMap(activity, null);
            }
        }
        if (functionName.equals("getDataJson")) {
            if (commonInterface instanceof IDataShare) {
                return ((IDataShare) commonInterface).getDataJson(activity, null);
            }
        }

        if (functionName.equals("callJoinQQGroup")) {
            // A null or empty para skips the call.
            if (!TextUtils.isEmpty(para)) {
                ChannelReflectUtil.joinQQGroup(activity, para);
            }
        }

        // The same sysInitInfo name is honoured only for channel ids 121, 235 and 0, and is
        // invoked reflectively with para as its single String argument.
        if (platformChannelId == 121 || platformChannelId == 235 || platformChannelId == 0) {
            if (functionName.equals("sysInitInfo")) {
                ChannelReflectUtil.invokeMethod(commonInterface, "sysInitInfo", new Class[]{String.class}, new Object[]{para});
            }
        }

        if (platformChannelId == 0 && functionName.equals("roleOnline")) {
            ChannelReflectUtil.invokeMethod(commonInterface, "roleOnline", new Class[]{String.class}, new Object[]{para});
        }

        // The channel 8, 12 and 33 branches each forward one fixed method name by reflection, and
        // only when both the channel id and the function name match.
        if (platformChannelId == 8 && functionName.equals("checkHuaWeiConsumptionInfo")) {//华为
            ChannelReflectUtil.invokeMethod(commonInterface, "checkHuaWeiConsumptionInfo", new Class[]{Activity.class}, new Object[]{activity});
        }

        if (platformChannelId == 12 && functionName.equals("callOppoForum")) {//oppo版本
            ChannelReflectUtil.callFunction(commonInterface, "callOppoForum");
        }

        if (platformChannelId == 33 && functionName.equals("callYSDKForum")) {//应用宝版本
            ChannelReflectUtil.callFunction(commonInterface, "callYSDKForum");
        }

        if (platformChannelId == 22 && functionName.equals("channelUpdate")) {//自更新
            // Channel 22 also needs the implementation to be IChannelUpdate; para is passed
            // straight through.
            if (commonInterface instanceof IChannelUpdate) {
                ((IChannelUpdate) commonInterface).channelUpdate(para);
            }
        }

        // Here para must be a JSON object whose "function" key names the method to call; the whole
        // object and the callback are passed on. Bad JSON or a missing key is printed and
        // swallowed.
        if (platformChannelId==190&&callback instanceof UserStateCallback&&functionName.equals("callQuXuanFunc")){//趣玄特殊
            try {
                JSONObject quxuanObject=new JSONObject(para);
                String function=quxuanObject.getString("function");
                ChannelReflectUtil.invokeMethodWithJson(commonInterface,function,quxuanObject,(UserStateCallback)callback);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Every branch except a matching data-sharing call ends here, so a null result does not
        // show whether anything ran.
        return null;
    }

    public void setFuseWxApi(IWXApi wxApi) {
        // Stored in a static holder, so the value is shared across all ChannelManager instances
        // and the last call wins.
        FuseWxApiHolder.wxApi = wxApi;
    }
}
