/*
 * Runs the SDK's account and payment flows for a game through one shared instance. init stores the
 * game's callback and activity and sets up HTTP from a JSON game config. Login results come in
 * through notifyResult and may pass through phone-binding and real-name prompts before
 * callbackLogin reports to the game. pay stores the order bundle and, depending on payConfig, may
 * show real-name or recharge-limit dialogs before openPayWeb opens the pay page. Dialog buttons
 * start K3CenterActivity with request codes 7001 to 7004, and onActivityResult resumes the chain
 * from the matching step, using the mode and show-count fields that the dialogs saved. login needs
 * init to have stored a callback, pay needs setPayConfig, and the session flow reads initInfo from
 * sysInitInfo.
 */
package cn.draritro.gamesdk.k3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.channel.util.ChannelPayHelper;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.center.K3CenterFragmentManager;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.gamesdk.k3.entity.init.InitInfo;
import cn.draritro.gamesdk.k3.entity.pay.PayConfig;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowManager;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpSetup;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.TimeDownHelper;
import cn.draritro.gamesdk.k3.ui.TipsDialog;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.UserHelper;
import cn.draritro.gamesdk.k3.util.router.K3RouterManager;
import cn.draritro.tools.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理核心类
 */
public class KKKCoreManager {

    public static final int FLOAT_POSITION_LEFT_TOP = 0;     //悬浮球位置在左上
    public static final int FLOAT_POSITION_RIGHT_TOP = 1;     //悬浮球位置在右上
    public static final int FLOAT_POSITION_LEFT_BOTTOM = 2;     //悬浮球位置在左下
    public static final int FLOAT_POSITION_RIGHT_BOTTOM = 3;     //悬浮球位置在右下
    public static final int FLOAT_POSITION_LEFT_CENTER = 4;     //悬浮球位置在左中
    public static final int FLOAT_POSITION_RIGHT_CENTER = 5;     //悬浮球位置在右中
    public static final int FLOAT_POSITION_CUSTOM = -1;     //悬浮球位置在自定义，需要使用yLocation

    //悬浮球位置，默认左上
    public int floatPosition = FLOAT_POSITION_LEFT_TOP;
    /**
     * Set by init from the string key "yLacation", parsed with Float.parseFloat; layoutLeft and
     * floatPosition come from the same JSON.
     */
    public float yLocation = 0;
    public boolean layoutLeft = true;

    /**
     * Null until sysInitInfo runs; handleLoginFlow and handleSessionFlow read its loginConfig.
     */
    private InitInfo initInfo; // 初始化配置信息
    private PayConfig payConfig;   // 支付配置信息
    /**
     * In this class it is only ever set to true, at notifyResult code 101. After that, reLogin
     * goes straight to the switch-account screen and no longer falls back to login when there are
     * no local accounts.
     */
    private boolean loginCompleted;  //是否已完成过登录，用于是否检查本地账户的判断
    /**
     * Package-private and created lazily by getInstance.
     */
    static KKKCoreManager instance;

    /**
     * These hold the prompt settings between a dialog and the onActivityResult call that follows
     * it. Mode 0 means the prompt is off, 1 shows a dialog with a skip button, and 2 shows a
     * dialog whose only button opens the center page. A show count of 0 lets
     * SPUtils.getDialogShowTimeByName decide whether to show the dialog; any other count shows it.
     */
    private int realNameMode;
    private int realNameShowCount;
    private int limitMode;
    private int limitShowCount;

    /**
     * Kept in fields so their click listeners can dismiss them. Each show method replaces the
     * earlier reference.
     */
    private TipsDialog exitDialog;
    private TipsDialog realNameDialog;
    private TipsDialog bindPhoneDialog;
    private TipsDialog limitDialog;

    /**
     * Read by openPayWeb for "fee" and "out_order_id", so pay or setPayInfo must have set it
     * before any path reaches openPayWeb.
     */
    private Bundle payInfo;  // 支付，参数类
    /**
     * Dialogs and center-page launches use this activity, stored by init, rather than the activity
     * passed to pay.
     */
    public Activity mActivity;
    public K3Callback mCallback;

    public boolean isLandScape;
    /**
     * Copied into the login JSON as "is_switch_account_login" by callbackLogin.
     */
    public boolean isSwitchAccountLogin; //是否为切换账户登录

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized KKKCoreManager getInstance() {
        if (instance == null) instance = new KKKCoreManager();
        return instance;
    }

    public void initGamesApi(Application application) {
    }

