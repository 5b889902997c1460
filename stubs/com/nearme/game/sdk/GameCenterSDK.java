// Stand-in for the OPPO game center SDK: no account or pay screens. A login makes up a player from
// the app id given to init; a pay answers "not paid" unless a test's own call to
// setPaidForTest(true) made the next answers paid; the exit request answers "exit"; the forum
// address is a made-up page named by the app id.
package com.nearme.game.sdk;

import android.app.Activity;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static boolean paid = false;
    private String appId;
    private boolean loggedIn;
    private int tokenCount;

    public static void init(String appId, Activity activity) {
        instance.appId = appId;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    private String ssoid() {
        return "oppo-" + Math.abs(appId.hashCode());
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        if (appId == null) {
            callback.onFailure("not initialized", 1001);
            return;
        }
        loggedIn = true;
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (!loggedIn) {
            callback.onFailure("not logged in", 1002);
            return;
        }
        try {
            tokenCount++;
            callback.onSuccess(new JSONObject().put("token", ssoid() + "-token-" + tokenCount)
                    .put("ssoid", ssoid()).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1003);
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        try {
            callback.onSuccess(new JSONObject().put("userName", "OPPO " + param.ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1003);
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        callback.onSuccess("18");
    }

    public void doPay(Activity activity, PayInfo info, ApiCallback callback) {
        if (paid) {
            callback.onSuccess("paid " + info.orderId);
        } else {
            callback.onFailure("not paid", 1004);
        }
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        callback.onSuccess("reported");
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void doGetForumUrl(ApiCallback callback) {
        callback.onSuccess("https://forum.standin.invalid/app/" + appId);
    }
}
