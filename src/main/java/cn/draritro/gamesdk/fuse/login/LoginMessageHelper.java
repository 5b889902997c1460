/*
 * Shows and closes the real-name web dialog and builds the text shown when login fails. One
 * instance keeps the dialog that is currently open, so opening a new dialog first closes the old
 * one. A successful verification in the dialog reaches the game as "0" through CallbackDispatcher,
 * and channel real-name requests are passed to FuseApi with fields read from a JSON object.
 */
package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;

import org.json.JSONObject;

/**
 * 登录相关的提示：实名认证页面、登录失败的提示文字，以及渠道发起的实名请求
 */
public class LoginMessageHelper {
    private static LoginMessageHelper instance;
    private RealNameDialog dialog;

    private LoginMessageHelper() {
    }

    public static LoginMessageHelper getInstance() {
        if (instance == null) {
            instance = new LoginMessageHelper();
        }
        return instance;
    }

    /**
     * 打开实名认证页面，实名成功时通知扩展功能的回调
     */
    public void show(Context context, Integer status) {
        // Only an Activity can host the dialog; for any other context this logs and returns,
        // leaving the current dialog as it is.
        if (!(context instanceof Activity)) {
            K3Logger.e("打开实名认证页面需要Activity");
            return;
        }
        // Closes a dialog that is still showing, so only one is open at a time.
        hide();
        // The URL is null when none was stored for the current user, and the dialog receives it
        // unchanged.
        dialog = new RealNameDialog((Activity) context, CallbackDispatcher.getInstance().getRealNameUrl());
        dialog.setListener(new RealNameDialog.RealNameResultListener() {
            @Override
            public void onResult(int code, String msg) {
                // Only code 0 is reported; any other code sends nothing to the game.
                if (code == 0) {
                    CallbackDispatcher.getInstance().onRealNameResult("0");
                }
            }
        });
        dialog.load();
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        // Drops the reference without dismissing; call hide first if the dialog may still be
        // visible.
        dialog = null;
    }

    /**
     * 登录成功后关掉还开着的实名页面
     */
    public void onLoginSucceeded() {
        hide();
    }

    public String getFailureMessage(String msg) {
        // A null or empty msg gives the generic text; otherwise the server message is added after
        // a fixed prefix.
        return TextUtils.isEmpty(msg) ? "登录失败，请退出游戏后重试" : "登录失败：" + msg;
    }

    /**
     * 渠道个人中心的实名：params 含 realName、idNumber、userId
     */
    public void requestRealName(Activity activity, JSONObject params, K3RequestCallback callback) {
        // optString gives "" and optInt gives 0 for missing keys, so absent fields are sent as
        // empty or zero without an error; pos is read as well.
        FuseApi.requestRealNameAuth(activity, params.optString("realName"), params.optString("idNumber"),
                params.optString("userId"), params.optInt("pos"), callback);
    }
}
