/*
 * Routes every channel call into the KKKCoreManager singleton: each public method fetches core()
 * and forwards, sometimes after a small conversion. Paired names such as getSdkVersion/getVersion,
 * loginWithOptions/login, onFuseLoginFail/onFuseLoginFailed, showUserCenter/showPersonView,
 * exit/showExitView and the on-prefixed role methods each call the other name, so both channel
 * vocabularies reach one core call. The class holds no state beyond its own instance. Methods that
 * take no Activity use the core's mActivity field instead.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channels' way into the own account system (KKKCoreManager). K3Channel and HumiChannel call
 * it under different names for the same things; both are here.
 */
public class K3SdkManager {
    private static K3SdkManager instance;

    /**
     * Synchronized so that two threads making the first call get the same instance instead of each
     * creating one.
     */
    public static synchronized K3SdkManager getInstance() {
        if (instance == null) {
            instance = new K3SdkManager();
        }
        return instance;
    }

    private static KKKCoreManager core() {
        return KKKCoreManager.getInstance();
    }

    public String getVersion() {
        return core().getVersionName();
    }

    public String getSdkVersion() {
        return getVersion();
    }

    /**
     * @param json the game's layout settings: isLandScape, floatPosition, layoutLeft, yLacation
     */
    public void init(Activity activity, K3Callback callback, String json) {
        JSONObject jsonGame = null;
        // A null string skips parsing. A malformed string is caught and printed, which leaves
        // jsonGame null. In both cases core().init still runs, so bad layout settings never stop
        // init.
        try {
            jsonGame = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        core().init(activity, callback, jsonGame);
    }

    public int getUserAge() {
        return core().getUserAge();
    }

    /** The fuse layer accepted the login: the floating ball shows. */
    public void onFuseLoginSuccess() {
        // Uses the activity the core already holds, not one from the caller. The true flag is
        // undone by onDestroy, which passes false with the activity it is given.
        core().controlFlow(core().mActivity, true);
    }

    /**
     * The fuse layer refused the login: action 2 drops every saved session, any other goes back
     * to the previous one and the account switch.
     */
    public void onFuseLoginFailed(String previousUserId, int action) {
        core().resetPreviousSession(previousUserId, action);
    }

    public void onFuseLoginFail(String previousUserId, int action) {
        onFuseLoginFailed(previousUserId, action);
    }

    /** The own account system's init config, from the fuse layer's login data. */
    public void setInitData(JSONObject initData) {
        core().sysInitInfo(initData);
    }

    public void login(Activity activity) {
        core().login(activity);
    }

    /**
     * Login with the login screen's options (showFragment, isCancelAutoLogin, ...); it opens on
     * the account switch unless they name another page.
     */
    public void login(Activity activity, Map<String, String> options) {
        core().reLogin(activity, options);
    }

    public void loginWithOptions(Activity activity, Map<String, String> options) {
        login(activity, options);
    }

    public void switchAccount(Activity activity) {
        // Calls the reLogin overload that takes no options; only login(Activity, Map) passes
        // options that can choose the opening page.
        core().reLogin(activity);
    }

    /** The pay settings of the order the fuse layer made. */
    public void setChargeParams(JSONObject payConfig) {
        core().setPayConfig(payConfig);
    }

    public void setPayChannelData(JSONObject payConfig) {
        setChargeParams(payConfig);
    }

    public void pay(Activity activity, Bundle payInfo) {
        core().pay(activity, payInfo);
    }

    public void showPersonView(Activity activity) {
        core().showPersonView(activity);
    }

    public void showUserCenter(Activity activity) {
        showPersonView(activity);
    }

    public void roleCreate(KKKGameRoleData roleData) {
        // roleData is never read here or in roleLogin and roleOnline. Only a stage code reaches
        // submitRoleData with the core's mActivity: 1 for create, 2 for login, 3 for online.
        core().submitRoleData(core().mActivity, 1);
    }

    public void roleLogin(KKKGameRoleData roleData) {
        core().submitRoleData(core().mActivity, 2);
    }

    public void roleOnline(KKKGameRoleData roleData) {
        core().submitRoleData(core().mActivity, 3);
    }

    public void onRoleCreate(KKKGameRoleData roleData) {
        roleCreate(roleData);
    }

    public void onRoleLogin(KKKGameRoleData roleData) {
        roleLogin(roleData);
    }

    public void onRoleOnline(KKKGameRoleData roleData) {
        roleOnline(roleData);
    }

    /** The user center has a bind-phone page. */
    public boolean checkBindPhoneState() {
        // Constant true, so isBindPhoneSupported and any caller that checks it always offer the
        // bind-phone page.
        return true;
    }

    public boolean isBindPhoneSupported() {
        return checkBindPhoneState();
    }

    public void openBindPhonePage(Activity activity) {
        // Goes to K3CenterActivity directly with page id 3001 rather than through the core.
        K3CenterActivity.start(activity, 3001);
    }

    public void openBindPhone(Activity activity) {
        openBindPhonePage(activity);
    }

    public void onDestroy(Activity activity) {
        // The only thing this hook does is call controlFlow with false for the given activity.
        core().controlFlow(activity, false);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        core().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void showExitView(Activity activity) {
        core().showExit(activity);
    }

    public void exit(Activity activity) {
        showExitView(activity);
    }
}
