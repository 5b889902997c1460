/*
 * Forwards SDK calls to the fuse service, which the single instance fetches from
 * ModuleServiceFactory. Each method does nothing, or returns null, when that service is absent.
 * Init, login, relogin, charge and extension calls each take a callback object that SdkManager
 * builds around ChannelDelegate. The fuse service therefore decides whether and when the channel
 * side runs. Of the lifecycle events, only pause, resume and destroy are forwarded, plus the exit
 * view.
 */
package cn.draritro.gamesdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.base.entity.Config;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.IChannelCharge;
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction;
import cn.draritro.gamesdk.base.inter.IChannelInit;
import cn.draritro.gamesdk.base.inter.IChannelLogin;
import cn.draritro.gamesdk.base.inter.IChannelRelogin;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.framework.module.IFuseService;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;

public class FuseDelegate extends BaseDelegate {
    private static volatile FuseDelegate instance;
    /**
     * Fetched once in the constructor; a null value turns every method into a no-op or a null
     * return.
     */
    private final IFuseService fuseService;

    private FuseDelegate() {
        this.fuseService = ModuleServiceFactory.getInstance().get(IFuseService.class);
    }

    /**
     * The synchronized getter ensures that concurrent first calls still build only one instance.
     */
    public static synchronized FuseDelegate getInstance() {
        if (instance == null) {
            instance = new FuseDelegate();
        }
        return instance;
    }

    /**
     * config carries the channel name and version that SdkManager.init read from ChannelDelegate,
     * with null already replaced by an empty string.
     */
    public void attachBaseContext(Application application, Context context, Config config) {
        if (fuseService != null) {
            fuseService.attachBaseContext(application, context, config);
        }
    }

    public void initApplication(Application application) {
        if (fuseService != null) {
            fuseService.initApplication(application);
        }
    }

    /**
     * SdkManager's privacyAgreeCallback ignores the state, message and data it receives, and
     * notifies ChannelDelegate of privacy agreement whenever it is invoked.
     */
    public void beforeInit(Activity activity, IResponse<String> iFuseResponse,
                           IResponse<Boolean> privacyAgreeCallback) {
        if (fuseService != null) {
            fuseService.beforeInit(activity, iFuseResponse, privacyAgreeCallback);
        }
    }

    public void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> iResponse) {
        if (fuseService != null) {
            fuseService.initWelcomeActivity(activity, iResponse);
        }
    }


    /**
     * iChannelInit carries two hooks: channelInit starts the channel's own init with the fuse
     * response, and afterCommonParamsInit lets SdkManager configure Bugly from CommonParamMap
     * values.
     */
    public void initChannel(Activity activity, KKKGameInitInfo initInfo, KKKGameCallBack appsInitCallback, IChannelInit iChannelInit) {
        if (fuseService != null) {
            fuseService.init(activity, initInfo, appsInitCallback, iChannelInit);
        }
    }

    public void login(Activity activity, IChannelLogin iChannelLogin) {
        if (fuseService != null) {
            fuseService.login(activity, iChannelLogin);
        }
    }

    public void reLogin(Activity activity, IChannelRelogin iChannelRelogin) {
        if (fuseService != null) {
            fuseService.reLogin(activity, iChannelRelogin);
        }
    }

    public void checkUserInfo(Activity activity, KKKGameUserInfo gameUserInfo) {
        if (fuseService != null) {
            fuseService.checkUserInfo(activity, gameUserInfo);
        }
    }

    /**
     * iChannelCharge lets the fuse service ask the channel for extra order parameters and then
     * start the channel payment with the order JSON.
     */
    public void charge(Activity activity, KKKGameChargeInfo kkkGameChargeInfo, IChannelCharge iChannelCharge) {
        if (fuseService != null) {
            fuseService.charge(activity, kkkGameChargeInfo, iChannelCharge);
        }
    }

    public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
        if (fuseService != null) {
            fuseService.roleLogin(activity, gameRoleData);
        }
    }

    public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {
        if (fuseService != null) {
            fuseService.roleCreate(activity, gameRoleData);
        }
    }

    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {
        if (fuseService != null) {
            fuseService.roleLevelUpdate(activity, gameRoleData);
        }
    }

    /**
     * Returns null without a service; SdkManager.getPackageId turns that null into an empty
     * string.
     */
    public String getPackageId(Context activity) {
        if (fuseService != null) {
            return fuseService.getPackageId(activity);
        }
        return null;
    }

    /**
     * Returns a boxed Integer so that absence can be null; SdkManager.getDeployId turns null into
     * 0.
     */
    public Integer getDeployId(Context activity) {
        if (fuseService != null) {
            return fuseService.getDeployId(activity);
        }
        return null;
    }

    public void openGmPage(Context activity) {
        if (fuseService != null) {
            fuseService.openGmPage(activity);
        }
    }

    public void openPrivacy(Context activity) {
        if (fuseService != null) {
            fuseService.openPrivacy(activity);
        }
    }

    public void openAgreementView(Context activity, long type) {
        if (fuseService != null) {
            fuseService.openAgreementView(activity, type);
        }
    }

    public void openRealNamePage(Context activity, int status) {
        if (fuseService != null) {
            fuseService.openRealNamePage(activity, status);
        }
    }


    public void openQuestionnaire(String suid) {
        if (fuseService != null) {
            fuseService.openQuestionnaire(suid);
        }
    }

    /**
     * object1 is the string parameter. iChannelExtendFunction lets the fuse service pass a key on
     * to ChannelDelegate.extendFunctionExecute, or hand it a share API.
     */
    public Object extendFunctionExecute(Activity activity, String key, String object1, Object object2, IChannelExtendFunction iChannelExtendFunction) {
        if (fuseService != null) {
            return fuseService.extendFunctionExecute(activity, key, object1, object2, iChannelExtendFunction);
        }
        return null;
    }

    ////////////////////////////辅助方法


    public void onPause(Activity activity) {
        if (fuseService != null) {
            fuseService.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (fuseService != null) {
            fuseService.onResume(activity);
        }
    }


    public void onDestroy(Activity activity) {
        if (fuseService != null) {
            fuseService.onDestroy(activity);
        }
    }

    /**
     * SdkManager.showExitView uses this both for the Tencent cloud-game case and as the fallback
     * when the channel has no exit view.
     */
    public void showExitView(Activity activity) {
        if (fuseService != null) {
            fuseService.showExitView(activity);
        }
    }

}
