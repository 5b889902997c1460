/*
 * Adapts the LB SDK to the ChannelAdapter contract. init2 starts the SDK, registers one
 * ILBSDKListener and reports init success; login, pay, logout and exit results then arrive
 * asynchronously through that listener and are passed to the inherited fuseResponse as 0 for
 * success or a negative code otherwise. login2, reLogin, charge and showExitView2 only start SDK
 * actions, and their outcomes come back through the listener. The skipNextLogin flag links
 * onLogout to login2, so the single login request that follows a logout is dropped. userId, set by
 * a successful login, is later sent with role data, and the lifecycle methods pass activity events
 * straight to the SDK singleton.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class LbChannel extends ChannelAdapter {

    /**
     * Set together with userId from the SDK username on each successful login and copied into the
     * ChannelLoginResult.
     */
    private String userName;
    /**
     * Starts empty and changes only when onLoginResult gets code 1; submitUserData2 sends it as
     * the role's uid, so role data submitted before any successful login carries an empty uid.
     */
    public String userId = "";
    /**
     * Raised by every onLogout callback and cleared by the next login2 call, which then returns
     * without calling the SDK.
     */
    private boolean skipNextLogin = false;


    @Override
    public String getChannelVersion() {
        return "5.5.0";
    }

    @Override
    public String getChannelName() {
        return "lb";
    }

    @Override
    public void init2(Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse iFuseResponse) {
        K3Logger.d(K3LogMode.INIT, "lb init");

        super.init2(activity, gameInitInfo, iFuseResponse);

        LBSDK.getInstance().init(activity);

        LBSDK.getInstance().onCreate();
        // This single listener receives every asynchronous SDK result for this adapter; each
        // handler skips forwarding when fuseResponse is null.
        LBSDK.getInstance().setSDKListener(new ILBSDKListener() {

            @Override
            public void onResult(Response response) {
                K3Logger.d("普通回调 " + response.getCode());

                // Generic results are only logged; neither case forwards anything to the fuse
                // layer.
                switch (response.getCode()) {
                    case 0:
                        // 用来处理错误用户操作回调
                        break;
                    case 1:
                        // 用户操作成功回调
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPayResult(Response response) {
                K3Logger.d("onPayResult : code = " + response.getCode() + " msg = " + response.getMsg());

                // Pay code 1 becomes onPayFinish(0); every other code becomes onPayFinish(-2), and
                // no detail is passed in either case.
                if (response.getCode() == 1) {
                    if (fuseResponse != null) {
                        fuseResponse.onPayFinish(0, null);
                    }
                } else {
                    if (fuseResponse != null) {
                        fuseResponse.onPayFinish(-2, null);
                    }
                }
            }

            @Override
            public void onLogout(Response response) {
                K3Logger.d("注销回调 " + response.getCode());

                // The flag is raised before the code is checked, so a failed logout also makes the
                // next login2 call return early.
                skipNextLogin = true;

                // Logout code 1 is reported as onLogout(0); any other code is reported as
                // onLogout(-1).
                if (response.getCode() == 1) {
                    if (fuseResponse != null) {
                        fuseResponse.onLogout(0, "切换账号");
                    }
                } else {
                    if (fuseResponse != null) {
                        fuseResponse.onLogout(-1, "切换账号失败");
                    }
                }
            }

            @Override
            public void onLoginResult(LoginResult response) {
                // Only code 1 is success; any other login code is reported to the fuse layer as a
                // failed login.
                if (response.getCode() == 1) {
                    // Both userId and userName take the SDK username.
                    userId = response.getUsername();
                    userName = response.getUsername();

                    // The JSON holds the SDK's username, logintime and sign plus
                    // platform_api_version 1, and it is wrapped in a ChannelLoginResult for the
                    // fuse layer.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username", response.getUsername());
                        jsonObject.put("logintime", response.getLogintime());
                        jsonObject.put("sign", response.getSign());
                        jsonObject.put("platform_api_version",1);
                        ChannelLoginResult loginResult = new ChannelLoginResult(jsonObject);
                        loginResult.userId = userId;
                        loginResult.userName = userName;
                        if (fuseResponse != null) {
                            fuseResponse.onLogin(0, "渠道登录成功", loginResult, null);
                        }
                    } catch (JSONException e) {
                        // If building the JSON fails, onLogin is never called, so the fuse layer
                        // hears neither success nor failure for this login.
                        e.printStackTrace();
                    }

                } else {
                    if (fuseResponse != null) {
                        fuseResponse.onLogin(-1, "渠道登录失败", null, null);
                    }
                }
            }

            @Override
            public void onExit(Response response) {
                // Exit code 1 is reported as onExit(0); any other code is reported as onExit(-1)
                // with the continue-game message.
                if (response.getCode() == 1) {
                    if (fuseResponse != null) {
                        fuseResponse.onExit(0, "游戏退出");
                    }
                } else {
                    if (fuseResponse != null) {
                        fuseResponse.onExit(-1, "继续游戏");
                    }
                }
            }
        });

        //检测更新
        LBVersion.getInstance().checkVersion();

        // Success is reported synchronously, right after the version check starts and without
        // waiting for any SDK callback.
        if (this.fuseResponse != null) {
            this.fuseResponse.onInit(0, "初始化成功");
        }
    }

    @Override
    public void login2(Activity activity, LoginInfo loginInfo) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "lb login");

        // 注销回调之后跳过一次登录
        if (skipNextLogin) {
            // Because the flag is cleared here, only one login call is dropped per logout; this
            // early return also leaves the activity unchanged and produces no onLogin for this
            // call.
            skipNextLogin = false;
            K3Logger.d("过滤登录");
            return;
        }

        this.activity = activity;
        K3Logger.d("登陆开始--");
        // The result arrives later in the listener's onLoginResult.
        LBUser.getInstance().login();
    }

    @Override
    public void reLogin(Activity activity) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "lb reLogin");

        this.activity = activity;
        // reLogin only starts a logout; the SDK's onLogout callback then raises skipNextLogin, so
        // the next login2 call is ignored.
        LBUser.getInstance().logout();
    }

    @Override
    public void charge(Activity activity, final KKKGameChargeInfo chargeInfo, JSONObject channelChargeParams) {
        K3Logger.d(K3LogMode.PAY, "lb charge");

        this.activity = activity;

        // The description is des whenever des is non-null, even if it is empty; otherwise it is
        // the product name.
        String productDesc = chargeInfo.getProductName();
        if (chargeInfo.getDes() != null) {
            productDesc = chargeInfo.getDes();
        }

        PayParams pay = new PayParams();
        pay.setRoleId(chargeInfo.getRoleId());
        pay.setRoleName(chargeInfo.getRoleName());
        pay.setRoleLevel(chargeInfo.getRoleLevel());
        pay.setServerId(chargeInfo.getServerId());
        pay.setServerName(chargeInfo.getServerName());
        // A null or empty product id is sent as "-1".
        if (TextUtils.isEmpty(chargeInfo.getProductId())) {
            pay.setProductId("-1");
        } else {
            pay.setProductId(chargeInfo.getProductId());
        }
        pay.setProductName(chargeInfo.getProductName());
        pay.setProductDesc(productDesc);
        // This is integer division, so an amount of 650 becomes price "6" and 99 becomes "0".
        pay.setPrice(String.valueOf(chargeInfo.getAmount() / 100));
        // Attach joins the LB game id from MetaDataUtil and the order id with "||"; for example,
        // game id 12 and order A1 give "12||A1".
        pay.setAttach(MetaDataUtil.getLBGameId(this.activity) + "||" + chargeInfo.getOrderId());
        K3Logger.d("Attach====" + MetaDataUtil.getLBGameId(this.activity) + "||" + chargeInfo.getOrderId());
        // The payment outcome comes back through the listener's onPayResult.
        LBPay.getInstance().pay(pay);
    }

    @Override
    public void roleLogin(Activity activity, final KKKGameRoleData data) {
        // Role login only records the activity; no role data is submitted.
        this.activity = activity;
    }

    @Override
    public void roleCreate(Activity activity, final KKKGameRoleData data) {
        this.activity = activity;
        submitUserData2(4, data);
    }

    @Override
    public void roleLevelUpdate(Activity activity, final KKKGameRoleData data) {
        this.activity = activity;
        submitUserData2(5, data);
    }

    /**
     * @param submitType 提交类型，创建角色时为4，升级时为5
     */
    private void submitUserData2(int submitType, final KKKGameRoleData data) {

        // Money that does not parse as an int, including null (which parseInt rejects with
        // NumberFormatException), is logged and submitted as 0.
        int money = 0;
        try {
            money = Integer.parseInt(data.getUserMoney());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        UserExtraData userExtraData = new UserExtraData();

        userExtraData.setDataType(submitType);
        userExtraData.setRoleID(data.getRoleId());//角色ID
        userExtraData.setRoleName(data.getRoleName());//角色名
        userExtraData.setRoleLevel(data.getRoleLevel());//角色等级
        userExtraData.setServerID(data.getServerId());//服务ID
        userExtraData.setServerName(data.getServerName());//区服名
        userExtraData.setMoneyNum(money);//角色游戏虚拟币数量
        userExtraData.setUid(userId);//角色所属用户uid
        // The attach field is always the fixed string "none".
        userExtraData.setAttach("none");//游戏自定义信息

        LBData.getInstance().submitUserData(userExtraData);
    }


    /**
     * 以下是关联sdk生命周期的接口
     */

    @Override
    public void onDestroy2(Activity activity) {
        // Each lifecycle hook here first records the activity and then forwards the matching event
        // to the SDK singleton.
        this.activity = activity;
        LBSDK.getInstance().onDestroy();
    }

    @Override
    public void onStart2(Activity activity) {
        this.activity = activity;
        LBSDK.getInstance().onStart();
    }

    @Override
    public void onRestart2(Activity activity) {
        this.activity = activity;
        LBSDK.getInstance().onRestart();
    }

    @Override
    public void onResume2(Activity activity) {
        this.activity = activity;
        LBSDK.getInstance().onResume();
    }

    @Override
    public void onPause2(Activity activity) {
        this.activity = activity;
        LBSDK.getInstance().onPause();
    }

    @Override
    public void onStop2(Activity activity) {
        this.activity = activity;
        LBSDK.getInstance().onStop();
    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        LBSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onNewIntent2(Intent intent) {
        // The intent is forwarded on its own, and the stored activity is left unchanged.
        LBSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged2(Configuration newConfig) {
        LBSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult2(
            int requestCode,
            String permissions[],
            Integer[] grantResults
    ) {

        // The SDK takes an int[] but an Integer[] arrives here, so each element is unboxed into a
        // new array; a null array stays null, and a null element would throw NullPointerException
        // while unboxing.
        int[] arr = null;
        if (grantResults != null) {
            arr = new int[grantResults.length];
            for (int i = 0; i < grantResults.length; i++) {
                arr[i] = grantResults[i];
            }
        }

        LBSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, arr);
    }

    /**
     * 退出游戏
     **/
    @Override
    public boolean hasExitView() {
        // Whether an exit view exists depends on whether the SDK supports the "exit" feature, and
        // the SDK is asked on each call.
        String tag = "exit";
        return LBUser.getInstance().isSupport(tag);
    }

    @Override
    public boolean showExitView2(Activity activity) {
        this.activity = activity;
        String tag = "exit";
        // When the feature is unsupported, false is returned and nothing is shown; when it is
        // supported, the user's choice arrives in the listener's onExit.
        if (LBUser.getInstance().isSupport(tag)) {
            LBUser.getInstance().exit();
            return true;
        }
        return false;
    }

}
