/*
 * Connects the LD SDK, reached through LdSdkManger, to the ChannelAdapter contract. init2 reads
 * four settings from metadata into fields and asks the SDK for user consent. Only when consent is
 * given does it initialise the SDK and report the result through fuseResponse.onInit; refused
 * consent is reported as an exit. Login, charge and exit each open an SDK view whose callback
 * passes a success or failure code to fuseResponse, and the login callback also relays account
 * switches and cancellations as logouts. All three role events go to sendRole, which submits role
 * data on a background thread, while resume, pause and destroy show, hide and release the SDK's
 * floating view.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LdmnqChannel extends ChannelAdapter {
    /**
     * The four settings are filled from MetaDataUtil.getLeiDianParams in array order 0 to 3 and
     * stay null if it returns null. They are read later inside the consent callback, and gameId is
     * also read by login2.
     */
    private String channel;
    private String sunChannel;
    private String gameId;
    private String appSecret;

    @Override
    public String getChannelVersion() {
        return "2.5.11";
    }

    @Override
    public String getChannelName() {
        return "ldmnq";
    }

    @Override
    public void init2(final Activity activity, KKKGameInitInfo info, IFuseResponse response) {
        K3Logger.d("ldmnq init");
        super.init2(activity, info, response);
        // The array must have at least four entries; a shorter array throws
        // ArrayIndexOutOfBoundsException on the reads below.
        String[] params = MetaDataUtil.getLeiDianParams(activity);
        if (params != null) {
            channel = params[0];
            sunChannel = params[1];
            gameId = params[2];
            appSecret = params[3];
        } else {
            // A null array is reported as init failure with code -1.
            K3Logger.d("ldmnq init -> params is null");
            if (this.fuseResponse != null) {
                this.fuseResponse.onInit(-1, "初始化失败，参数为空");
            }
        }

        // The actual SDK init runs only inside this consent callback, so onInit reaches the fuse
        // layer asynchronously, after init2 has returned.
        LdSdkManger.getInstance().checkUserEmpower(activity, null, new UserEmpowerCallback() {
            @Override
            public void callback(boolean success) {
                if (success) {
                    LdInfo ldInfo = new LdInfo();
                    ldInfo.channel = channel;
                    ldInfo.sunChannel = sunChannel;
                    ldInfo.gameId = gameId;
                    ldInfo.appSecret=appSecret;
                    // The secret is masked in the log as "***" when it is set and shown as empty
                    // otherwise.
                    K3Logger.d("ldmnq init -> GAME_ID: "+ldInfo.gameId+" CHANNEL: "+ldInfo.channel+" SUN_CHANNEL: "+ldInfo.sunChannel+" APP_SECRET: "+(TextUtils.isEmpty(ldInfo.appSecret) ? "" : "***"));
                    LdSdkManger.getInstance().init(activity, ldInfo, new InitCallBack() {
                        @Override
                        public void onSuccess() {
                            K3Logger.d("ldmnq init -> 初始化成功");
                            if (fuseResponse != null) {
                                fuseResponse.onInit(0, "初始化成功");
                            }
                        }

                        @Override
                        public void onFail(String s) {
                            K3Logger.d("ldmnq init -> 初始化失败. desc:" + s);
                            if (fuseResponse != null) {
                                fuseResponse.onInit(-1, "初始化失败");
                            }
                        }
                    });
                } else {
                    // Refused consent is reported as onExit(0), the same code showExitView2 uses
                    // for a confirmed exit, and this path sends no onInit.
                    K3Logger.d("ldmnq checkUserEmpower -> 退出游戏");
                    if (fuseResponse != null) {
                        fuseResponse.onExit(0,"退出游戏");
                    }
                }
            }
        });
    }

    @Override
    public void login2(final Activity activity, LoginInfo loginInfo) {
        K3Logger.d("ldmnq login");
        this.activity = activity;
        // The login view's callback also stays in use for account switches and cancellations that
        // happen after login.
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void loginSuccess(String userid, String time, String token) {

                // The login JSON holds useruid, gameid from metadata, user_token, timestamp and
                // platform_api_version 2. Only userId is set on the result; userName is left as
                // the ChannelLoginResult constructor sets it.
                JSONObject params = new JSONObject();
                try {
                    params.put("useruid", userid);
                    params.put("gameid",gameId);
                    params.put("user_token", token);
                    params.put("timestamp", time);
                    params.put("platform_api_version",2);

                    ChannelLoginResult channelLoginResult = new ChannelLoginResult(params);
                    channelLoginResult.userId = userid;

                    if (fuseResponse != null) {
                        fuseResponse.onLogin(0, "渠道登录成功", channelLoginResult, null);
                    }

                } catch (JSONException e) {
                    // If building the JSON fails, onLogin is never called for this login.
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String s) {
                K3Logger.d("ldmnq loginFail： " + s);
                if (fuseResponse != null) {
                    fuseResponse.onLogin(-1, "渠道登录失败", null, null);
                }
            }

            @Override
            public void loginLogout() {
                // Switching account from the floating view and cancelling the account are both
                // reported as onLogout(0) and differ only in their message.
                if (fuseResponse != null) {
                    fuseResponse.onLogout(0, "浮标切换账号");
                }
            }

            @Override
            public void accountCancellation() {
                if (fuseResponse != null) {
                    fuseResponse.onLogout(0, "注销账号");
                }
            }

            @Override
            public void exitGame() {

            }
        });
    }

    @Override
    public void charge(final Activity activity, KKKGameChargeInfo chargeInfo, JSONObject channelChargeParams) {
        this.activity = activity;
        LdPayInfo ldPayInfo = new LdPayInfo();
        ldPayInfo.orderId = chargeInfo.getOrderId();
        // The amount is passed as its unscaled decimal string, so 650 is sent as "650".
        ldPayInfo.amount = String.valueOf(chargeInfo.getAmount());
        // The product id comes from getProductIdCp rather than getProductId.
        ldPayInfo.productId = chargeInfo.getProductIdCp();
        // A null or empty des falls back to the product name.
        if (!TextUtils.isEmpty(chargeInfo.getDes())) {
            ldPayInfo.productDesc = chargeInfo.getDes();
        } else {
            ldPayInfo.productDesc = chargeInfo.getProductName();
        }
        ldPayInfo.productName = chargeInfo.getProductName();
        ldPayInfo.roleId = chargeInfo.getRoleId();
        ldPayInfo.roleName = chargeInfo.getRoleName();
        ldPayInfo.serverId = chargeInfo.getServerId();
        ldPayInfo.serverName = chargeInfo.getServerName();

        K3Logger.d("ldmnq charge -> orderId:" + chargeInfo.getOrderId()
                + ",amount:" + chargeInfo.getAmount()
                + ",productId:" + chargeInfo.getProductIdCp()
                + ",productDesc:" + ldPayInfo.productDesc
                + ",productName:" + chargeInfo.getProductName()
                + ",roleId:" + chargeInfo.getRoleId()
                + ",roleName:" + chargeInfo.getRoleName()
                + ",serverId:" + chargeInfo.getServerId()
                + ",serverName:" + chargeInfo.getServerName());

        // paySuccess ignores its message, order id and amount and reports only code 0.
        LdSdkManger.getInstance().showChargeView(this.activity, ldPayInfo, new PayCallback() {
            @Override
            public void paySuccess(String msg, String orderId, String amount) {
                if (fuseResponse != null) {
                    fuseResponse.onPayFinish(0, null);
                }
            }

            @Override
            public void payFail(String msg) {
                K3Logger.d("ldmnq payFail: " + msg);
                if (fuseResponse != null) {
                    fuseResponse.onPayFinish(-2, null);
                }
            }

            // Cancellation is reported through onPayFinish with the same code as a failed payment.
            @Override
            public void payCancel() {
                K3Logger.d("ldmnq payCancel ");
                if (fuseResponse != null) {
                    fuseResponse.onPayFinish(-2, null);
                }
            }
        });
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
        sendRole(activity, kkkGameRoleData);
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
        sendRole(activity, kkkGameRoleData);
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
        sendRole(activity, kkkGameRoleData);
    }

    private void sendRole(final Activity activity, final KKKGameRoleData kkkGameRoleData) {
        K3Logger.d("ldmnq sendRole");
        // Runs on a fresh thread with its own Looper, presumably so the SDK callback can be posted
        // to it; Looper.loop() blocks until the SDK callback arrives and quits the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                LdGameInfo ldGameInfo = new LdGameInfo();
                // The uid comes from the inherited getUserId() at the time this thread runs.
                ldGameInfo.uid = getUserId();
                ldGameInfo.serverId = kkkGameRoleData.getServerId();
                ldGameInfo.serverName = kkkGameRoleData.getServerName();
                ldGameInfo.roleId = kkkGameRoleData.getRoleId();
                ldGameInfo.roleName = kkkGameRoleData.getRoleName();
                ldGameInfo.roleType = kkkGameRoleData.getProfession();

                ldGameInfo.level = kkkGameRoleData.getRoleLevel();
                // VIP level and power that do not parse as integers, including null, default to 0.
                int vipLevel = 0;
                try {
                    vipLevel = Integer.parseInt(kkkGameRoleData.getVipLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ldGameInfo.vipLevel = vipLevel;
                int power = 0;
                try {
                    power = Integer.parseInt(kkkGameRoleData.getPower());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ldGameInfo.powerNum = power;
                // Money is always sent as an empty string.
                ldGameInfo.money = "";
                ldGameInfo.partyName = kkkGameRoleData.getPartyName();
                // The enterGame result is only logged; nothing is forwarded to the fuse layer.
                LdSdkManger.getInstance().enterGame(activity, ldGameInfo, new EntryCallback() {
                    @Override
                    public void callback(int i, String s) {
                        K3Logger.d("ldmnq sendRole -> code = " + i + " msg = " + s);
                        // Quitting the looper lets Looper.loop() below return, so the thread can
                        // finish.
                        if (looper != null) {
                            looper.quit();
                        }
                    }
                });
                Looper.loop();
            }
        }).start();
    }

    @Override
    public boolean hasExitView() {
        // This always returns true because showExitView2 always opens the SDK's exit dialog.
        return true;
    }

    @Override
    public boolean showExitView2(final Activity activity) {
        K3Logger.d("ldmnq showExitView");
        // The dialog is opened on the main thread through K3MainThreadExecutor, and true is
        // returned at once, before the user answers.
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
                    @Override
                    public void onFinish(int code, String msg) {
                        K3Logger.d("ldmnq showExitView -> onFinish : code = " + code + " , msg = " + msg);
                        // Only code 0 reports an exit; any other code sends nothing to the fuse
                        // layer.
                        if (code == 0) {
                            if (fuseResponse != null) {
                                fuseResponse.onExit(0, "游戏退出");
                            }
                        }
                    }
                });
            }
        });

        return true;
    }

    @Override
    public void onResume2(Activity activity) {
        this.activity = activity;
        // Showing the floating view here is paired with hiding it in onPause2.
        LdSdkManger.getInstance().showFloatView(activity);
    }

    @Override
    public void onPause2(Activity activity) {
        this.activity = activity;
        LdSdkManger.getInstance().hideFlowView(activity);
    }

    @Override
    public void onDestroy2(Activity activity) {
        this.activity = activity;
        // The SDK's resources are released when the activity is destroyed.
        LdSdkManger.getInstance().DoRelease(activity);
    }

}