    /**
     * 系统初始化
     *
     * @param activity 获取context的上下文
     */
    public void init(Activity activity, K3Callback callback, JSONObject jsonGame) {
        // Both are stored before the success callback fires, so the game may call back into the
        // manager from onInit.
        this.mCallback = callback;
        this.mActivity = activity;

        if (mCallback != null) {
            LogKKK.d("kkk初始化成功");
            mCallback.onInit(0, "kkk初始化成功");
        } else {
            LogKKK.d("kkk初始化失败 KKKCoreCallback is null");
        }

        if (jsonGame != null) {
            try {
                // The keys are read in this order, and the first missing or mistyped key throws
                // into the catch, leaving the later fields unchanged. For example, with no
                // "layoutLeft" key, isLandScape and floatPosition are set, but layoutLeft and
                // yLocation keep their earlier values.
                this.isLandScape = jsonGame.getBoolean("isLandScape");
                this.floatPosition = jsonGame.getInt("floatPosition");
                this.layoutLeft = jsonGame.getBoolean("layoutLeft");
                this.yLocation = Float.parseFloat(jsonGame.getString("yLacation"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // HTTP setup runs even when one of the layout keys is missing.
            HttpSetup.init();
            ApiClient.init(mActivity);
        } else {
            // Without jsonGame, neither HTTP setup step runs and the layout fields keep their
            // defaults.
            LogKKK.d("kkk初始化失败 缺少传入的isLandScape或hostModel");
            if (mCallback != null) {
                mCallback.onInit(1, "kkk初始化失败 缺少传入的isLandScape或hostModel");
            }
        }
    }

    /**
     * 登陆
     *
     * @param activity 获取context的上下文
     */
    public void login(final Activity activity) {
        // Login starts only after init has stored a callback. It passes a null params map, unlike
        // reLogin, which asks for the switch-account fragment.
        if (mCallback == null) {
            ToastKKK.show(activity, "kkk初始化失败,KKKCoreCallback is null");
        } else {
            LoginActivity.start(activity, null);
        }
    }

    public void reLogin(Activity activity, Map<String, String> params) {
        // Until a login has completed, reLogin checks the locally stored accounts first. A null
        // list and an empty list both count as having none, and plain login runs instead.
        if (!loginCompleted) {
            LogKKK.d("reLogin: check local userInfo list");
            ArrayList<LocalAccount> userList = UserHelper.getLocalUserLimit5(activity.getApplicationContext());
            if (userList == null || userList.size() == 0) {
                LogKKK.e("reLogin: 本地还未有用户信息，执行login");
                login(activity);
                return;
            }
        }

        // The default fragment is put first and the caller's entries are copied over it, so a
        // "showFragment" key in params replaces "LoginSwitchAccount".
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("showFragment", "LoginSwitchAccount");
        if (params != null) {
            for (String key : params.keySet()) {
                paramMap.put(key, params.get(key));
            }
        }
        LoginActivity.start(activity, paramMap);
    }

    public void reLogin(final Activity activity) {
        // Clears the current session and records tracking event 50901 before opening the
        // switch-account screen, with no extra params.
        UserSession.setSession(null);
        EventTrackManager.getInstance().invokeTrackEvent(activity.getApplicationContext(), 5, 50901, new String[]{"", "", "", "1"});
        this.reLogin(activity, null);
    }

    /**
     * 角色信息上报
     *
     * @param activity  获取context的上下文
     */
    public void submitRoleData(Activity activity, Integer eventType) {
    }

    /**
     * 支付
     *
     * @param activity 获取context的上下文
     * @param bundle   参数类
     */
    public void pay(final Activity activity, Bundle bundle) {
        // Resets the fields so dialogs or results from an earlier payment do not carry old
        // settings. The locals declared below carry this payment's settings into handlePayCheck,
        // and the fields are filled again only when showRealNameDialog or showLimitDialog runs.
        realNameMode = 0;
        realNameShowCount = 0;
        limitMode = 0;
        limitShowCount = 0;

        // Without a payConfig from setPayConfig, pay stops with a toast and does not store the
        // bundle.
        if (payConfig == null) {
            LogKKK.e("PayKKK 支付配置信息为空");
            ToastKKK.show(activity, "支付配置信息为空");
        } else {
            if (payInfo != null) payInfo = null;
            // The caller's bundle is changed in place and kept as payInfo, so the pay URL and the
            // web page both receive pay_channel_id.
            bundle.putString("pay_channel_id", payConfig.channelId);  // 支付方式ID
            payInfo = bundle;

            // A positive session age counts as real-named (1); age 0 or below counts as not
            // real-named (0). A current session must exist at this point.
            int isRealNamed = UserSession.current.age > 0 ? 1 : 0;
            int payLimitStatus = 0;
            int realNameMode = 0, realNameShowCount = 0, limitMode = 0, limitShowCount = 0;

            // Maps the limit type to the status that handlePayCheck switches on. Type 0 gives 1
            // (limit not set), type 1 gives 2 (set but exceeded), and any other type or a missing
            // limitConfig gives 0 (set and within the limit).
            if (payConfig.limitConfig != null) {
                switch (payConfig.limitConfig.type) {
                    case 0:
                        payLimitStatus = 1;
                        break;
                    case 1:
                        payLimitStatus = 2;
                        break;
                }
            }
            // Limit and real-name settings are each read when their own config exists.
            if (payConfig.limitConfig != null) {
                limitMode = payConfig.limitConfig.mode;
                limitShowCount = payConfig.limitConfig.showCount;
            }
            if (payConfig.realNameConfig != null) {
                realNameMode = payConfig.realNameConfig.mode;
                realNameShowCount = payConfig.realNameConfig.showCount;
            }

            // Forced mode raises the show count to 1, so the SPUtils check is skipped and the
            // dialog always shows. For example, realNameMode 2 with showCount 0 becomes count 1,
            // and handlePayCheck shows the real-name dialog without asking SPUtils.
            if (realNameMode == 2) {
                realNameShowCount = 1;
            }
            if (limitMode == 2) {
                limitShowCount = 1;
            }

            LogKKK.d(realNameMode + " , " + isRealNamed + " , " + limitMode + " , " + payLimitStatus);
            handlePayCheck(activity, realNameMode, isRealNamed, realNameShowCount, limitMode, payLimitStatus, limitShowCount);
        }

    }

    public void onActivityResult(final Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        // Only requestCode chooses the next step; resultCode is only logged, so each code
        // continues the same way whatever the center page returned.
        LogKKK.d("kkk core onActivityResult requestCode=" + requestCode + " \tresultCode=" + resultCode);

        switch (requestCode) {
            // Code 7001 returns from the bind-phone page. The real-name settings saved by
            // showBindPhoneDialog decide whether a real-name dialog follows. Each break inside the
            // branch skips callbackLogin, which then runs later when the real-name result comes
            // back as 7002.
            case 7001:
                if (realNameMode != 0) {
                    if (realNameShowCount == 0) {
                        if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name")) {
                            showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                            break;
                        }
                    } else {
                        showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                        break;
                    }
                }
                callbackLogin();
                break;
            // Code 7002 returns from the real-name page opened during login, which ends the login
            // chain.
            case 7002:
                callbackLogin();
                break;
            // Code 7003 returns from the real-name page opened during payment. The limitMode saved
            // by showRealNameDialog chooses between the limit dialog and the pay page.
            case 7003:
                if (limitMode != 0) {
                    showLimitDialog(limitMode, limitShowCount);
                } else {
                    openPayWeb(activity);
                }
                break;
            // Code 7004 returns from the recharge-limit page, after which payment goes ahead.
            case 7004:
                openPayWeb(activity);
                break;
            default:
                break;
        }

    }

    public void notifyResult(int requestCode, Map<String, String> data) {
        // Code 101 runs the login checks, 102 runs the flow driven by loginConfig.registerConfig,
        // and 103 delivers a pay result.
        switch (requestCode) {
            case 101:
                // Set before handleLoginFlow runs, so any later reLogin skips the local-account
                // check.
                loginCompleted = true;
                handleLoginFlow();
                break;
            case 102:
                handleSessionFlow();
                break;
            case 103:
                onPayResult(data);
                break;
            default:
                break;
        }
    }

    private void onPayResult(Map<String, String> data) {
        // The map must be non-null and "code" must be a decimal integer string. A missing key or a
        // non-numeric value makes Integer.valueOf throw.
        int code = Integer.valueOf(data.get("code"));
        String msg = data.get("msg");
        if (mCallback == null) {
            // a channel's order on the own pay page, the own account system not started
            ChannelPayHelper.onPayFinish(code, msg);
            return;
        }
        mCallback.onPayFinish(code, msg);
    }


    /**
     * 跳转到个人中心方法，可以单独调用
     */
    public void showPersonView(final Activity activity) {
        K3RouterManager.getInstance().start(activity, Uri.parse("k3gamesdk://K3CenterActivity"));
    }


    /**
     * 获取初始化配置信息
     *
     * @return 返回类
     */
    public InitInfo getInitKKK() {
        return initInfo;
    }

    /**
     * 获取支付配置信息
     *
     * @return 返回类
     */
    public PayConfig getPayKKK() {
        return payConfig;
    }

    /**
     * 获取支付参数
     *
     * @return 返回类
     */
    public Bundle getPayInfo() {
        return payInfo;
    }

    /**
     * 渠道订单走自有支付页时，页面脚本读取的支付参数
     */
    public void setPayInfo(Bundle payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * 获取用户的年龄
     *
     * @return 年龄
     */
    public int getUserAge() {
        // Returns 0 when there is no session; otherwise it returns the session's age as stored.
        return UserSession.current == null || UserSession.current.age == 0 ? 0 : UserSession.current.age;
    }

    /**
     * 获取用户的user_id
     *
     * @return user_id字符串
     */
    public String getUserId() {
        // Returns null, never an empty string, when there is no session or oldId is empty.
        return UserSession.current == null || TextUtils.isEmpty(UserSession.current.oldId) ? null : UserSession.current.oldId;
    }

    /**
     * 获取SDK版本号
     *
     * @return 版本号字符串
     */
    public String getVersionName() {
        // Keep this in step with getVersionCode: "4.8.1" pairs with 481.
        return "4.8.1";
    }

    public Integer getVersionCode() {
        return 481;
    }


    /**
     * 系统初始化设置日志输出
     *
     * @param isDebug 是否开启debug模式
     */
    public void setDebug(Boolean isDebug) {
        LogKKK.setDebug(isDebug);
    }

    /**
     * 系统初始化设置
     *
     * @param jsonObject json对象
     */
    public void sysInitInfo(JSONObject jsonObject) {
        // The floating window is set up with mActivity, so init must have stored an activity
        // before this call.
        this.initInfo = InitInfo.parse(jsonObject); // 解析数据赋值
        K3FloatingWindowManager.getInstance(mActivity).init(); // 初始化悬浮窗口
        LogKKK.d("mInitKKK = " + initInfo.toString());
    }

    /**
     * 设置支付配置信息
     *
     * @param jsonPay json对象
     */
    public void setPayConfig(JSONObject jsonPay) {
        // A null config is only logged, and any payConfig parsed earlier stays in place.
        if (jsonPay == null) {
            LogKKK.e("jsonPay 支付配置信息为空");
        } else {
            this.payConfig = PayConfig.parse(jsonPay);
        }
    }

    /**
     * @param isFloat  是否显示浮窗
     */
    public void controlFlow(Activity activity, Boolean isFloat) {
        try {
            // The floating ball is attached only when asked for and a session exists; every other
            // case detaches it. A null isFloat throws on unboxing inside the try and is swallowed,
            // so nothing is attached or detached.
            if (isFloat) {
                if (UserSession.current != null) {
                    K3FloatingWindowManager.getInstance(activity).attach();
                } else K3FloatingWindowManager.getInstance(activity).detach();
            } else K3FloatingWindowManager.getInstance(activity).detach();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出游戏
     */
    public void showExit(final Activity activity) {
        // The listener dismisses and clears the stored dialog, then reports onExit(0) to the game,
        // which decides what exiting means.
        exitDialog = DialogHelper.newExitDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                    exitDialog = null;
                }

                if (mCallback != null) {
                    mCallback.onExit(0, "成功");
                }
            }
        });
        exitDialog.show();
    }


    public void attachBaseContext(Application application, Context context) {
    }


    //status为2时清除全部账号session
    public void resetPreviousSession(String prevSessionId, Integer status) {
        // Both branches start by clearing the current session, and UserSession.save at the end
        // persists whatever state results.
        UserSession.setSession(null);

        // Status 2 clears every stored session. Any other status opens relogin and then tries to
        // restore the earlier session.
        if (status == 2) {
            LogKKK.e("resetPreviousSession 融合登录失败，清除所有session");
            UserSession.clearAll();
        } else {
            LogKKK.e("resetPreviousSession 融合登录失败，3k sdk重置上一次登录的会话sessionId为【" + prevSessionId + "】");

            // reLogin clears the session again and opens the switch-account screen. After that, a
            // session found under prevSessionId is marked online and made current; for example, a
            // stored session with id "abc" becomes UserSession.current again.
            reLogin(mActivity);
            Session findSession = UserSession.findSession(prevSessionId);
            if (findSession != null) {
                if (status == 2) {
                    LogKKK.d("清除所有session");
                    UserSession.clearAll();
                } else {
                    findSession.isOnline = true;
                    UserSession.setSession(findSession);

                    LogKKK.d("重置session后：" + UserSession.current);
                }
            }
        }

        UserSession.save();
    }

    public IWXApi getWXApi() {
        return UserSession.getWxApi();
    }

    /**
     * 显示绑定手机弹窗
     */
    public void showBindPhoneDialog(int bindPhoneMode, int showCount, final int realNameMode, final int realNameShowCount) {
        // The real-name settings are saved so that onActivityResult code 7001 can continue the
        // chain after the bind-phone page.
        this.realNameMode = realNameMode;
        this.realNameShowCount = realNameShowCount;

        switch (bindPhoneMode) {
            // Mode 1 offers a skip button (left) and a bind button (right). Mode 2 has a single
            // button, which also opens the bind page (center code 3001, request 7001) but passes
            // false instead of true.
            case 1:
                bindPhoneDialog = DialogHelper.newBindPhoneDialog(mActivity, new DialogHelper.DialogClick() {
                    @Override
                    public void leftClick() {
                        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                            bindPhoneDialog.dismiss();
                        }
                        // Skipping follows the same rule as after the bind page: mode 0 finishes
                        // login, count 0 lets SPUtils decide, and any other count shows the
                        // real-name dialog.
                        if (realNameMode != 0) {
                            if (realNameShowCount == 0) {
                                if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name")) {
                                    showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                                } else {
                                    callbackLogin();
                                }
                            } else {
                                showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                            }
                        } else {
                            callbackLogin();
                        }
                    }

                    @Override
                    public void rightClick() {
                        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                            bindPhoneDialog.dismiss();
                        }
                        EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50301, new String[]{"", "0", "", ""});
                        // Request code 7001 routes the result back to onActivityResult, which then
                        // checks the saved real-name settings.
                        K3CenterActivity.start(mActivity, 3001, 7001, true);
                    }
                });
                break;
            case 2:
                bindPhoneDialog = DialogHelper.newBindPhoneForceDialog(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                            bindPhoneDialog.dismiss();
                        }

                        EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50203, new String[]{"", "", "", ""});
                        EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50301, new String[]{"", "0", "", ""});
                        K3CenterActivity.start(mActivity, 3001, 7001, false);
                    }
                });
                break;
        }

        if (bindPhoneDialog != null) {
            bindPhoneDialog.show();
        }
    }

    /**
     * 显示实名认证弹窗
     */
    public void showRealNameDialog(final int source, int mode, int showCount, final int limitMode, final int limitShowCount, final int payStatus) {
        // Source 0 means the login flow and 1 means the pay flow. The settings are saved for
        // onActivityResult codes 7002 and 7003. Login callers pass payStatus -1.
        this.realNameMode = mode;
        this.realNameShowCount = showCount;
        this.limitMode = limitMode;
        this.limitShowCount = limitShowCount;

        switch (mode) {
            case 1:
                realNameDialog = DialogHelper.newRealNameDialog(mActivity, new DialogHelper.DialogClick() {
                    @Override
                    public void leftClick() {
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            realNameDialog.dismiss();
                        }
                        // Skipping ends login for source 0. For source 1 it decides between the
                        // limit dialog and the pay page.
                        switch (source) {
                            case 0:
                                callbackLogin();
                                break;
                            case 1:
                                // The limit dialog follows only when limits are on and the status
                                // is not 0 (set and within the limit). With count 0, SPUtils
                                // decides, but an exceeded limit (status 2) shows the dialog
                                // anyway. For example, limitMode 1, count 0, SPUtils false and
                                // status 1 opens the pay page, while status 2 shows the dialog.
                                if (limitMode != 0 && payStatus != 0) {
                                    if (limitShowCount == 0) {
                                        if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_pay_limit")) {
                                            showLimitDialog(limitMode, limitShowCount);
                                        } else {
                                            if (payStatus == 2) {
                                                showLimitDialog(limitMode, limitShowCount);
                                            } else {
                                                openPayWeb(mActivity);
                                            }
                                        }
                                    } else {
                                        showLimitDialog(limitMode, limitShowCount);
                                    }
                                } else {
                                    openPayWeb(mActivity);
                                }
                                break;
                        }
                    }

                    @Override
                    public void rightClick() {
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            realNameDialog.dismiss();
                        }
                        // The real-name page (code 4000) returns with 7002 for login or 7003 for
                        // payment, so onActivityResult resumes the right flow.
                        if (source == 0) {
                            EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50601, new String[]{"", "", "0", ""});
                            K3CenterActivity.start(mActivity, 4000, 7002, true);
                        }
                        if (source == 1) {
                            EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50601, new String[]{"", "", "2", ""});
                            K3CenterActivity.start(mActivity, 4000, 7003, true);
                        }
                    }
                });
                break;
            case 2:
                realNameDialog = DialogHelper.newRealNameForceDialog(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            realNameDialog.dismiss();
                        }
                        // The forced dialog records event 50403 before the same source-based
                        // launch, passing false instead of true.
                        EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50403, new String[]{"", "", "", ""});
                        if (source == 0) {
                            EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50601, new String[]{"", "", "0", ""});
                            K3CenterActivity.start(mActivity, 4000, 7002, false);
                        }
                        if (source == 1) {
                            EventTrackManager.getInstance().invokeTrackEvent(mActivity, 5, 50601, new String[]{"", "", "2", ""});
                            K3CenterActivity.start(mActivity, 4000, 7003, false);
                        }
                    }
                });
                break;
        }

        if (realNameDialog != null) {
            realNameDialog.show();
        }
    }

    public void showLimitDialog(int mode, int showCount) {
        this.limitMode = mode;
        this.limitShowCount = showCount;

        // Recomputes the status with the same mapping as pay, only to pick the message: status 2
        // gets the exceeded text and every other status gets the setup prompt. payConfig must be
        // non-null here.
        int payLimitStatus = 0;
        if (payConfig.limitConfig != null) {
            switch (payConfig.limitConfig.type) {
                case 0:
                    payLimitStatus = 1;
                    break;
                case 1:
                    payLimitStatus = 2;
                    break;
            }
        }

        String message = payLimitStatus == 2 ? "已超过每日限额，请设置每日充值限额" : "按文化部要求，请设置每日充值限额";
        // Cleared so that mode 0 or an unknown mode does not show an older dialog again. Mode 0
        // goes straight to the pay page.
        limitDialog = null;
        switch (mode) {
            case 0:
                openPayWeb(mActivity);
                break;
            case 1:
                limitDialog = DialogHelper.newLimitDialog(mActivity, message, new DialogHelper.DialogClick() {

                    @Override
                    public void leftClick() {
                        if (limitDialog != null) limitDialog.dismiss();
                        openPayWeb(mActivity);
                    }

                    @Override
                    public void rightClick() {
                        if (limitDialog != null) limitDialog.dismiss();
                        // The limit page (code 8000) returns with request 7004, and
                        // onActivityResult then opens the pay page.
                        K3CenterActivity.start(mActivity, 8000, 7004, true);
                    }
                });
                break;
            case 2:
                limitDialog = DialogHelper.newLimitForceDialog(mActivity, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (limitDialog != null) limitDialog.dismiss();
                        K3CenterActivity.start(mActivity, 8000, 7004, false);
                    }
                });
                break;
        }
        if (limitDialog != null) {
            limitDialog.show();
        }
    }


    private void handleLoginFlow() {
        // The fields are zeroed, and the locals are filled from the session's login config. A
        // positive age turns the real-name prompt off, and a non-empty mobile turns the bind-phone
        // prompt off.
        this.realNameMode = 0;
        this.realNameShowCount = 0;
        int realNameMode = 0;
        int realNameShowCount = 0;
        int bindPhoneMode = 0;
        int bindPhoneShowCount = 0;

        if (UserSession.current != null) {
            realNameMode = UserSession.current.login_real_name_cfg_mode;
            realNameShowCount = UserSession.current.login_real_name_cfg_show_count;
            bindPhoneMode = UserSession.current.login_bind_phone_cfg_mode;
            bindPhoneShowCount = UserSession.current.login_bind_phone_cfg_show_count;
            if (UserSession.current.age > 0) {
                realNameMode = 0;
            }
            if (!TextUtils.isEmpty(UserSession.current.mobile)) {
                bindPhoneMode = 0;
            }
        }

        // For a registered user (is_reg_user 1), a real-name mode of 0 is raised to 2 when the
        // init loginConfig forces real-name. This happens even after a positive age set it to 0.
        // Any nonzero mode then opens the real-name page directly, and the method returns; login
        // finishes when result 7002 arrives.
        if (UserSession.current != null && UserSession.current.is_reg_user == 1) {
            if (realNameMode == 0) {
                if (KKKCoreManager.getInstance().getInitKKK().loginConfig != null) {
                    if (KKKCoreManager.getInstance().getInitKKK().loginConfig.realNameConfig != null) {
                        if (KKKCoreManager.getInstance().getInitKKK().loginConfig.realNameConfig.mode == 2) {
                            realNameMode = 2;
                        }
                    }
                }
            }
            if (realNameMode != 0) {
                LogKKK.d("登录后是注册用户，弹强制实名");
                // loginMode 3 selects realNamePos 1, and every other login mode selects 0.
                if (UserSession.current.loginMode == 3) {
                    K3CenterFragmentManager.getInstance().realNamePos = 1;
                } else {
                    K3CenterFragmentManager.getInstance().realNamePos = 0;
                }
                K3CenterActivity.start(mActivity, 4000, 7002, false);
                return;
            }
        }

        // The bind-phone prompt comes first, and forced modes get count 1. Real-name is chained
        // through showBindPhoneDialog. When the bind count is 0 and SPUtils says no, login
        // finishes at once without any real-name check.
        if (bindPhoneMode != 0) {
            if (bindPhoneMode == 2) {
                bindPhoneShowCount = 1;
            }
            if (realNameMode == 2) {
                realNameShowCount = 1;
            }
            if (bindPhoneShowCount == 0) {
                if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_bind_phone")) {
                    showBindPhoneDialog(bindPhoneMode, bindPhoneShowCount, realNameMode, realNameShowCount);
                } else {
                    callbackLogin();
                }
            } else {
                showBindPhoneDialog(bindPhoneMode, bindPhoneShowCount, realNameMode, realNameShowCount);
            }
        } else if (realNameMode != 0) {
            // Real-name only. Forced mode skips the SPUtils check; otherwise count 0 lets SPUtils
            // decide.
            if (realNameMode == 2) {
                realNameShowCount = 1;
            }
            if (realNameShowCount == 0) {
                if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name")) {
                    showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                } else {
                    callbackLogin();
                }
            } else {
                showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
            }
        } else {
            callbackLogin();
        }
    }

    private void handleSessionFlow() {
        this.realNameMode = 0;
        this.realNameShowCount = 0;
        int realNameMode = 0;
        int realNameShowCount = 0;
        int bindPhoneMode = 0;
        int bindPhoneShowCount = 0;

        // A registerConfig from the init loginConfig takes precedence and fixes the bind count at
        // 1. getInitKKK() and its loginConfig must be non-null here.
        if (KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig != null) {
            realNameMode = KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig.realNameMode;
            bindPhoneMode = KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig.bindPhoneMode;
            bindPhoneShowCount = 1;
        }

        // Zero values from registerConfig fall back to the session's login config, including its
        // show count. A bind count of 0 can therefore only come from the session's config.
        if (realNameMode == 0) {
            realNameMode = UserSession.current.login_real_name_cfg_mode;
            realNameShowCount = UserSession.current.login_real_name_cfg_show_count;
        }
        if (bindPhoneMode == 0) {
            bindPhoneMode = UserSession.current.login_bind_phone_cfg_mode;
            bindPhoneShowCount = UserSession.current.login_bind_phone_cfg_show_count;
        }

        // Register real-name mode 1 turns the real-name prompt off entirely in this flow, and mode
        // 2 forces it to show. Without a registerConfig neither applies.
        if (KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig != null && KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig.realNameMode == 1) {
            realNameMode = 0;
        }
        if (KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig != null && KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig.realNameMode == 2) {
            realNameShowCount = 1;
        }

        // A registered user whose registerConfig forces real-name goes straight to the real-name
        // page with realNamePos 1, and no dialog is shown.
        if (UserSession.current != null && UserSession.current.is_reg_user == 1 && KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig != null && KKKCoreManager.getInstance().getInitKKK().loginConfig.registerConfig.realNameMode == 2) {
            LogKKK.d("是注册用户，并且register_real_name_cfg=2，弹强制实名");
            K3CenterFragmentManager.getInstance().realNamePos = 1;
            K3CenterActivity.start(mActivity, 4000, 7002, false);
        } else {
            if (bindPhoneMode != 0) {
                if (bindPhoneShowCount == 0) {
                    if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_bind_phone")) {
                        showBindPhoneDialog(bindPhoneMode, bindPhoneShowCount, realNameMode, realNameShowCount);
                    } else {
                        // Unlike handleLoginFlow, the real-name check still runs here when SPUtils
                        // suppresses the bind-phone dialog.
                        if (realNameMode != 0) {
                            if (realNameShowCount == 0) {
                                if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name")) {
                                    showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                                } else {
                                    callbackLogin();
                                }
                            } else {
                                showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                            }
                        } else {
                            callbackLogin();
                        }
                    }
                } else {
                    showBindPhoneDialog(bindPhoneMode, bindPhoneShowCount, realNameMode, realNameShowCount);
                }
            } else if (realNameMode != 0) {
                if (realNameShowCount == 0) {
                    if (SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name")) {
                        showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                    } else {
                        callbackLogin();
                    }
                } else {
                    showRealNameDialog(0, realNameMode, realNameShowCount, 0, 0, -1);
                }
            } else {
                callbackLogin();
            }
        }
    }

    private void handlePayCheck(Activity activity, int realNameMode, int isRealNamed, int realNameShowCount, int limitMode, int payLimitStatus, int limitShowCount) {
        // Four branches, depending on which prompts are on. With both off, the pay page opens at
        // once.
        if (limitMode == 0 && realNameMode == 0) {
            LogKKK.d("充值限额提示关闭，实名提示关闭");
            openPayWeb(activity);
        } else if (limitMode != 0 && realNameMode == 0) {
            LogKKK.d("充值限额提示开启，实名提示关闭");
            boolean isShowDialog = true;
            if (limitShowCount == 0) {
                isShowDialog = SPUtils.getDialogShowTimeByName(mActivity, "kkk_pay_limit");
            }

            switch (payLimitStatus) {
                case 0: // 已设置且不超额
                    LogKKK.d("已设置且不超额");
                    openPayWeb(activity);
                    break;
                case 1: // 未设置
                    LogKKK.d("未设置");
                    if (isShowDialog) {
                        showLimitDialog(limitMode, limitShowCount);
                    } else {
                        if (limitMode == 2) {
                            showLimitDialog(limitMode, limitShowCount);
                        } else {
                            openPayWeb(activity);
                        }
                    }
                    break;
                case 2: // 已设置但超额
                    LogKKK.d("已设置但超额");
                    showLimitDialog(limitMode, limitShowCount);
                    break;
            }
        } else if (limitMode == 0) {
            LogKKK.d("充值限额提示关闭和实名提示开启");
            // realNamePos 3 is set before any real-name page can open from the pay flow.
            K3CenterFragmentManager.getInstance().realNamePos = 3;

            switch (isRealNamed) {
                case 0: // 未实名
                    boolean isShowRealDialog = true;
                    if (realNameShowCount == 0) {
                        isShowRealDialog = SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name");
                    }
                    if (isShowRealDialog) {
                        showRealNameDialog(1, realNameMode, realNameShowCount, limitMode, limitShowCount, payLimitStatus);
                    } else {
                        // Forced mode shows the dialog even when SPUtils says no, passing count 1.
                        // pay has already raised mode 2's count to 1, so this branch is reached
                        // only through direct calls with other counts.
                        if (realNameMode == 2) {
                            showRealNameDialog(1, realNameMode, 1, limitMode, limitShowCount, payLimitStatus);
                        } else {
                            openPayWeb(activity);
                        }
                    }
                    break;
                case 1: // 已实名
                    openPayWeb(activity);
                    break;
            }
        } else {
            LogKKK.d("充值限额提示开启和实名提示开启");
            K3CenterFragmentManager.getInstance().realNamePos = 3;
            // Not real-named and status 0: only the real-name prompt is offered. Its skip path
            // then sees status 0 and opens the pay page.
            if (isRealNamed == 0 && payLimitStatus == 0) { // 未实名 已设置限额
                LogKKK.d("未实名,已设置限额");
                boolean isShowRealDialog = true;
                if (realNameShowCount == 0) {
                    isShowRealDialog = SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name");
                }
                if (isShowRealDialog) {
                    showRealNameDialog(1, realNameMode, realNameShowCount, limitMode, limitShowCount, payLimitStatus);
                } else {
                    if (realNameMode == 2) {
                        showRealNameDialog(1, realNameMode, 1, limitMode, limitShowCount, payLimitStatus);
                    } else {
                        openPayWeb(activity);
                    }
                }
            } else if (isRealNamed != 0 && payLimitStatus != 0) { // 已实名 未设置限额
                LogKKK.d("已实名,未设置限额");
                boolean isShowDialog = true;
                if (limitShowCount == 0) {
                    isShowDialog = SPUtils.getDialogShowTimeByName(mActivity, "kkk_pay_limit");
                }
                switch (payLimitStatus) {
                    case 1: // 未设置
                        LogKKK.d("未设置");
                        if (isShowDialog) {
                            showLimitDialog(limitMode, limitShowCount);
                        } else {
                            if (limitMode == 2) {
                                showLimitDialog(limitMode, limitShowCount);
                            } else {
                                openPayWeb(activity);
                            }
                        }
                        break;
                    case 2: // 已设置但超额
                        LogKKK.d("已设置但超额");
                        showLimitDialog(limitMode, limitShowCount);
                        break;
                }
            } else if (isRealNamed == 0) { // 未实名 未设置限额
                LogKKK.d("未实名,未设置限额");
                boolean isShowRealDialog = true;
                if (realNameShowCount == 0) {
                    isShowRealDialog = SPUtils.getDialogShowTimeByName(mActivity, "kkk_real_name");
                }
                if (isShowRealDialog) {
                    showRealNameDialog(1, realNameMode, realNameShowCount, limitMode, limitShowCount, payLimitStatus);
                } else {
                    boolean isShowDialog = true;
                    if (limitShowCount == 0) {
                        isShowDialog = SPUtils.getDialogShowTimeByName(mActivity, "kkk_pay_limit");
                    }
                    if (isShowDialog) {
                        showLimitDialog(limitMode, limitShowCount);
                    } else {
                        openPayWeb(activity);
                    }
                }
            } else {
                LogKKK.d("已实名且已经设置限额");
                openPayWeb(activity);
            }
        }
    }

    private void openPayWeb(Activity activity) {
        // payInfo must be non-null. The same bundle builds the URL, supplies the tracking values
        // for fee and out_order_id, and is handed to the web activity.
        String url = ApiClient.buildPayUrl(activity, payInfo);
        EventTrackManager.getInstance().invokeTrackEvent(mActivity, 3, 30101, new String[]{payInfo.getString("fee"), payInfo.getString("out_order_id"), "", "0"});
        K3WebWithOutX5Activity.start(activity, url, payInfo);
    }

    private void callbackLogin() {
        // A current session and a callback must exist. A null oldId becomes the text "null"
        // through string concatenation. If put throws, the partly filled JSON is still sent with
        // code 0.
        JSONObject innerJson = new JSONObject();
        try {
            innerJson.put("user_id", UserSession.current.oldId + "");
            innerJson.put("time", UserSession.current.timestamp);
            innerJson.put("sign", UserSession.current.sign);
            innerJson.put("reg_type", UserSession.current.reg_type);
            innerJson.put("phone", UserSession.current.mobile);
            innerJson.put("is_switch_account_login", isSwitchAccountLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallback.onLogin(0, innerJson.toString());
    }


}
