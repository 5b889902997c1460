package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.java.RSDKUser;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the RSDK framework core's user side (not in the tree): the login server call a user
 * plugin makes after its SDK's login (through the layer's WrapperUtil), and the results user
 * plugins report, passed to RSDKUser's listener on the main thread.
 */
public final class UserWrapper {
    private static final String TAG = "UserWrapper";
    private static String sCustomData = "";
    private static String sLoginServerId = "";

    private UserWrapper() {
    }

    /** The game's custom data for the next login; the login request carries it. */
    public static void setCustomData(String customData) {
        sCustomData = customData == null ? "" : customData;
    }

    /** The game server the next login is for (RSDKUser.login's second argument). */
    public static void setLoginServerId(String serverId) {
        sLoginServerId = serverId == null ? "" : serverId;
    }

    public static String getLoginServerId() {
        return sLoginServerId;
    }

    /** The login server (developerInfo: oauthLoginServer). */
    public static String getLoginServerIP() {
        return Wrapper.value("oauthLoginServer");
    }

    /** The login request's fields; an empty custom data takes the game's (setCustomData). */
    public static JSONObject formatLoginRequestData(String sdkServerName, String token, String refreshToken, String pid,
                                                    String nickname, String userType, String customData, String loginTime,
                                                    String sign, String platformSdkData, String ext1, String ext2, String ext3) {
        JSONObject json = new JSONObject();
        try {
            json.put("sdkserver_name", sdkServerName);
            json.put("token", token);
            json.put("refresh_token", refreshToken);
            json.put("pid", pid);
            json.put("nickname", nickname);
            json.put("user_type", userType);
            json.put("custom_data", customData == null || customData.isEmpty() ? sCustomData : customData);
            json.put("login_time", loginTime);
            json.put("sign", sign);
            json.put("platform_sdk_data", platformSdkData);
            json.put("ext1", ext1);
            json.put("ext2", ext2);
            json.put("ext3", ext3);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The form getAccessToken posts: the request's fields as rsdk_param. */
    public static Hashtable<String, String> getAccessTokenInfo(String sdkServerName, String token, String refreshToken, String pid,
                                                               String nickname, String userType, String customData, String loginTime,
                                                               String sign, String platformSdkData, String ext1, String ext2, String ext3) {
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("rsdk_param", formatLoginRequestData(sdkServerName, token, refreshToken, pid, nickname, userType, customData,
                loginTime, sign, platformSdkData, ext1, ext2, ext3).toString());
        return param;
    }

    public static void getAccessToken(Context context, Hashtable<String, String> param, SdkHttpListener listener) {
        WrapperUtil.getAccessToken(context, param, listener);
    }

    /** The login server's answer {status, msg, data}: its data when the status is ok, else null. */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if ("ok".equals(json.optString("status")) && json.optJSONObject("data") != null) {
                return LoginCallbackDataInfo.fromJson(json.getJSONObject("data"));
            }
            Log.e(TAG, "login refused: " + json.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, "unreadable login answer: " + response);
        }
        return null;
    }

    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback listener) {
        return handlerLoginDataFromServer(response);
    }

    /** A user plugin's result: passed to RSDKUser's listener on the main thread. */
    public static void onActionResult(InterfaceUser plugin, final int code, final String msg) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKUser.getInstance().onResult(code, msg);
            }
        });
    }

    /** A user plugin's answer to a function called with a listener (key: plugin id + function). */
    public static void onCustomFunctionResult(InterfaceUser plugin, String key, String msg) {
        RSDKUser.onCustomFunctionCallBack(key, msg);
    }
}
