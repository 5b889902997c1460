/*
 * Implements IFuseService by forwarding each call to the FuseManager singleton. Several calls
 * arrive under a different FuseManager name, so find the target in this class before changing fuse
 * behaviour. Return values from getPackageId, getDeployId and extendFunctionExecute come straight
 * from FuseManager.
 */
package cn.draritro.gamesdk.fuse;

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

/**
 * 融合层服务：每个调用交给 FuseManager
 */
public class FuseServiceImpl implements IFuseService {

    private FuseManager manager() {
        // The singleton is fetched on every call, so this service holds no reference and no state
        // of its own.
        return FuseManager.getInstance();
    }

    @Override
    public void attachBaseContext(Application application, Context context, Config config) {
        // The Application argument is dropped; setup receives only the Context and the Config.
        manager().setup(context, config);
    }

    @Override
    public void initApplication(Application application) {
        manager().attachApplication(application);
    }

    @Override
    public void beforeInit(Activity activity, IResponse<String> iFuseResponse, IResponse<Boolean> privacyAgreeCallback) {
        manager().beforeInit(activity, iFuseResponse, privacyAgreeCallback);
    }

    @Override
    public void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> iResponse) {
        manager().initWelcome(activity, iResponse);
    }

    @Override
    public void init(Activity activity, KKKGameInitInfo initInfo, KKKGameCallBack appsInitCallback, IChannelInit iChannelInit) {
        // Forwards to initSdk2 with all four arguments in the same order.
        manager().initSdk2(activity, initInfo, appsInitCallback, iChannelInit);
    }

    @Override
    public void login(Activity activity, IChannelLogin iChannelLogin) {
        manager().login(activity, iChannelLogin);
    }

    @Override
    public void reLogin(Activity activity, IChannelRelogin iChannelRelogin) {
        manager().relogin(activity, iChannelRelogin);
    }

    @Override
    public void checkUserInfo(Activity activity, KKKGameUserInfo gameUserInfo) {
        // checkUserInfo lands in FuseManager.checkUserLogin.
        manager().checkUserLogin(activity, gameUserInfo);
    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, IChannelCharge iChannelCharge) {
        // charge lands in FuseManager.pay with the chargeInfo and the channel's charge handler.
        manager().pay(activity, chargeInfo, iChannelCharge);
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
        manager().submitRoleLogin(activity, gameRoleData);
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {
        manager().submitRoleCreate(activity, gameRoleData);
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {
        manager().submitRoleLevelUpdate(activity, gameRoleData);
    }

    @Override
    public String getPackageId(Context context) {
        return manager().getPackageId(context);
    }

    @Override
    public Integer getDeployId(Context context) {
        return manager().getDeployId(context);
    }

    @Override
    public void openGmPage(Context context) {
        manager().openGmPage(context);
    }

    @Override
    public void openPrivacy(Context context) {
        // openPrivacy forwards to FuseManager.openUserCenter, so changing what it opens means
        // changing that method.
        manager().openUserCenter(context);
    }

    @Override
    public void openAgreementView(Context context, long type) {
        // The agreement type is passed on unchanged as the second argument of openFusePage.
        manager().openFusePage(context, type);
    }

    @Override
    public void openRealNamePage(Context context, int status) {
        // openRealNamePage forwards to openFloatWindow with the status unchanged.
        manager().openFloatWindow(context, status);
    }

    @Override
    public void openQuestionnaire(String suid) {
        // The suid is the only argument passed to sendFuseEvent.
        manager().sendFuseEvent(suid);
    }

    @Override
    public Object extendFunctionExecute(Activity activity, String key, String param, Object object, IChannelExtendFunction iChannelExtendFunction) {
        return manager().callExtendFunction(activity, key, param, object, iChannelExtendFunction);
    }

    @Override
    public void onPause(Activity activity) {
        // The three lifecycle hooks go to onPause3, onResume3 and onDestroy3 in FuseManager.
        manager().onPause3(activity);
    }

    @Override
    public void onResume(Activity activity) {
        manager().onResume3(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        manager().onDestroy3(activity);
    }

    @Override
    public void showExitView(Activity activity) {
        // showExitView forwards to FuseManager.showExitDialog.
        manager().showExitDialog(activity);
    }
}
