/*
 * Connects TapLoginHelper to ChannelAdapter. init2 reads a client id and a test flag. login2
 * registers loginCallback and starts login with the public_profile scope. A successful login,
 * after a test-qualification check when test mode is on, goes to finishTapLogin, which packs the
 * current profile and token into a ChannelLoginResult. charge forwards to ChannelPayHelper only
 * for charge type 1, the role hooks do nothing, and no exit view is offered.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.draritro.component.tools.category.K3JSONObjectCategoryKt;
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
import cn.draritro.gamesdk.channel.util.ChannelPayHelper;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapChannel extends ChannelAdapter {
    /**
     * Set only by init2 and false until then, so a login before a successful init skips the
     * qualification check.
     */
    private boolean isTestMode = false;

    @Override
    public String getChannelVersion() {
        return "3.9.0";
    }

    @Override
    public String getChannelName() {
        return "taptap";
    }

    @Override
    public void init2(Activity activity, KKKGameInitInfo paramsMap, IFuseResponse fuseResponse) {
        K3Logger.d(K3LogMode.NONE, "taptap init");
        super.init2(activity, paramsMap, fuseResponse);

        String[] appIdAndAppKey = MetaDataUtil.getTaptapParams(activity);
        // Exactly two values are needed, a client id and a test flag; a null array or any other
        // length reports init code -1.
        if (appIdAndAppKey == null || appIdAndAppKey.length != 2) {
            K3Logger.d(K3LogMode.NONE, "taptap init fail");
            if (this.fuseResponse != null) {
                this.fuseResponse.onInit(-1, "初始化失败，获取参数失败");
            }
            return;
        }

        final String clientId = appIdAndAppKey[0];
        // Only the exact text "1" turns test mode on; for example ["id","0"] or ["id","true"]
        // leaves it off.
        isTestMode = TextUtils.equals(appIdAndAppKey[1], "1");

        TapLoginHelper.init(activity,clientId);

        if (this.fuseResponse != null) {
            this.fuseResponse.onInit(0, "初始化成功");
        }
    }

    @Override
    public void login2(Activity activity, LoginInfo loginInfo) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap login");

        // 调用TapTap登录，默认获取用户基本信息
        TapLoginHelper.registerLoginCallback(loginCallback);
        // The callback is registered again on every login before the login starts. public_profile
        // is the only scope requested.
        TapLoginHelper.startTapLogin(activity, new String[]{
                "public_profile"
        });
    }

    /**
     * TapTap登录结果回调
     */
    TapLoginHelper.TapLoginResultCallback loginCallback = new TapLoginHelper.TapLoginResultCallback() {
        @Override
        public void onLoginSuccess(AccessToken token) {
            //登录成功
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap login -> onLoginSuccess");
            if (isTestMode) {
                checkTestQualification();
            } else {
                finishTapLogin();
            }
        }

        @Override
        public void onLoginCancel() {// 用户取消了登录
            // Cancelling is only logged, and fuseResponse gets no onLogin call.
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap login -> onLoginCancel");
        }

        @Override
        public void onLoginError(AccountGlobalError e) { // 登录失败
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap login -> AccountGlobalError. " + e.getMessage());
            if (fuseResponse != null) {
                fuseResponse.onLogin(-1, "渠道登录失败", null,null);
            }
        }

    };

    private void checkTestQualification() {
        // 检查当前登录用户是否具有测试资格
        TapLoginHelper.getTestQualification(new Api.ApiCallback<Boolean>() {
            /*
                这里会确认该玩家是否通过TapTap测试资格，只有通过的用户具备登录游戏的能力
             */
            @Override
            public void onSuccess(Boolean qualification) {
                handleQualification(qualification);
            }

            // A qualified player gets a toast and then finishTapLogin. An unqualified player gets
            // a toast only, with no onLogin call.
            public void handleQualification(Boolean qualification) {
                if (qualification) {
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap testQualification -> 该玩家已具有篝火测试资格.");
                    Toast.makeText(activity, "该玩家已具有篝火测试资格", Toast.LENGTH_SHORT).show();
                    finishTapLogin();
                } else {
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap testQualification -> 该玩家不具备篝火测试资格，拦截登录");
                    Toast.makeText(activity, "该玩家不具备篝火测试资格，无法登录游戏", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap testQualification -> onError. " + e.getMessage());
                // A check error also shows only a toast and leaves the login unreported.
                Toast.makeText(activity, "服务端检查出错或者网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * If any read throws, for example because the profile is null, the JSON keeps only the keys
     * already put. Success code 0 is still reported with that partial JSON; a null profile gives
     * an empty object.
     */
    private void finishTapLogin() {
        JSONObject json = new JSONObject();
        try {
            AccessToken token = TapLoginHelper.getCurrentAccessToken();
            Profile profile = TapLoginHelper.getCurrentProfile();
            json.put("openid", profile.getOpenid());
            json.put("unionid", profile.getUnionid());
            json.put("kid", token.kid);
            json.put("access_token", token.access_token);
            json.put("token_type", token.token_type);
            json.put("mac_key", token.mac_key);
            json.put("mac_algorithm", token.mac_algorithm);

        } catch (Exception e) {
            e.printStackTrace();
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap commonLogin exception: " + e.getMessage());
        }
        if (fuseResponse != null) {
            fuseResponse.onLogin(0, "渠道登录成功", new ChannelLoginResult(json),null);
        }
    }

    @Override
    public void reLogin(Activity activity) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "taptap reLogin");
        TapLoginHelper.logout();
        if (fuseResponse != null) {
            fuseResponse.onLogout(0, "账号登出");
        }
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData gameRole) {
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData gameRole) {
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRole) {
    }

    /**
     * Both are fields, so they persist across charges. If a later ext_info lacks "channel", the
     * previous values are used; when no charge has set them, they are 0.
     */
    private int chargeType;
    private int payChannelId;

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject ext_info) {
        K3Logger.d(K3LogMode.PAY, "taptap charge");
        this.activity = activity;
        // A null chargeInfo or ext_info returns without any onPayFinish call.
        if (chargeInfo == null || ext_info == null) {
            return;
        }
        try {
            if (K3JSONObjectCategoryKt.hasJsonKey(ext_info, "channel")) {
                // 成功获取则表示获取支付渠道配置
                JSONObject jsonObject = ext_info.getJSONObject("channel");
                chargeType = jsonObject.getInt("charge_type");
                payChannelId = jsonObject.getInt("pay_channel_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        K3Logger.d(K3LogMode.PAY, "taptap charge. chargeType=" + chargeType + " payChannelId=" + payChannelId);

        // Only charge type 1 is forwarded. Any other value, including the default 0, does nothing
        // and reports no pay result.
        if (chargeType == 1) {
            ChannelPayHelper.pay(activity, chargeInfo, payChannelId);
        }
    }

    @Override
    public boolean hasExitView() {
        return false;
    }

    @Override
    public boolean showExitView2(Activity activity) {
        return false;
    }
}
