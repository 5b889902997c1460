/*
 * Static bridge between the game SDK and the wei client through the imported lysdk and LebianSdk
 * classes. Simple requests go out as asynchronous customize messages, either bare command strings
 * or Intent URIs carrying an object's toString(); login and payment run as blocking tasks on new
 * threads. Replies come back through one CustomizeReceiver, which forwards logout notices to the
 * callback from setSdkCallBack and caches package and deploy ids. All state is static and shared:
 * the receiver, that callback, the cached ids, the bind-phone flag and two busy flags.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.log.LogMode;

import com.excean.lysdk.client.PayResp;
import com.excean.lysdk.client.request.LoginRequest;
import com.excean.lysdk.client.request.PayRequest;
import com.excean.lysdk.client.task.CustomizeReceiver;
import com.excean.lysdk.client.task.CustomizeSender;
import com.excean.lysdk.client.task.LoginResp;
import com.excean.lysdk.client.task.LoginTask;
import com.excean.lysdk.client.task.PayTask;
import com.excelliance.lbsdk.LebianSdk;

public class LebianPlugin {

    /**
     * Created by setWeiClientMsgReceiver and released by destoryWeiClientMsgReceiver, which does
     * nothing if it was never set.
     */
    private static CustomizeReceiver customizeReceiver;
    /**
     * Used only for logout notices from the receiver; login replies go to the callback passed to
     * invokeWeiClientLogin instead.
     */
    private static KKKGameCallBack mSdkCallBack;
    /**
     * Stay null and 0 until a reply carrying packageId arrives, so the getters return these
     * defaults before that.
     */
    private static String weiClientPackageId;
    private static int weiClientDeployId;
    private static boolean isBindPhone;

    /**
     * Busy flags, set before the worker thread starts and cleared when it ends. A second login or
     * charge during that time returns at once with no callback.
     */
    private static boolean isLogging = false;
    private static boolean isCharging = false;

    public static void setPrivacyChecked(Application application){
        LebianSdk.setPrivacyChecked(application);
    }

    public static void setWeiClientMsgReceiver(Context context) {
        // The receiver handles both logout notices and package info replies. Only a bundle with
        // a packageId changes the stored package info.
        customizeReceiver = new CustomizeReceiver(context, bundle -> {
            Logger.d("lebian wei client msg ："+bundle.toString());
            String logoutMessage = bundle.getString("logout");
            if (!TextUtils.isEmpty(logoutMessage)) {
                // Logout is forwarded with status 0 only while logged in and a callback is set;
                // otherwise the notice is only logged.
                if (CommonBackLoginInfo.getInstance().isLogined && mSdkCallBack != null) {
                    Logger.d("lebian yun client logout");
                    mSdkCallBack.logoutOnFinish(0, logoutMessage);
                }
            }
            if (bundle.containsKey("packageId")) {
                weiClientPackageId = bundle.getString("packageId");
                // Bundle.getInt gives 0 when deployId is absent.
                weiClientDeployId = bundle.getInt("deployId");
            }
        });
        // Sent after the receiver exists so the reply with packageId can reach it.
        invokeWeiClientGetPacakgeInfo(context);
    }

    public static void invokeWeiClientGetPacakgeInfo(Context context) {
        Logger.d(LogMode.INIT, "lebian wei client getPacakgeInfo···");
        CustomizeSender.getInstance(context).sendAsyncCustomizeMessage("getPacakgeInfo");
    }

    public static void destoryWeiClientMsgReceiver() {
        if (customizeReceiver != null) {
            customizeReceiver.destroy();
        }
    }

    public static void setSdkCallBack(KKKGameCallBack sdkCallBack) {
        mSdkCallBack = sdkCallBack;
    }

    public static void invokeWeiClientOpenAgreementTip(Activity activity) {
        CustomizeSender customizeSender = CustomizeSender.getInstance(activity);
        customizeSender.sendAsyncCustomizeMessage("openAgreementTip");
    }

    public static void invokeWeiClientReLogin(Activity activity) {
        CustomizeSender customizeSender = CustomizeSender.getInstance(activity);
        customizeSender.sendAsyncCustomizeMessage("relogin");
    }

    public static void invokeWeiClientSendRoleInfo(Activity activity, KKKGameRoleData gameRoleData, String action) {
        CustomizeSender customizeSender = CustomizeSender.getInstance(activity);
        Intent intent = new Intent();
        // action becomes the extra's key, and toUri(0) flattens the intent to one string so it can
        // travel as a text message.
        intent.putExtra(action, gameRoleData.toString());
        customizeSender.sendAsyncCustomizeMessage(intent.toUri(0));
    }

    public static void invokeWeiClientCheckUserInfo(Activity activity, KKKGameUserInfo gameUserInfo) {
        CustomizeSender customizeSender = CustomizeSender.getInstance(activity);
        Intent intent = new Intent();
        intent.putExtra("checkUserInfo", gameUserInfo.toString());
        customizeSender.sendAsyncCustomizeMessage(intent.toUri(0));
    }

    public static void invokeWeiClientCharge(final Activity activity, final KKKGameChargeInfo gameChargeInfo) {
        if (isCharging) {
            return;
        }
        isCharging = true;
        new Thread(() -> {
            PayTask task = new PayTask(activity, "");
            final PayRequest.Builder builder = new PayRequest.Builder(activity);
            builder.putString("sdkChargeInfo", gameChargeInfo.toString());
            // pay blocks this worker thread; its code and message are only logged, and no callback
            // reaches the game.
            PayResp pay = task.pay(builder.build());
            Logger.d("lebian wei client code =" + pay.code() + " message = " + pay.message());
            isCharging = false;
        }).start();
    }

    public static void invokeWeiClientLogin(final Activity activity, KKKGameCallBack gameCallBack) {
        if (isLogging) {
            return;
        }
        isLogging = true;
        new Thread(() -> {
            final LoginTask task = new LoginTask(activity);
            LoginRequest.Builder builder = new LoginRequest.Builder(activity);
            Logger.d("向微端发送登录请求");
            LoginResp resp = task.login(builder.build());
            // A failed response, or one without auth_code, ends with no callback. isBindPhone is
            // still updated from a successful response even when auth_code is empty.
            if (resp.isSuccessful()) {
                Logger.d("成功接收微端消息");
                Bundle bundle = resp.data();
                String authCode = bundle.getString("auth_code");
                isBindPhone = bundle.getBoolean("isBindPhone");
                if(TextUtils.isEmpty(authCode)){
                    isLogging = false;
                    return;
                }
                CommonBackLoginInfo.getInstance().isLogined = true;
                CommonBackLoginInfo.getInstance().statusCode = 0;
                CommonBackLoginInfo.getInstance().authCode = authCode;
                Logger.d("乐变微端回调CP -> noticeLoginSuccess -> loginOnFinish. " + CommonBackLoginInfo.getInstance().toJsonAuthCode());
                // Runs on the worker thread, after the shared login state is marked logged in with
                // status 0.
                gameCallBack.loginOnFinish(CommonBackLoginInfo.getInstance().statusCode, CommonBackLoginInfo.getInstance().toJsonAuthCode());
            }
            isLogging = false;
        }).start();
    }

    public static String invokeWeiClientGetPackageId() {
        return weiClientPackageId;
    }

    public static int invokeWeiClientGetDeployId() {
        return weiClientDeployId;
    }

    public static void invokeWeiClientOpenGmPage(Context context) {
        CustomizeSender.getInstance(context).sendAsyncCustomizeMessage("openGmPage");
    }

    /**
     * Reflects the last successful login response; false before any.
     */
    public static boolean invokeWeiClientCheckBindPhoneState() {
        return isBindPhone;
    }
}
