/*
 * Adapts the game's channel calls to the QuickSDK library. init2 registers one notifier for each
 * QuickSDK event (init, logout, account switch, pay, login, exit) and then starts the SDK; each
 * notifier turns its event into a result code on the IFuseResponse given to init2. Login, charge
 * and role reports convert the game's entities into QuickSDK UserInfo, OrderInfo and GameRoleInfo
 * objects. The lifecycle hooks forward each Activity event to Sdk after the base class runs. Two
 * fields link the notifiers to later calls: initialized gates login2, and pendingSwitchUser
 * carries an account switch into the next login2.
 */
package cn.draritro.gamesdk.channel.impl.el;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.channel.ChannelAdapter;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

public class ElChannel extends ChannelAdapter {

    /**
     * Set once in init2 to that call's callback, so the pay notifiers' checks on this field and
     * their calls on the captured callback refer to the same object.
     */
    private IFuseResponse fuseCallback;

    /**
     * Set only by the init notifier's onSuccess and never reset; while it is false, login2 returns
     * without any callback.
     */
    private boolean initialized = false; // 渠道是否初始化成功
    /**
     * Holds the user from a successful account switch until the next login2 reports it and clears
     * it. A switch that returns no user leaves any earlier value in place.
     */
    private UserInfo pendingSwitchUser;

    @Override
    public String getChannelVersion() {
        return "2.7.4";
    }

