/*
 * Lists what the fuse layer provides. Its init, login, reLogin, charge and extendFunctionExecute
 * each receive an IChannel* handler, so the fuse layer drives the channel through the object it is
 * given rather than one it keeps. Other methods cover app start, pre-init with privacy consent,
 * welcome screen, role reports, ids, web pages, three lifecycle hooks and exit.
 */
package cn.draritro.gamesdk.framework.module;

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

/**
 * The fuse layer's service, reached through FuseDelegate.
 */
public interface IFuseService {
    void attachBaseContext(Application application, Context context, Config config);

    void initApplication(Application application);

    /**
     * Takes two callbacks: one carrying a String result and one carrying a Boolean for the privacy
     * agreement.
     */
    void beforeInit(Activity activity, IResponse<String> iFuseResponse, IResponse<Boolean> privacyAgreeCallback);

    void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> iResponse);

    void init(Activity activity, KKKGameInitInfo initInfo, KKKGameCallBack appsInitCallback, IChannelInit iChannelInit);

    void login(Activity activity, IChannelLogin iChannelLogin);

    void reLogin(Activity activity, IChannelRelogin iChannelRelogin);

    void checkUserInfo(Activity activity, KKKGameUserInfo gameUserInfo);

    void charge(Activity activity, KKKGameChargeInfo chargeInfo, IChannelCharge iChannelCharge);

    void roleLogin(Activity activity, KKKGameRoleData gameRoleData);

    void roleCreate(Activity activity, KKKGameRoleData gameRoleData);

    void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData);

    String getPackageId(Context context);

    /**
     * Returns a boxed Integer, unlike getPackageId's String.
     */
    Integer getDeployId(Context context);

    void openGmPage(Context context);

    void openPrivacy(Context context);

    void openAgreementView(Context context, long type);

    void openRealNamePage(Context context, int status);

    void openQuestionnaire(String suid);

    /**
     * The only method here that returns an arbitrary Object, selected by key with a string param
     * and an object argument.
     */
    Object extendFunctionExecute(Activity activity, String key, String param, Object object, IChannelExtendFunction iChannelExtendFunction);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void showExitView(Activity activity);
}
