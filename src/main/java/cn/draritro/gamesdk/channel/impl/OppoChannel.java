/*
 * Connects the GameCenterSDK to ChannelAdapter for init, login, payment, role reporting, exit and
 * the forum page, passing results back through fuseResponse. Login is a chain of asynchronous
 * calls: doLogin, doGetTokenAndSsoid, doGetUserInfo, doGetVerifiedInfo, then finishLogin. The
 * callbacks share state through the token, ssoid and userName fields. doGetUserInfo's callback
 * writes ad info into the config captured by init2, so that ad data depends on init2 having run
 * before login2. The token and ssoid are fetched again after login, on each charge and on role
 * login, so later callers see the newest pair.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.dialog.K3TipsDialog;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.Config;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoChannel extends ChannelAdapter {


    /**
     * Token from the latest successful doGetTokenAndSsoid reply. It is written by login2 and by
     * every refresh, and read by fetchUserInfo and finishLogin.
     */
    private String token;
    /**
     * Channel account id. It becomes both the userId and the "ssoid" entry of the login result,
     * and each refresh may replace it.
     */
    private String ssoid;
    /**
     * Set from the user-info reply, with an empty string when the key is absent. If that reply
     * fails to parse, the previous value is kept, which is null on the first login.
     */
    private String userName;

    /**
     * Captured in init2. fetchUserInfo later replaces its extAd when the user-info reply carries
     * ad fields.
     */
    private Config config;

    @Override
    public String getChannelVersion() {
        return "6070105";
    }

    @Override
    public String getChannelName() {
        return "oppo";
    }

    @Override
    public void init2(Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse fuseResponse) {
        super.init2(activity, gameInitInfo, fuseResponse);

        config = gameInitInfo.getConfig();
        String[] appIdAndKey = MetaDataUtil.getAppIdAppKey(activity);

        // Only element 0 (the app id) is passed to the SDK. A null array reports init code -1 and
        // skips GameCenterSDK.init entirely.
        if (appIdAndKey == null) {
            if (this.fuseResponse != null) {
                this.fuseResponse.onInit(-1, "初始化失败，参数为空");
            }
            return;
        }
        GameCenterSDK.init(appIdAndKey[0], activity);
        if (this.fuseResponse != null) {
            this.fuseResponse.onInit(0, "初始化成功");
        }
    }

    /**
     * Runs the first two steps of the login chain. Every failure along the chain reports onLogin
     * -1 with a differently numbered message (1 to 7), so a log shows which stage stopped.
     */
    @Override
    public void login2(Activity activity, LoginInfo loginInfo) {
        // Kept in the field because the verified-info callback later passes this field to
        // showExitDialog.
        this.activity = activity;
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "doLogin.onSuccess " + s);
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws when a key is missing, so a reply such as
                            // {"token":"t"} ends in failure 1 and fetchUserInfo is never called.
                            token = jsonObject.getString("token");
                            ssoid = jsonObject.getString("ssoid");
                            K3Logger.d(K3LogMode.LOGIN_REGISTER, "doLogin -> doGetTokenAndSsoid.onSuccess"
                                    + " , ssoid = " + ssoid);
                            fetchUserInfo();
                        } catch (JSONException e) {
                            K3Logger.d(K3LogMode.LOGIN_REGISTER, "doLogin -> doGetTokenAndSsoid.onSuccess，json解析异常:" + s);
                            e.printStackTrace();
                            if (fuseResponse != null) {
                                fuseResponse.onLogin(-1, "渠道登录失败1，json解析异常", null,null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "doLogin -> doGetTokenAndSsoid.onFailure. resultMsg:" + s + " resultCode:" + i);
                        if (fuseResponse != null) {
                            fuseResponse.onLogin(-1, "渠道登录失败2，resultCode:" + i + " resultMsg:" + s, null,null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String s, int i) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "doLogin.onFailure，resultCode:" + i + " resultMsg:" + s);
                if (fuseResponse != null) {
                    fuseResponse.onLogin(-1, "渠道登录失败3，resultCode:" + i + " resultMsg:" + s, null,null);
                }
            }
        });
    }

    /**
     * Must run only after token and ssoid are set, since it builds its request from those fields.
     * A parse failure of the user-info reply is only logged, and the chain still moves on to
     * doGetVerifiedInfo.
     */
    private void fetchUserInfo(){
        GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token,ssoid), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "doGetUserInfo.onSuccess, " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    userName = jsonObject.optString("userName", "");

                    // Only keys that are present are copied. channel is read as an int and stored
                    // as text, so {"channel":5,"adId":"a1"} becomes {"channel":"5","adId":"a1"}. A
                    // non-numeric channel throws, is logged below, and leaves extAd unchanged.
                    if (jsonObject.has("channel") || jsonObject.has("adId")) {
                        // 封装成ext_ad的格式
                        JSONObject ext_adJson = new JSONObject();
                        if (jsonObject.has("channel"))
                            ext_adJson.put("channel", String.valueOf(jsonObject.getInt("channel")));
                        if (jsonObject.has("adId"))
                            ext_adJson.put("adId", jsonObject.getString("adId"));

                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "init ext_ad : " + ext_adJson);
                        config.extAd = ext_adJson;
                    } else {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "未获取到oppo投放广告信息");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "doGetUserInfo.onSuccess, json解析异常");
                }

                // 获取实名认证信息
                GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            K3Logger.d(K3LogMode.LOGIN_REGISTER, "doGetUserInfo -> doGetVerifiedInfo.onSuccess, " + s);
                            // The reply is taken as a bare integer age, so "18" gives
                            // finishLogin(userName, 18). Non-numeric text throws, and the broad
                            // catch reports failure 4.
                            int age = Integer.parseInt(s);
                            finishLogin(userName, age);
                        } catch (Exception e) {
                            K3Logger.d(K3LogMode.LOGIN_REGISTER, "doGetUserInfo -> doGetVerifiedInfo.onSuccess, json解析异常");
                            e.printStackTrace();
                            if (fuseResponse != null) {
                                fuseResponse.onLogin(-1, "渠道登录失败4，json解析异常", null,null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "doGetVerifiedInfo.onFailure, resultMsg:" + s + ", resultCode:" + i);
                        // Code 1012 still lets login finish, with age 0. Code 1013 blocks the game
                        // and exits. Any other code reports a login failure.
                        if (i == 1012) {
                            finishLogin(userName, 0);
                        } else if (i == 1013) {
                            // 实名认证失败，不允许继续游戏
                            if (fuseResponse != null) {
                                fuseResponse.onLogin(-1, "渠道登录失败5，" + "实名认证失败，不允许继续游戏", null,null);
                            }
                            // Uses the activity field, which holds the Activity last passed to
                            // login2, charge, a role hook or showExitView2.
                            showExitDialog(activity, "实名认证失败，不允许继续游戏");
                        } else if (fuseResponse != null) {
                            fuseResponse.onLogin(-1, "渠道登录失败7，resultCode:" + i + " resultMsg:" + s, null,null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String s, int i) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "doGetUserInfo.onFailure, resultMsg:" + s + ", resultCode:" + i);
                if (fuseResponse != null) {
                    fuseResponse.onLogin(-1, "渠道登录失败6，resultCode:" + i + " resultMsg:" + s, null,null);
                }
            }
        });
    }

    /**
     * Packs token, ssoid and age into the JSON given to ChannelLoginResult; for result code 1012
     * that is age 0. Any exception here is only logged, so no onLogin call is made in that case.
     */
    private void finishLogin(String userName, int age) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("ssoid", ssoid);
            json.put("age", age);

            ChannelLoginResult result = new ChannelLoginResult(json);
            result.userId = ssoid;
            result.userName = userName;

            if (fuseResponse != null) {
                fuseResponse.onLogin(0, "渠道登录成功", result,null);
            }

            // 登录成功后刷新一次token和ssoid
            refreshTokenAndSsoid("commonLogin");
        } catch (Exception e) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "commonLogin异常，" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * tag only labels log lines. On failure both fields keep their old values. token is written
     * before ssoid is read, so a reply with a token but no ssoid updates only token.
     */
    private void refreshTokenAndSsoid(String tag){
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    token = jsonObject.getString("token");
                    String newssoid = jsonObject.getString("ssoid");
                    // Used only in the log, to show whether the account id changed across the
                    // refresh.
                    String desc = TextUtils.equals(newssoid, ssoid) ? "（相同）" : "（不相同）";
                    ssoid = newssoid;

                    K3Logger.d(K3LogMode.LOGIN_REGISTER, tag + " -> doGetTokenAndSsoid.onSuccess" +
                            ", ssoid = " + ssoid + desc);
                } catch (JSONException e) {
                    e.printStackTrace();
                    K3Logger.e(K3LogMode.LOGIN_REGISTER, tag + " -> doGetTokenAndSsoid.onSuccess json解析异常:" + response);
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                K3Logger.e(K3LogMode.LOGIN_REGISTER, tag + " -> doGetTokenAndSsoid.onFailure resultMsg:" + resultMsg +
                        " resultCode:" + resultCode);
            }
        });
    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject ext_info) {
        K3Logger.d(K3LogMode.PAY, "oppo charge");
        this.activity = activity;

        // Order id, callback info and amount go straight from chargeInfo into PayInfo.
        PayInfo info = new PayInfo(chargeInfo.getOrderId(), chargeInfo.getCallBackInfo(), chargeInfo.getAmount());
        // The description falls back to the product name when getDes() is null or empty.
        info.setProductDesc(!TextUtils.isEmpty(chargeInfo.getDes()) ? chargeInfo.getDes() : chargeInfo.getProductName());
        info.setProductName(chargeInfo.getProductName());
        info.setCallbackUrl(chargeInfo.getChannelNotifyUrl());

        // Success reports pay code 0 and any failure reports -2. Neither call passes data, and the
        // SDK's message and code appear only in the log.
        GameCenterSDK.getInstance().doPay(activity, info, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                K3Logger.d(K3LogMode.PAY, "oppo charge -> onSuccess");
                if (fuseResponse != null) {
                    fuseResponse.onPayFinish(0, null);
                }
            }

            @Override
            public void onFailure(String s, int i) {
                K3Logger.d(K3LogMode.PAY, "oppo charge -> onFailure , msg : " + s + " , code : " + i);
                if (fuseResponse != null) {
                    fuseResponse.onPayFinish(-2, null);
                }
            }
        });
        // 再次获取token与ssoid

        refreshTokenAndSsoid("charge");
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData gameRole) {
        this.activity = activity;

        reportUserGameInfo(activity, gameRole);
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData gameRole) {
        this.activity = activity;

        // 刷新token和ssoid
        refreshTokenAndSsoid("roleLogin");

        reportUserGameInfo(activity, gameRole);

    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRole) {
        this.activity = activity;

        reportUserGameInfo(activity, gameRole);
    }

    /**
     * The role level must be numeric text, because Integer.valueOf throws NumberFormatException on
     * anything else and that exception reaches the role hook's caller. The last two arguments are
     * the fixed "default" and null. Success and failure are only logged.
     */
    private void reportUserGameInfo(Activity activity, KKKGameRoleData gameRole) {
        GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(
                gameRole.getRoleId(),
                gameRole.getRoleName(),
                Integer.valueOf(gameRole.getRoleLevel()),
                gameRole.getServerId(),
                gameRole.getServerName(),
                "default",
                null
        ), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "doReportUserGameInfoData.onSuccess.resultMsg");
            }

            @Override
            public void onFailure(String s, int i) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "doReportUserGameInfoData , onFailure msg = " + s);
            }
        });
    }

    @Override
    public boolean hasExitView() {
        return true;
    }

    @Override
    public boolean showExitView2(Activity activity) {
        this.activity = activity;
        // fuseResponse.onExit(0) fires only when the SDK calls exitGame; this method returns true
        // at once, without waiting.
        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                // 渠道sdk退出
                if (fuseResponse != null) {
                    fuseResponse.onExit(0, "游戏退出");
                }
            }
        });

        return true;
    }

    @Override
    public void onDestroy2(Activity activity) {
        AppUtil.exitGameProcess(activity);
    }

    @Override
    public boolean openForumPageEnable(Activity activity) {
        return true;
    }

    /**
     * Uses the activity parameter rather than the field to open the address. A failure is only
     * logged, and fuseResponse is not told in either case.
     */
    @Override
    public void openForumPage(Activity activity) {
        GameCenterSDK.getInstance().doGetForumUrl(new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                K3Logger.d("callOppoForum onSuccess msg = " + s);
                // The answer is the forum's address, which the browser opens.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
            }

            @Override
            public void onFailure(String s, int i) {
                K3Logger.d("callOppoForum onFailure msg = " + s + " code = " + i);
            }
        });
    }

    /**
     * 弹出提示框并退出游戏
     *
     * @param content 显示的提示内容
     */
    private void showExitDialog(final Activity activity, String content) {
        // Cancelling and outside-touch dismissal are turned off, which leaves the button as the
        // way out. The button finishes the activity unless it is already finishing, then ends the
        // process with System.exit(0).
        K3TipsDialog tipsDialog = new K3TipsDialog(activity);
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setTitle("");
        tipsDialog.setContent(content);
        tipsDialog.setButtonText("知道了");
        tipsDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                System.exit(0);
            }
        });
        tipsDialog.show();
    }

}