    @Override
    public String getChannelName() {
        return "el";
    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult2(activity, requestCode, resultCode, data);
        // Every result goes on to the channel SDK after the base class has handled it.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    // 获取渠道对应参数
    private String[] getElParams(Context context) {
        try {
            // Returns null when the package lookup fails or there is no meta-data; otherwise a
            // two-element array of product code, then product key.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                K3Logger.d(K3LogMode.INIT, "el getElParams -> metaData is null");
                return null;
            }

            Object channelApiParamObj = metaData.get("ProductCode");
            String channelApiValue = null;
            if (null != channelApiParamObj) {
                if (channelApiParamObj instanceof String) {
                    channelApiValue = (String) channelApiParamObj;
                } else {
                    // Non-string meta-data values, such as a number the manifest stored as an
                    // integer, are turned into their text form.
                    channelApiValue = String.valueOf(channelApiParamObj);
                }
            }

            Object androidSecretParamObj = metaData.get("ProductKey");
            String androidSecretValue = null;
            if (null != androidSecretParamObj) {
                if (androidSecretParamObj instanceof String) {
                    androidSecretValue = (String) androidSecretParamObj;
                } else {
                    androidSecretValue = String.valueOf(androidSecretParamObj);
                }
            }

            // An absent or empty value becomes "", so a returned array never holds null.
            if (null == channelApiValue || channelApiValue.isEmpty()) {
                channelApiValue = "";
            } else {
                 // String.replace removes every occurrence of the prefix, not only a leading one,
                 // so "el_abc" becomes "abc" and "x_el_y" becomes "x_y".
                 channelApiValue = channelApiValue.replace("el_", "");
            }
            if (null == androidSecretValue || androidSecretValue.isEmpty()) {
                androidSecretValue = "";
            } else {
                androidSecretValue = androidSecretValue.replace("el_", "");
            }

            return new String[]{channelApiValue, androidSecretValue};
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return null;

    }

    @Override
    public void init2(Activity context, KKKGameInitInfo gameInitInfo, IFuseResponse callback) {
        super.init2(context, gameInitInfo, callback);
        Sdk.getInstance().onCreate(context);
        this.fuseCallback = callback;

        // 初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // This is the only place initialized becomes true, so an init that fails or never
                // starts keeps login2 blocked.
                initialized = true;
                K3Logger.d(K3LogMode.INIT, "el init -> onSuccess");
                callback.onInit(0L, "onSuccess");
            }

            @Override
            public void onFailed(String s, String s1) {
                K3Logger.d(K3LogMode.INIT, "el init -> onFailed");
                // Init failure reports -1 with the same text whether it comes from the channel or
                // from the parameter check further down.
                callback.onInit(-1L, "onFailed");
            }
        });

        // SDK登出的回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el logout -> onLogoutSuccess");
                callback.onLogout(0L, "onLogoutSuccess");

            }

            @Override
            public void onFailed(String s, String s1) {
                // A failed logout is only logged; the game is not told.
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el logout -> onLogoutFailed");
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el switchAccount -> onSuccess");
                if (userInfo != null) {
                    // 保存切换后的用户，下次登录时直接回调
                    pendingSwitchUser = userInfo;
                }
                // A switch reaches the game as a logout with code 0, the same as a real logout, so
                // the login2 call that comes next receives the saved user.
                callback.onLogout(0L, "onLogoutSuccess");
            }

            @Override
            public void onCancel() {
                // A cancelled or failed switch is only logged and leaves pendingSwitchUser
                // unchanged.
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el switchAccount -> onCancel");
            }

            @Override
            public void onFailed(String s, String s1) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el switchAccount -> onFailed");
            }
        });

        // 支付的回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // 支付成功
                K3Logger.d(K3LogMode.PAY, "el charge -> onSuccess cpOrderID:" + cpOrderID);

                if (fuseCallback != null) {
                    // Payment results use 0 for success and -2 for both failure and cancel, so
                    // only the message text tells those two apart.
                    callback.onPayFinish(0L, "onSuccess");
                }
            }

            @Override
            public void onFailed(String sdkOrderID, String cpOrderID, String extrasParams) {
                K3Logger.d(K3LogMode.PAY, "el charge -> onFailed");
                // 支付失败
                if (fuseCallback != null) {
                    callback.onPayFinish(-2L, "onFailed");
                }
            }

            @Override
            public void onCancel(String cpOrderID) {
                K3Logger.d(K3LogMode.PAY, "el charge -> onCancel");
                // 用户取消支付操作
                if (fuseCallback != null) {
                    callback.onPayFinish(-2L, "onCancel");
                }
            }

        });


        // 登录成功的回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user is passed on through handleUserInfo, which posts the success callback.
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el login -> onSuccess");
                // 登录成功，保存用户信息
                handleUserInfo(userInfo);
            }

            @Override
            public void onFailed(String s, String s1) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el login -> onFailed");
                if (fuseCallback != null) {
                    // Failure passes null for both the result and the last argument.
                    fuseCallback.onLogin(-1L, "渠道登录失败", null, null);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login is only logged; no onLogin reaches the game.
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "el login -> onCancel");
            }
        });

        // 退出SDK的回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
                                                   @Override
                                                   public void onSuccess() {
                                                       K3Logger.d(K3LogMode.LOGIN_REGISTER, "el exit -> onSuccess");

                                                       if (fuseCallback != null) {
                                                           // Exit outcomes arrive here after showExitView2
                                                           // calls Sdk.exit: 0 for success, -1 for failure.
                                                           fuseCallback.onExit(0L, "onSuccess");
                                                       }
                                                   }

                                                   @Override
                                                   public void onFailed(String s, String s1) {
                                                       K3Logger.d(K3LogMode.LOGIN_REGISTER, "el exit -> onFailed");
                                                       if (fuseCallback != null) {
                                                           fuseCallback.onExit(-1L, "onFailed");
                                                       }
                                                   }
                                               }
        );

        // Read after all notifiers are registered, so a failure in the check below still leaves
        // them in place.
        String[] elParams = getElParams(context);


        // elParams 合法性校验
        if (null == elParams || elParams.length < 2 || elParams[0].isEmpty()) {
            // Only the product code must be non-empty; an empty product key passes. Failing here
            // returns before Sdk.init, so the init notifier never fires and initialized stays
            // false.
            K3Logger.d(K3LogMode.INIT, "el init -> onFailed");
            callback.onInit(-1L, "onFailed");
            return;
        }

        // 真正initSdk的动作，放在所有的SDK相关对象初始化完成之后
        Sdk.getInstance().init(context, "PRODUCT_CODE_PLACEHOLDER", "PRODUCT_KEY_PLACEHOLDER");
    }

    @Override
    public void login2(Activity context, LoginInfo loginInfo) {
        // Before init succeeds, a login request is dropped with only a log line and no onLogin
        // callback.
        if (!initialized) {
            K3Logger.d("bilibili login -> 渠道未初始化成功，不能登录");
            return;
        }

        // A user saved from an account switch is reported as logged in here. The channel login
        // below is then not opened.
        if (null != pendingSwitchUser) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "login switchAccount -> onSuccess");
            handleUserInfo(pendingSwitchUser);
            // Cleared after use, so only the first login2 after a switch skips the channel login.
            pendingSwitchUser = null;
            return;
        }

        // The outcome comes back through the login notifier registered in init2.
        User.getInstance().login(context);
    }

    /**
     * Builds the login payload with uid, token, user_name and channel_code, and reports it as code
     * 0 with userId set to the channel uid. Any exception while building it, including one from a
     * null userInfo, is only logged, so the game then gets no onLogin at all.
     */
    private void handleUserInfo(UserInfo userInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", userInfo.getUID());//渠道的uid
            data.put("token", userInfo.getToken());//渠道的token
            data.put("user_name", userInfo.getUserName());//渠道的名字
            data.put("channel_code", Extend.getInstance().getChannelType());//渠道的code

            ChannelLoginResult result = new ChannelLoginResult(data);
            result.userId = userInfo.getUID();
            if (fuseCallback != null) {
                fuseCallback.onLogin(0L, "渠道登录成功", result, null);
            }
        } catch (Exception e) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "el doUserinfo -> onFailed:" + e.getMessage());
        }
    }

    @Override
    public void charge(Activity context, KKKGameChargeInfo chargeInfo, JSONObject kkkPayParams) {
        GameRoleInfo roleInfo = new GameRoleInfo();

        roleInfo.setServerID(chargeInfo.getServerId());
        roleInfo.setServerName(chargeInfo.getServerName());
        roleInfo.setGameRoleName(chargeInfo.getRoleName());
        roleInfo.setGameRoleID(chargeInfo.getRoleId());
        // Role creation time is the fixed text "1" for every order, not a value from the charge
        // info.
        roleInfo.setRoleCreateTime("1");
        roleInfo.setGameUserLevel(chargeInfo.getRoleLevel());
        roleInfo.setVipLevel(chargeInfo.getVipLevel());
        roleInfo.setGameBalance(chargeInfo.getLastMoney());
        roleInfo.setPartyName(chargeInfo.getSociaty());

        OrderInfo orderInfo = new OrderInfo();
        // Amount and price below both take the charge amount over 100.0, so 650 becomes 6.5 for
        // each.
        orderInfo.setCpOrderID(chargeInfo.getOrderId());
        orderInfo.setGoodsName(chargeInfo.getProductName());//游戏物品名称
        // The rate is applied before dividing, so 650 fen at rate 10 gives 65.
        orderInfo.setCount(chargeInfo.getAmount() * chargeInfo.getRate() / 100);
        //注意：以下单位为元
        orderInfo.setAmount(chargeInfo.getAmount() / 100.0);
        // Every order uses goods id "1"; only the name and description differ between items.
        orderInfo.setGoodsID("1");//游戏物品id
        orderInfo.setGoodsDesc(chargeInfo.getDes());
        // 游戏内部物品的单价
        orderInfo.setPrice(chargeInfo.getAmount() / 100.0);

        // The game's callback info travels with the order as its extras parameters.
        orderInfo.setExtrasParams(chargeInfo.getCallBackInfo());

        //设置游戏的回调地址
        orderInfo.setCallbackUrl(chargeInfo.getChannelNotifyUrl());
        // The pay result comes back through the pay notifier registered in init2.
        Payment.getInstance().pay(context, orderInfo, roleInfo);
    }

    @Override
    public boolean hasExitView() {
        // The channel decides whether it shows its own exit dialog.
        return QuickSDK.getInstance().isShowExitDialog();
    }

    @Override
    public boolean showExitView2(Activity context) {
        // Returns true at once; the real outcome reaches the game later as onExit through the exit
        // notifier.
        Sdk.getInstance().exit(context);
        return true;
    }

    @Override
    public void roleCreate(Activity context, KKKGameRoleData roleData) {
        // The third argument is true only here, at role creation; roleLogin and roleLevelUpdate
        // pass false with the same converted role.
        User.getInstance().setGameRoleInfo(context, toGameRoleInfo(roleData), true);
    }

    /**
     * Copies every role field across one to one, except the friend list, which is always the fixed
     * text "无".
     */
    private GameRoleInfo toGameRoleInfo(KKKGameRoleData roleData) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(roleData.getServerId());
        roleInfo.setServerName(roleData.getServerName());
        roleInfo.setGameRoleName(roleData.getRoleName());
        roleInfo.setGameRoleID(roleData.getRoleId());
        roleInfo.setGameBalance(roleData.getUserMoney());
        roleInfo.setVipLevel(roleData.getVipLevel());
        roleInfo.setGameUserLevel(roleData.getRoleLevel());
        roleInfo.setPartyName(roleData.getPartyName());
        roleInfo.setRoleCreateTime(roleData.getRoleCTime());

        roleInfo.setPartyId(roleData.getPartyId());
        roleInfo.setGameRoleGender(roleData.getGender());
        roleInfo.setGameRolePower(roleData.getPower());
        roleInfo.setPartyRoleId(roleData.getPartyRoleId());
        roleInfo.setPartyRoleName(roleData.getPartyRoleName());
        roleInfo.setProfessionId(roleData.getProfessionId());
        roleInfo.setProfession(roleData.getProfession());
        roleInfo.setFriendlist("无");
        return roleInfo;
    }

    @Override
    public void reLogin(Activity context) {
        super.reLogin(context);
        // The logout result reaches the game as onLogout through the logout notifier.
        User.getInstance().logout(context);
    }

    @Override
    public void roleLogin(Activity context, KKKGameRoleData roleData) {
        User.getInstance().setGameRoleInfo(context, toGameRoleInfo(roleData), false);
    }

    @Override
    public void roleLevelUpdate(Activity context, KKKGameRoleData roleData) {
        User.getInstance().setGameRoleInfo(context, toGameRoleInfo(roleData), false);
    }


    @Override
    public void onStart2(Activity activity) {
        super.onStart2(activity);
        // Each lifecycle hook runs the base class first and then forwards the same Activity to
        // Sdk.
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart2(Activity activity) {
        super.onRestart2(activity);
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause2(Activity activity) {
        super.onPause2(activity);
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume2(Activity activity) {
        super.onResume2(activity);
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop2(Activity activity) {
        super.onStop2(activity);
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy2(Activity activity) {
        super.onDestroy2(activity);
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent2(Intent intent) {
        // The new intent goes straight to Sdk.
        Sdk.getInstance().onNewIntent(intent);
    }
}
