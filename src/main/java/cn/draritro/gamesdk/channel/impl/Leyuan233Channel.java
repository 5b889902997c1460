/*
 * Connects the game to the MetaApi SDK through ChannelAdapter. init2 reads an app id and access
 * key from metadata, starts MetaApi and registers an account-change listener. The signed-in
 * UserInfo is cached in currentUser: login2 reuses it when present, otherwise runs MetaApi.login,
 * and both paths report uid and sid to IFuseResponse through loginWithUserInfo. charge needs a
 * cached user, and the listener replaces or clears the cache and reports a logout.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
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

import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.common.MetaApi;
import com.meta.android.mpg.common.callback.OnExitCallback;
import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.payment.callback.PayResultCallback;
import com.meta.android.mpg.payment.model.PayInfo;

import org.json.JSONObject;

public class Leyuan233Channel extends ChannelAdapter {
    /**
     * Holds a user only when its sid is non-empty, as loginSuccess and onAccountChanged both check
     * this. Set to null on logout, on a failed sid check, and when no login has happened yet.
     */
    private UserInfo currentUser = null;
    
    @Override
    public String getChannelVersion() {
        return "3.0.1";
    }

    @Override
    public String getChannelName() {
        return "233leyuan";
    }

    @Override
    public void init2(Activity activity, KKKGameInitInfo initInfo, IFuseResponse response) {
        K3Logger.d(K3LogMode.INIT, "233leyuan init");
        super.init2(activity, initInfo, response);
        // Index 0 is read as the app id and index 1 as the access key. A null array or an empty
        // value fails init with -1, and the account listener is then never registered.
        String[] appParams = MetaDataUtil.get233LeyuanParams(activity);
        if (appParams == null) {
            K3Logger.d(K3LogMode.INIT, "233leyuan init -> 初始化失败，appParams空");
            if (fuseResponse != null)
                fuseResponse.onInit(-1, "初始化失败，appKey为空");
            return;
        }
        K3Logger.d(K3LogMode.INIT, "233leyuan init appParams count ->" + appParams.length);
        String mAppId = appParams[0];
        String mAppAccessKey = appParams[1];
        if (TextUtils.isEmpty(mAppAccessKey) || TextUtils.isEmpty(mAppId)) {
            K3Logger.d(K3LogMode.INIT, "233leyuan init -> 初始化失败，appKey为空");
            if (fuseResponse != null)
                fuseResponse.onInit(-1, "初始化失败，appKey为空");
            return;
        }
        K3Logger.d(K3LogMode.INIT, "233leyuan init. appKey set");
        MetaApi.initMetaSdk(activity, mAppAccessKey, mAppId, new InitCallback() {
            @Override
            public void onInitializeSuccess() {
                K3Logger.d(K3LogMode.INIT, "233leyuan onInitializeSuccess");
                if (fuseResponse != null)
                    fuseResponse.onInit(0, "初始化成功");
            }

            @Override
            public void onInitializeFail(int i, String s) {
                K3Logger.d(K3LogMode.INIT, "233leyuan onInitializeFail. code:" + i + " msg:" + s);
                if (fuseResponse != null)
                    fuseResponse.onInit(-1, "初始化失败");
            }
        });
        // Registered right after the init request, without waiting for onInitializeSuccess.
        MetaApi.registerAccountChangedListener(accountChangedListener);
    }

    @Override
    public void login2(Activity activity, LoginInfo loginInfo) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "233leyuan login");
        // A cached user skips the SDK login screen, and the fuse layer gets the same uid and sid
        // again as a fresh success.
        if (currentUser != null) {
            loginWithUserInfo(currentUser);
            return;
        }
        MetaApi.login(activity, new LoginResultCallback() {

            @Override
            public void loginSuccess(UserInfo userInfo) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "233leyuan login -> loginSuccess");
                // A success callback with no user or an empty sid is treated as a login failure
                // and clears the cache.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.sid)) {
                    currentUser = userInfo;
                    loginWithUserInfo(userInfo);
                }else {
                    currentUser = null;
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "233leyuan login -> loginSuccess. sid为空");
                    if (fuseResponse != null)
                        fuseResponse.onLogin(-1, "渠道登录失败，sid为空", null,null);
                }
            }

            @Override
            public void loginFail(int errorCode, String errorMsg) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "233leyuan login -> loginFail. errCode:" + errorCode + " errMsg:" + errorMsg);
                if (fuseResponse != null)
                    fuseResponse.onLogin(-1, "渠道登录失败", null,null);
            }
        });
    }

    /**
     * Reports a login with uid and sid in the JSON. userName is concatenated onto an empty string,
     * so a null name becomes the text "null". A null IResponse is passed, so any reply from the
     * fuse layer is not handled; exceptions are only logged.
     */
    public void loginWithUserInfo(UserInfo userInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", userInfo.uid);
            jsonObject.put("sid", userInfo.sid);
            ChannelLoginResult result = new ChannelLoginResult(jsonObject);
            result.userId = userInfo.uid;
            result.userName = "" + userInfo.userName;
            if (fuseResponse != null)
                fuseResponse.onLogin(0, "渠道登录成功", result, null);
        } catch (Exception e) {
            e.printStackTrace();
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "233leyuan login -> loginSuccess. Exception:" + e.getMessage());
        }
    }


    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject orderExt) {
        K3Logger.d(K3LogMode.PAY, "233leyuan charge");
        this.activity = activity;
        // Without a cached user, charge returns without calling onPayFinish.
        if (currentUser == null) {
            K3Logger.d(K3LogMode.PAY, "233leyuan charge. 未登录");
            return;
        }
        // One unit is always bought at the order amount, passed unchanged. The cached uid travels
        // as cp extra data.
        PayInfo payInfo = new PayInfo.Builder()
                .setCpOrderId(chargeInfo.getOrderId())
                .setProductCode(chargeInfo.getProductIdCp())
                .setProductName(chargeInfo.getProductName())
                .setPrice(chargeInfo.getAmount())
                .setProductCount(1)
                .setCpExtra(currentUser.uid)//透传cp数据
                .build();
        K3Logger.d(K3LogMode.PAY, "233leyuan charge. " + payInfo.toString());
        MetaApi.pay(this.activity, payInfo, new PayResultCallback() {

            @Override
            public void onPayResult(int i, String s) {
                K3Logger.d(K3LogMode.PAY, "233leyuan charge -> onPayResult. code:" + i + " msg:" + s);
                // Code 0 maps to 0 and any other code to -2. The SDK message is logged but not
                // forwarded.
                if (i == 0) {
                    if (fuseResponse != null)
                        fuseResponse.onPayFinish(0,null);
                } else {
                    if (fuseResponse != null)
                        fuseResponse.onPayFinish(-2,null);
                }
            }
        });
    }

    /**
     * Role events are not forwarded to MetaApi.
     */
    @Override
    public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {

    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {

    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {

    }

    private AccountChangedListener accountChangedListener = new AccountChangedListener() {
        @Override
        public void onAccountChanged(UserInfo userInfo) {
            K3Logger.d(K3LogMode.NONE, "233leyuan onAccountChanged");
            // Both branches report a logout so the game returns to login. When the new user has a
            // sid, the next login2 reuses it without showing the SDK login screen.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.sid)) {
                currentUser = userInfo;
            }else {
                currentUser = null;
                K3Logger.d(K3LogMode.NONE, "233leyuan onAccountChanged. sid为空");
            }
            if (fuseResponse != null)
                fuseResponse.onLogout(0, "账号注销");
        }

        @Override
        public void onAccountLogout() {
            K3Logger.d(K3LogMode.NONE, "233leyuan onAccountLogout");
            currentUser = null;
            if (fuseResponse != null)
                fuseResponse.onLogout(0, "账号注销");
        }
    };

    @Override
    public void onDestroy2(Activity activity) {
        // Unregisters the listener added in init2 so it no longer updates currentUser.
        this.activity = activity;
        MetaApi.unregisterAccountChangedListener(accountChangedListener);
    }

    /**
     * @return 是否有退出界面
     */
    @Override
    public boolean hasExitView() {
        return true;
    }

    @Override
    public boolean showExitView2(Activity paramActivity) {
        // fuseResponse.onExit is called only when MetaApi invokes exitGame, and always with code
        // 0.
        MetaApi.exitGame(paramActivity, new OnExitCallback() {
            @Override
            public void exitGame() {
                if (fuseResponse != null)
                    fuseResponse.onExit(0, "游戏退出");
            }
        });
        return true;
    }
}
