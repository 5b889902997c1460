/*
 * Connects LenovoGameApi to the ChannelAdapter contract. init2 initialises the API with an app id
 * and key from metadata and reports success at once. login2 runs the API's auto-login and forwards
 * its token, charge builds a GamePayRequest and maps the pay result code to onPayFinish, and
 * showExitView2 opens the API's quit dialog. Every outcome goes to the inherited fuseResponse,
 * while the role-event methods only record the current activity.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.util.Log;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;

import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IAuthResult;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LenovoChannel extends ChannelAdapter {

    @Override
    public String getChannelVersion() {
        return "3.3.0";
    }

    @Override
    public String getChannelName() {
        return "lenovo";
    }

    @Override
    public void init2(Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse fuseResponse) {
        K3Logger.d(K3LogMode.INIT, "lenovo init");

        super.init2(activity, gameInitInfo, fuseResponse);

		// The app id and app key are both read through MetaDataUtil.
		String appId = MetaDataUtil.getLenovoAppId(activity);
		String appKey = MetaDataUtil.getAppkey(activity);
		LenovoGameApi.doInit(activity, appId, appKey);

        // Success is reported right after doInit returns, without waiting for any callback from
        // it.
        if (this.fuseResponse != null) {
            this.fuseResponse.onInit(0, "初始化成功");
        }
    }

    @Override
    public void login2(final Activity activity, LoginInfo loginInfo) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "lenovo login");

        this.activity = activity;
        LenovoGameApi.doAutoLogin(activity, new IAuthResult() {

            @Override
            public void onFinished(boolean success, String lpsust) {
                // On success, the lpsust token is forwarded with the fixed realm
                // "android.game.com", and no user id or name is set on the result.
                if (success) {
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "lenovo onFinished " + success);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("lpsust", lpsust);
                        jsonObject.put("realm", "android.game.com");

                        if (fuseResponse != null) {
                            fuseResponse.onLogin(0, "渠道登录成功", new ChannelLoginResult(jsonObject), null);
                        }
                    } catch (JSONException e) {
                        // If building the JSON fails, onLogin is never called for this login.
                        e.printStackTrace();
                    }
                } else {
                    if (fuseResponse != null) {
                        fuseResponse.onLogin(-1, "渠道登录失败", null, null);
                    }
                }
            }
        });
    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject channelChargeParams) {
        K3Logger.d(K3LogMode.PAY, "lenovo charge");

        this.activity = activity;

        GamePayRequest request = new GamePayRequest();
        try {
            // This line logs through android.util.Log with tag K3Log instead of K3Logger.
            Log.i("K3Log", "chargeInfo.getProductId() = " + chargeInfo.getProductId());

            // waresid 商品编码
            request.addParam("waresid", chargeInfo.getProductId());

            // exorderno 商户订单号
            request.addParam("exorderno", chargeInfo.getOrderId());

            // price 商品金额
            request.addParam("price", chargeInfo.getAmount());

            // The private info field is always the fixed string "none".
            request.addParam("cpprivateinfo", "none");

            LenovoGameApi.doPay(this.activity, "", request, new IPayResult() {

                @Override
                public void onPayResult(int resultCode, String signType, String resultInfo) {
                    // Result code 1001 becomes onPayFinish(0); 1003 and every other code become
                    // onPayFinish(-2), and 1003 additionally logs a cancel message.
                    switch (resultCode) {
                        case 1001:
                            if (fuseResponse != null) {
                                fuseResponse.onPayFinish(0, null);
                            }
                            break;
                        case 1003:
                            if (fuseResponse != null) {
                                fuseResponse.onPayFinish(-2, null);
                            }
                            K3Logger.d("return cancel");
                            break;
                        default:
                            K3Logger.d("支付失败");
                            if (fuseResponse != null) {
                                fuseResponse.onPayFinish(-2, null);
                            }
                            break;
                    }

                }
            });

        } catch (final Exception e) {
            // Any exception while building or starting the payment is logged and shown as a long
            // toast on the main thread, and no onPayFinish is sent.
            K3Logger.d(K3LogMode.PAY, "lenovo charge. exception: " + e.getMessage());
            K3MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    K3ToastUtils.showLong(LenovoChannel.this.activity, "支付参数异常");
                }
            });
            e.printStackTrace();
        }

    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData kkkGameRoleData) {
        // The role events only record the activity; no role data is sent to the API.
        this.activity = activity;
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
    }

    @Override
    public boolean hasExitView() {
        return true;
    }

    @Override
    public boolean showExitView2(Activity activity) {
        this.activity = activity;

        // Only a successful quit reports onExit(0); otherwise nothing is sent, and true is
        // returned before the user answers.
        LenovoGameApi.doQuit(activity, new IAuthResult() {
            @Override
            public void onFinished(boolean success, String sid) {
                if (success) {
                    if (fuseResponse != null) {
                        fuseResponse.onExit(0, "游戏退出");
                    }
                }
            }

        });

        return true;
    }


}
