/*
 * Lists what a channel implementation provides: Application-level hooks, init and login, order
 * extras and charge, role reports, exit and personal views, one method for each Activity lifecycle
 * callback, and optional features that each come with a boolean check. It also gives the channel
 * the fuse layer's WeChat listener and its data as JSON. Every call takes the current Activity
 * where one is needed, so implementations should not rely on holding an activity of their own.
 */
package cn.draritro.gamesdk.framework.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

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

import org.json.JSONObject;

/**
 * The channel layer's service, reached through ChannelDelegate.
 */
public interface IChannelService {
    void attachBaseContext(Application application, Context context);

    void initApplication(Application application);

    String getChannelVersion();

    String getChannelName();

    void onPrivacyAgreed(Activity activity);

    void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> callback);

    /**
     * Results go back through iFuseResponse rather than a return value.
     */
    void init(Activity activity, KKKGameInitInfo initInfo, IFuseResponse iFuseResponse);

    void login(Activity activity, LoginInfo loginInfo);

    void reLogin(Activity activity);

    /**
     * Gives per-order extra parameters for a charge as OrderExtParams. The charge call itself
     * separately receives a JSONObject next to the charge info.
     */
    OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo info);

    void charge(Activity activity, KKKGameChargeInfo info, JSONObject json);

    boolean hasExitView(Activity activity);

    boolean showExitView(Activity activity);

    void roleLogin(Activity activity, KKKGameRoleData roleData);

    void roleCreate(Activity activity, KKKGameRoleData roleData);

    void roleLevelUpdate(Activity activity, KKKGameRoleData roleData);

    void roleOnline(Activity activity, KKKGameRoleData roleData);

    void showPersonView(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * grantResults is a boxed Integer[], unlike the int[] that Android hands to an Activity, so
     * callers have to convert before forwarding.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, Integer[] grantResults);

    /**
     * The listener passed here is the one KKKWXEntryActivity reaches through
     * ChannelUtilHolder.wxApi when a WeChat share answer arrives.
     */
    void setFuseWxApi(IWXApi wxApi);

    void channelUpdate(Activity activity);

    /**
     * Boolean check paired with startLive below; openForumPageEnable pairs with openForumPage the
     * same way.
     */
    boolean startLiveEnable(Activity activity);

    void startLive(Activity activity, KKKCallback callback);

    boolean openForumPageEnable(Activity activity);

    void openForumPage(Activity activity);

    JSONObject getDataJson();

    boolean checkBindPhoneState();

    /**
     * Unlike the parameterless checkBindPhoneState, opening the page takes an ICallback for its
     * result.
     */
    void openBindPhonePage(Activity activity, ICallback callback);
}
