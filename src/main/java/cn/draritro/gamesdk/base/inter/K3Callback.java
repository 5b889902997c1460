/*
 * HumiChannel passes one implementation to K3SdkManager.init and forwards each event to fuse. It
 * reads code 0 as success for init, pay, exit, real name and binding, and switch code 1 as an
 * account change.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

import cn.draritro.component.tools.network.volley.K3RequestCallback;

import org.json.JSONObject;

/**
 * How the SDK's own account system reports to the channel that started it.
 */
public interface K3Callback {
    void onInit(int code, String result);

    void onLogin(int code, String result);

    void onSwitchUser(int code, String result);

    void onPayFinish(int code, String msg);

    void onExit(int code, String result);

    void onRealName(int code, String result);

    void onRequestFuseRealName(Activity activity, String realName, String idNumber, String userId, K3RequestCallback callback);

    void onBindPhoneFinish(int code, String result);

    void track(JSONObject data);
}
