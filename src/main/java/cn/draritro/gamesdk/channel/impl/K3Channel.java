/*
 * Adapts the K3SdkManager SDK to the ChannelAdapter contract. init2 installs one K3Callback that
 * forwards login, switch-user, pay, exit, real-name, bind-phone and track events to the
 * IFuseResponse kept by the base class. Login results are parsed into a ChannelLoginResult, and
 * the fuse layer's reply is fed back into K3SdkManager as a success or a failure. Two flags are
 * shared across calls: newLoginMode comes from the init info, and switchedAccount is set by a
 * successful switch-user and cleared by the next login callback. login2 and reLogin choose the
 * login screen from these flags, and charge routes payment to MiAdc or to K3SdkManager.pay
 * depending on a metadata switch.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.draritro.component.tools.category.K3JSONObjectCategoryKt;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;
import cn.draritro.gamesdk.channel.impl.k3.K3SdkManager;

import com.xiaomi.adc.MiAdc;
import com.xiaomi.adc.MiAdcError;
import com.xiaomi.adc.MiAdcPayResultListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class K3Channel extends ChannelAdapter {

    /**
     * Set by openBindPhonePage and read by onBindPhoneFinish. It is not cleared after use, so each
     * bind result goes to the most recent caller's callback. While it is null, the result is only
     * logged.
     */
    private ICallback bindPhoneCallback = null;


    @Override
    public String getChannelVersion() {
        return K3SdkManager.getInstance().getVersion();
    }

    @Override
    public String getChannelName() {
        return "3k";
    }


    @Override
    public void init2(Activity activity, KKKGameInitInfo initInfo,
                     IFuseResponse response) {
        super.init2(activity, initInfo, response);
        // Stored before K3SdkManager.init so that onSwitchUser, login2 and reLogin all see the
        // mode chosen at init time.
        newLoginMode = initInfo.isNewLoginMode;
        // Layout options are sent to K3SdkManager.init as a JSON string. Keys are written exactly
        // as spelled here, and yLocation is sent as a string while the other values keep their own
        // types.
        JSONObject extParams = new JSONObject();
        try {
            extParams.put("isLandScape", initInfo.isLandScape());
            extParams.put("floatPosition", initInfo.getFloatPosition());
            extParams.put("layoutLeft", initInfo.isLayoutLeft());
            extParams.put("yLacation", String.valueOf(initInfo.yLocation));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This single callback instance receives every K3SdkManager event for the life of the SDK.
        // Each forward checks fuseResponse, which is set by super.init2 above.
        K3Callback callback = new K3Callback() {

            @Override
            public void onInit(int code, String result) {
                if (fuseResponse != null) {
                    fuseResponse.onInit(code, result);
                }
            }

            @Override
            public void onLogin(int code, final String result) {
                // Clearing the flag here means the next login2 or reLogin no longer forces the
                // account-choice screen that follows a switch.
                switchedAccount = false;
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "code : " + code + " , msg : " + result);
                JSONObject extendParams = new JSONObject();
                // These defaults survive when parsing fails, so the ChannelLoginResult below can
                // carry an empty userId and isChangeUser false.
                String userId = "", time = "", sign = "";
                int regType = 0;
                boolean isChangeUser = false;
                try {
                    // getString, getInt and getBoolean throw on a missing key, which stops the
                    // whole block. For example, a result without "phone" stops at that read:
                    // userId, time, sign and regType are already set, isChangeUser stays false,
                    // and extendParams stays empty because its puts come later.
                    JSONObject jsonResult = new JSONObject(result);

                    userId = jsonResult.getString("user_id");
                    time = jsonResult.getString("time");
                    sign = jsonResult.getString("sign");
                    regType = jsonResult.getInt("reg_type");

                    String phone = jsonResult.getString("phone");
                    isChangeUser = jsonResult.getBoolean("is_switch_account_login");

                    // A non-empty phone marks the account as phone-bound for the shared login
                    // info.
                    if (!TextUtils.isEmpty(phone)) {
                        CommonBackLoginInfo.getInstance().phone = phone;
                        CommonBackLoginInfo.getInstance().isBindPhoneChannel = 1;
                    }
                    // Any age above zero reported by the SDK is taken as proof of real-name
                    // verification.
                    if (K3SdkManager.getInstance().getUserAge() > 0)
                        CommonBackLoginInfo.getInstance().isRealname = 1;

                    extendParams.put("uid", userId);
                    extendParams.put("time", time);
                    extendParams.put("sign", sign);
                    extendParams.put("reg_type", regType);
                    extendParams.put("channel", getChannelName());
                    extendParams.put("game_id", MetaDataUtil.getGameId(K3Channel.this.activity));
                    // Both branches reset the last login info. A switch-account login asks for no
                    // failure callback and action 1, while a normal login asks for a failure
                    // callback and action 2; the fuse layer can echo this action back on failure.
                    if (isChangeUser) {
                        extendParams.put("isLoginFailCallBack", false);
                        extendParams.put("isResetLastLoginUserInfo", true);
                        extendParams.put("actionChannelLoginUserInfo", 1);//切换
                    } else {
                        extendParams.put("isLoginFailCallBack", true);
                        extendParams.put("isResetLastLoginUserInfo", true);
                        extendParams.put("actionChannelLoginUserInfo", 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ChannelLoginResult channelLoginResult = new ChannelLoginResult(extendParams);
                channelLoginResult.userId = userId;
                channelLoginResult.isChangeUser = isChangeUser;
                if (fuseResponse != null) {
                    fuseResponse.onLogin(0, "渠道登录成功", channelLoginResult, new IResponse() {
                        @Override
                        public void onResponse(int code, String msg, Object obj) {
                            handleResponse(code, msg, (JSONObject) obj);
                        }

                        // Code 0 tells K3SdkManager the fuse login succeeded. For any other code,
                        // previousUserId is optional and actionChannelLoginUserInfo defaults to 0.
                        // The finally block makes onFuseLoginFailed run even when getInt throws,
                        // but only when the fuse layer passed a non-null result.
                        public void handleResponse(int code, String msg, JSONObject result) {
                            if (code == 0) {
                                K3SdkManager.getInstance().onFuseLoginSuccess();
                            } else {
                                K3Logger.d(K3LogMode.INIT, "融合登录失败：" + msg);
                                String previousUserId = null;
                                int actionChannelLoginUserInfo = 0;
                                if (result != null) {
                                    try {
                                        if (result.has("previousUserId")) {
                                            previousUserId = result.getString("previousUserId");
                                        }
                                        actionChannelLoginUserInfo = result.getInt("actionChannelLoginUserInfo");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        K3SdkManager.getInstance().onFuseLoginFailed(previousUserId, actionChannelLoginUserInfo);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onSwitchUser(int code, String result) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "code : " + code + " , msg : " + result);
                // Only code 1 is handled; other codes are just logged. In new login mode the game
                // is told the account logged out, otherwise the fuse layer is asked to re-login.
                // Either way, switchedAccount stays true until the next onLogin.
                if (code == 1) {
                    switchedAccount = true;
                    // 切换用户成功,可以重新登录游戏
                    if (newLoginMode) {
                        if (fuseResponse != null)
                            fuseResponse.onLogout(0, "账号注销成功");
                    } else {
                        if (fuseResponse != null)
                            fuseResponse.reloginOnFinish(0, "修改密码成功");
                    }

                }
            }

            @Override
            public void onPayFinish(int code, String msg) {
                K3Logger.d(K3LogMode.PAY, "code : " + code + " , msg : " + msg);
                // The pay page's result goes on to the game: 0 paid, any other code a failure.
                if (fuseResponse != null) {
                    fuseResponse.onPayFinish(code == 0 ? 0 : -2, msg);
                }
            }

            @Override
            public void onExit(int code, String result) {
                if (code == 0) { // 退出游戏
                    if (fuseResponse != null) {
                        fuseResponse.onExit(0, "退出游戏");
                    }
                } else { // 继续游戏
                    if (fuseResponse != null) {
                        fuseResponse.onExit(-1, "继续游戏");
                    }
                }
            }





            @Override
            public void onRealName(int code, String str) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "3k实名回调融合 code:" + code);
                // Non-zero codes are ignored. On success, age is copied only when the JSON has
                // that key; parse errors are swallowed, and the fuse method is still invoked
                // afterwards.
                if (code == 0) {//实名成功
                    CommonBackLoginInfo.getInstance().isRealname = 1;
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            K3Logger.d(K3LogMode.LOGIN_REGISTER, "3k实名回调融合 : " + str);
                            JSONObject jsonObject = new JSONObject(str);
                            if (K3JSONObjectCategoryKt.hasJsonKey(jsonObject, "age")) {
                                CommonBackLoginInfo.getInstance().age = jsonObject.getInt("age");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fuseResponse != null) {
                        fuseResponse.invokeFuseMethod(activity, "realNameCallback", null, null);
                    }
                }
            }

            @Override
            public void onRequestFuseRealName(Activity activity, String realName, String idNumber, String userId, K3RequestCallback callback) {
                K3Logger.d(K3LogMode.USER_CENTER, "3k个人中心调用融合实名接口，userId=" + userId);
                // When any input is missing, the method returns without invoking the fuse method,
                // so the K3RequestCallback is never called.
                if (activity == null || TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(userId)) {
                    return;
                }

                try {
                    JSONObject inputParams = new JSONObject();
                    inputParams.put("realName", realName);
                    inputParams.put("idNumber", idNumber);
                    inputParams.put("userId", userId);
                    if (fuseResponse != null) {
                        fuseResponse.invokeFuseMethod(activity, "requestFuseRealName", inputParams, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBindPhoneFinish(int code, String result) {
                K3Logger.d("code=" + code + ", result=" + result);
                // Code 0 passes the raw result to onSuccess; any other code reports it through
                // onFailure with code -1.
                if (bindPhoneCallback != null) {
                    if (code == 0) {//绑定成功
                        bindPhoneCallback.onSuccess(result);
                    } else {//绑定失败
                        bindPhoneCallback.onFailure(result, -1);
                    }
                }
            }

            @Override
            public void track(JSONObject paramJsonObject) {
                if (fuseResponse != null) {
                    response.invokeFuseMethod(activity, "track", paramJsonObject, null);
                }

            }

        };
        // The callback must be registered here before login2 or charge run, since those flows
        // deliver their results only through it.
        K3SdkManager.getInstance().init(activity, callback, extParams.toString());
    }

    /**
     * newLoginMode is copied in init2. switchedAccount is true between a successful onSwitchUser
     * and the next onLogin callback.
     */
    private boolean newLoginMode;
    private boolean switchedAccount;

    @Override
    public void login2(Activity activity,LoginInfo loginInfo) {
        this.activity = activity;
        // Login needs the init data supplied by the fuse layer. Without it, only a log line is
        // written and no result reaches the game.
        if (loginInfo != null && loginInfo.k3InitData != null) {
            K3SdkManager.getInstance().setInitData(loginInfo.k3InitData);
            // For example, with newLoginMode true and switchedAccount true, the SDK opens
            // "LoginChoose" with auto-login cancelled. Every other combination calls the plain
            // login.
            if (newLoginMode) {
                if (switchedAccount) {
                    Map<String, String> extParams = new HashMap<>();
                    extParams.put("showFragment", "LoginChoose");
                    extParams.put("isCancelAutoLogin", "true");
                    K3SdkManager.getInstance().login(activity, extParams);
                } else {
                    K3SdkManager.getInstance().login(activity);
                }
            } else {
                K3SdkManager.getInstance().login(activity);
            }
        }else {
            K3Logger.d(K3LogMode.LOGIN_REGISTER,"无法登录，融合接口返回的3k初始化参数为空");
        }
    }

    @Override
    public void reLogin(Activity activity) {
        this.activity = activity;
        // After a switch-user, reLogin opens the same account-choice screen as login2. Otherwise,
        // new mode asks the SDK to mark the login as a switch-account login, old mode calls
        // switchAccount, and only this path sends the track event.
        if (switchedAccount) {
            Map<String, String> extParams = new HashMap<>();
            extParams.put("showFragment", "LoginChoose");
            extParams.put("isCancelAutoLogin", "true");
            K3SdkManager.getInstance().login(activity, extParams);
        } else {
            if (newLoginMode) {
                Map<String, String> extParams = new HashMap<>();
                extParams.put("need_set_switch_account_login", "true");
                K3SdkManager.getInstance().login(activity, extParams);
            } else {
                K3SdkManager.getInstance().switchAccount(activity);
            }
            EventTrackManager.getInstance().invokeTrackEvent(activity,
                    5, 50907);
        }
    }

    @Override
    public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo chargeInfo) {
        JSONObject orderExt = null;
        // With the metadata switch on, the order carries an income_way marker. With it off,
        // OrderExtParams is built from null.
        if (MetaDataUtil.getMiPayEnable(activity)) {
            orderExt = new JSONObject();
            try {
                orderExt.put("income_way", "3ktfmi");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new OrderExtParams(orderExt);
    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject orderExt) {
        this.activity = activity;
        JSONObject extendParams = null;
        try {
            // A null orderExt throws here and is caught, leaving extendParams null for both
            // payment routes below.
            if (orderExt.has("channel")) {
                extendParams = orderExt.getJSONObject("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The metadata switch picks the route. On the MiAdc route, payment starts only when the
        // channel params carry charge_type 0; any other value, or no params, does nothing.
        if (MetaDataUtil.getMiPayEnable(activity)) {
            try {
                if (extendParams != null && extendParams.has("charge_type")) {
                    int chargeType = extendParams.getInt("charge_type");
                    if (chargeType == 0) {//mi pay
                        K3Logger.d(K3LogMode.PAY, "mi pay");
                        // Privacy acceptance is recorded before MiAdc.pay. The pay listener only
                        // logs, so the game gets no pay result from this route.
                        MiAdc.acceptUserPrivacy(activity);
                        MiBuyInfo payInfo = new MiBuyInfo();
                        payInfo.setAmount(chargeInfo.getAmount() / 100);
                        payInfo.setCpOrderId(chargeInfo.getOrderId());//orderId
                        payInfo.setCpUserInfo(chargeInfo.getUid());//uid
                        MiAdc.pay(activity, payInfo, new MiAdcPayResultListener() {
                            @Override
                            public void onPayFailed(MiAdcError miAdcError) {
                                K3Logger.d("mi pay failed");
                            }

                            @Override
                            public void onPaySucceed(String str) {
                                K3Logger.d("mi pay succeed");
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            K3Logger.d(K3LogMode.PAY, "3k pay");
            // The channel params, possibly null, are handed to the SDK before the Bundle is built.
            // The fee is the amount unchanged as a string (for example 600 becomes "600"),
            // callback_info repeats the order id, and the timestamp is in milliseconds.
            K3SdkManager.getInstance().setChargeParams(extendParams);
            Bundle params = new Bundle();
            params.putString("out_order_id", chargeInfo.getOrderId());
            params.putString("uid", getUserId());
            params.putString("fee", String.valueOf(chargeInfo.getAmount()));
            params.putString("server_id", chargeInfo.getServerId());//服务器id
            params.putString("server_name", chargeInfo.getServerName());//服务器名称
            params.putString("role_id", chargeInfo.getRoleId());
            params.putString("callback_info", chargeInfo.getOrderId());
            params.putString("notify_url", chargeInfo.getChannelNotifyUrl());//回调地址
            params.putString("timestamp", "" + System.currentTimeMillis());//时间戳
            K3SdkManager.getInstance().pay(activity, params);
        }
    }

    @Override
    public boolean showPersonView(Activity activity) {
        this.activity = activity;
        K3SdkManager.getInstance().showPersonView(activity);
        return true;
    }

    /**
     * Static helper so callers without a channel instance can read the age held by the
     * K3SdkManager singleton.
     */
    public static int getUserAge() {
        return K3SdkManager.getInstance().getUserAge();
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {
        K3SdkManager.getInstance().roleCreate(gameRoleData);
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
        K3SdkManager.getInstance().roleLogin(gameRoleData);
    }

    /**
     * Level updates are not forwarded to K3SdkManager.
     */
    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {

    }

    @Override
    public void roleOnline(Activity activity, KKKGameRoleData gameRoleData) {
        K3SdkManager.getInstance().roleOnline(gameRoleData);
    }

    @Override
    public boolean checkBindPhoneState() {
        return K3SdkManager.getInstance().checkBindPhoneState();
    }

    @Override
    public void openBindPhonePage(Activity activity, ICallback callback) {
        // Stored before the page opens so that onBindPhoneFinish can find the callback when the
        // SDK reports back.
        bindPhoneCallback = callback;
        K3SdkManager.getInstance().openBindPhonePage(activity);
    }

    @Override
    public void onDestroy2(Activity activity) {
        try {
            K3SdkManager.getInstance().onDestroy(activity);
            // After the SDK is destroyed, the "3k_uid" entry in the default preferences is
            // blanked; apply writes it asynchronously. Any exception here is printed and
            // swallowed.
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("3k_uid", "");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        K3SdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean hasExitView() {
        // Returning true leaves exit to showExitView2. The user's choice comes back through onExit
        // as 0 to quit or -1 to keep playing.
        return true;
    }

    @Override
    public boolean showExitView2(Activity activity) {
        this.activity = activity;
        K3SdkManager.getInstance().showExitView(activity);
        return true;
    }

}
