/*
 * Gives the fuse layer one shared object for cloud-client calls, but none of them reaches a
 * plugin: each public method only writes an error log line naming the call through invoke. The
 * welcome call still answers its callback, and the two getters return fixed values, so code that
 * waits on or reads them keeps going.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.content.Context;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;

/**
 * 云端（微端）插件的入口，只在开启云端模式（FUSE_LB_YUN_CLIENT_ENABLE）时调用。
 * 此版本不带云端插件：没有闪屏，包id和配置id为空，让调用方取本地配置，其余调用只记日志。
 */
public class YunPluginManager {
    private static YunPluginManager instance;

    private YunPluginManager() {
    }

    /**
     * Creates the single instance on the first call and hands back the same one afterwards.
     */
    public static YunPluginManager getInstance() {
        if (instance == null) {
            instance = new YunPluginManager();
        }
        return instance;
    }

    /**
     * method is only put into the log text; nothing is looked up or called through it.
     */
    private void invoke(String method) {
        K3Logger.e("云端插件不在此版本中：" + method);
    }

    public void attachBaseContext(Context context) {
        invoke("attachBaseContext");
    }

    public void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> response) {
        invoke("initWelcomeActivity");
        if (response != null) {
            // Answers with code 0, an empty message and a null splash, so the caller goes on with
            // no splash; a null response gets no answer at all.
            response.onResponse(0, "", null);
        }
    }

    public void setSdkCallBack(KKKGameCallBack callBack) {
        invoke("setSdkCallBack");
    }

    public void onDestroy(Activity activity) {
        invoke("onDestroy");
    }

    public void invokeWeiClientLogin(Activity activity, KKKGameCallBack callBack) {
        invoke("login");
    }

    public void invokeWeiClientReLogin(Activity activity) {
        invoke("reLogin");
    }

    public void invokeWeiClientCheckUserInfo(Activity activity, KKKGameUserInfo userInfo) {
        invoke("checkUserInfo");
    }

    public void invokeWeiClientSendRoleInfo(Activity activity, KKKGameRoleData roleData, String type) {
        // Logs the type argument itself as the call name; roleData is not read.
        invoke(type);
    }

    public void invokeWeiClientCharge(Activity activity, KKKGameChargeInfo chargeInfo) {
        invoke("charge");
    }

    public void invokeWeiClientOpenGmPage(Context context) {
        invoke("openGmPage");
    }

    public void invokeWeiClientOpenAgreementTip(Activity activity) {
        invoke("openAgreementTip");
    }

    public void invokeWeiClientShowExitDialog(Activity activity) {
        invoke("showExitDialog");
    }

    public String invokeWeiClientGetPackageId() {
        return "";
    }

    public int invokeWeiClientGetDeployId() {
        return 0;
    }
}
