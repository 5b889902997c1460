/*
 * Routes results from the fuse layer to the two callbacks a game can register, and holds back work
 * that arrives too early. A login started before init completes is saved and replayed once both
 * inits succeed, and real-name results that arrive before the game's KKKCallback exists are
 * queued. The real-name URL is stored together with the user it was fetched for. One lazily
 * created instance holds all of this state, and getInstance creates it without any locking.
 */
package cn.draritro.gamesdk.fuse.login;

import android.text.TextUtils;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.annotation.InitCode;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.IChannelLogin;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.fuse.FuseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 把融合层的结果回调给游戏：KKKGameCallBack 收初始化、登录、注销、支付和退出的结果，
 * 扩展功能设置的 KKKCallback 收实名结果
 */
public class CallbackDispatcher {
    private static CallbackDispatcher instance;

    /**
     * Every notify method checks this for null, so game results that arrive before setCallBack are
     * dropped, not queued.
     */
    private KKKGameCallBack callBack;
    /**
     * Separate from callBack; only real-name results are delivered through it.
     */
    private KKKCallback callback;
    /**
     * Results that came before the game set its KKKCallback, handed over in arrival order.
     */
    private final List<String> pendingResults = new ArrayList<>();
    /**
     * Holds only one login: a second save before init completes replaces the first.
     */
    private IChannelLogin pendingLogin;
    private String realNameUrl;
    /**
     * The user id at the time setRealNameUrl was called; getRealNameUrl compares it with the
     * current login, so a URL fetched for another account is not returned.
     */
    private String realNameUserId;

    private CallbackDispatcher() {
    }

    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new CallbackDispatcher();
        }
        return instance;
    }

    public void setCallBack(KKKGameCallBack callBack) {
        this.callBack = callBack;
    }

    public KKKGameCallBack getCallBack() {
        return callBack;
    }

    public void onInitSuccess(String msg) {
        if (callBack != null) {
            callBack.initOnFinish(InitCode.SUCCESS, msg);
        }
        // Init success may be the last condition the saved login was waiting for, so the login is
        // tried again here; it runs only if FuseCallbacks reports that both inits succeeded.
        dispatchPendingLogin();
    }

    public void onInitFail(String msg) {
        if (callBack != null) {
            callBack.initOnFinish(InitCode.FAIL, msg);
        }
    }

    public void onLoginResult(long code, String msg) {
        // The long code is cast to int, so only values within int range reach the game unchanged.
        notifyLoginResult((int) code, msg);
    }

    /**
     * 渠道登录失败
     */
    public void onLoginFail(int code) {
        notifyResult(code);
    }

    public void notifyResult(int code) {
        // Every channel login failure reaches the game with the same fixed message; the code is
        // the only value that tells them apart.
        notifyLoginResult(code, "登录失败");
    }

    public void notifyLoginResult(int code, String msg) {
        if (callBack != null) {
            callBack.loginOnFinish(code, msg);
        }
    }

    /**
     * 切换账号的结果
     */
    public void notifySwitchResult(int code, String msg) {
        // Switch results go to the game through reloginOnFinish, not loginOnFinish.
        onReloginFinish(code, msg);
    }

    public void notifyLogoutResult(long code, String msg) {
        if (callBack != null) {
            callBack.logoutOnFinish((int) code, msg);
        }
    }

    /**
     * 渠道注销
     */
    public void onLogout(long code, String msg) {
        notifyLogoutResult(code, msg);
    }

    public void onReloginFinish(int code, String msg) {
        if (callBack != null) {
            callBack.reloginOnFinish(code, msg);
        }
    }

    public void onExit(long code, String msg) {
        if (callBack != null) {
            callBack.exitViewOnFinish((int) code, msg);
        }
    }

    public void onPayFinish(long code, String msg) {
        if (callBack != null) {
            callBack.chargeOnFinish((int) code, msg);
        }
    }

    /**
     * 初始化未完成时的登录，初始化成功后再发起（只保留最后一次）
     */
    public void savePendingLogin(IChannelLogin channelLogin) {
        pendingLogin = channelLogin;
    }

    /**
     * Called when the channel's or the fuse init finishes; the saved login runs once both
     * succeeded.
     */
    void dispatchPendingLogin() {
        if (pendingLogin != null && FuseCallbacks.getInstance().isInitSuccess()) {
            IChannelLogin channelLogin = pendingLogin;
            // Cleared before login is called, so if that login saves a new pending login, the new
            // one is not wiped out afterwards.
            pendingLogin = null;
            K3Logger.d("初始化完成，继续之前的登录");
            // Uses the activity FuseManager holds now, not the one that was current when the login
            // was saved.
            FuseManager.getInstance().login(FuseManager.getInstance().getActivity(), channelLogin);
        }
    }

    /**
     * Setting the callback does not flush the queue by itself; queued results go out on the next
     * dispatchPendingCallbacks or onRealNameResult call.
     */
    public void setCallback(KKKCallback callback) {
        this.callback = callback;
    }

    public void dispatchPendingCallbacks() {
        // Drains the queue in arrival order, and stops at once while no callback is set, so the
        // results keep waiting.
        while (callback != null && !pendingResults.isEmpty()) {
            callback.onResult(pendingResults.remove(0));
        }
    }

    public void onRealNameResult(String result) {
        // The result is always queued first, even when a callback exists, so it cannot overtake
        // results that are already waiting.
        pendingResults.add(result);
        dispatchPendingCallbacks();
    }

    /**
     * 当前用户的实名认证页面地址，向服务器取到之前为 null
     */
    public String getRealNameUrl() {
        // Example: a URL stored while user A was logged in returns null after switching to B,
        // until setRealNameUrl runs again. TextUtils.equals counts two nulls as equal, so a URL
        // stored with no user logged in is returned while there is still no user.
        return TextUtils.equals(realNameUserId, CommonBackLoginInfo.getInstance().userId) ? realNameUrl : null;
    }

    public void setRealNameUrl(String realNameUrl) {
        this.realNameUrl = realNameUrl;
        this.realNameUserId = CommonBackLoginInfo.getInstance().userId;
    }
}
