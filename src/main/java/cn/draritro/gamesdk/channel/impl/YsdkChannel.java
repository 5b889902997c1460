/*
 * Connects the game's fused SDK layer to YSDK for init, login, payment, role reporting and
 * anti-addiction prompts, returning results through the inherited fuseResponse. Setup happens in
 * attachBaseContext, which reads the channel id, and init2, which parses metadata parameters,
 * starts YSDK and loads the agreement links that login2 later shows. A successful login stores
 * openId and loginType, and charge later reads both: it checks that openId still matches YSDK's
 * login record, then pays from the YSDK balance or recharges. Logout clears openId, so payments
 * fail verification until the next login. Anti-addiction callbacks are moved to the main thread
 * and show at most one blocking window at a time.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.other.K3ScreenCaptureUtils;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.view.dialog.K3TipsDialog;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;
import cn.draritro.gamesdk.channel.util.ChannelPayHelper;
import cn.draritro.gamesdk.channel.util.JsonUtil2;
import cn.draritro.gamesdk.channel.util.YsdkPayUtil;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YsdkChannel extends ChannelAdapter {
    /**
     * App keys, zone id and appId come from the metadata array in init2; the QQ or WeChat key is
     * picked in onLoginSuccess by login platform.
     */
    private String wxAppKey;
    private String qqAppKey;
    private String zoneId;
    private K3TipsDialog tipsDialog;
    /**
     * Read in attachBaseContext and mapped by getChannelName to the channel name sent with payment
     * reports.
     */
    private int platformChannelId;

    private String appId;
    /**
     * Set on a successful login and cleared by logout; isUserVerified compares it with YSDK's
     * login record before every charge.
     */
    private String openId;
    /**
     * Holds "test" when metadata slot 5 is "1" and "online" otherwise; it is sent as "type" in the
     * login and order JSON and passed to the pay helpers.
     */
    private String environment;// 支付环境

    /**
     * Coins per yuan, first taken from the init info and overwritten by each charge's own rate.
     */
    protected int rate;

    private String serviceAgreementUrl;
    private String privacyPolicyUrl;
    private String shareListUrl;
    private String personalInfoListUrl;
    /**
     * Set while an anti-addiction dialog or web window is open and cleared by its button, so a
     * second callback meanwhile is dropped instead of stacking a second window.
     */
    private boolean antiAddictShowing = false;
    /**
     * "qq" or "wx" after a login on platform 1 or 2; it stays unchanged for any other platform
     * value.
     */
    private String loginType;
    /**
     * Filled by charge and read later by the recharge pay listener, so it holds the notify URL of
     * the most recent charge.
     */
    private String notifyUrl;

    @Override
    public String getChannelVersion() {
        return "2.2.4";
    }

    @Override
    public String getChannelName() {
        // Maps platform channel 33 to "qq3k" and 86 to "chmsdk"; any other id gives null, and that
        // null is what the pay helpers then receive.
        return switch (platformChannelId) {
            case 33 -> "qq3k";
            case 86 -> "chmsdk";
            default -> null;
        };
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        // Read here, before init2, so getChannelName already works in every later call.
        platformChannelId = MetaDataUtil.getPlatformChannelId(context);
    }

    @Override
    public void init2(Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse fuseResponse) {
        super.init2(activity, gameInitInfo, fuseResponse);
        String[] ysdkParms = MetaDataUtil.getYsdkParams(activity);
        // Exactly six slots are expected; with any other count init fails with -1 and YSDK is
        // never started, so later calls run without its setup.
        if (ysdkParms.length != 6) {
            if (null != this.fuseResponse) {
                this.fuseResponse.onInit(-1, "初始化失败，参数错误");
            }
            return;
        }

        appId = ysdkParms[0];
        qqAppKey = ysdkParms[1];
        wxAppKey = ysdkParms[3];
        zoneId = ysdkParms[4];
        // A slot-5 value of "1" selects the test environment; any other value, including an empty
        // one, selects online.
        environment = TextUtils.equals(ysdkParms[5], "1") ? "test" : "online";
        rate = gameInitInfo.getRate();
        K3Logger.d(K3LogMode.INIT, "ysdk init. 游戏汇率：" + rate + " 配置参数：" + Arrays.toString(ysdkParms));

        // YSDK is started before the agreement links are read, and a failure while reading the
        // links does not stop init from reporting success.
        startYsdk(activity);

        // 读取各隐私政策链接
        try {

            // The links are stored before init as a JSON string; a missing or unparsable value
            // falls into the catch below, and the four URL fields stay unset.
            String urls = K3FileHelper.getStringFromSp(activity, "before_init_priavcy_urls",
                "urls", null);
            JSONObject urlsObj = new JSONObject(urls);
            serviceAgreementUrl = urlsObj.optString("xieyi_url");
            privacyPolicyUrl = urlsObj.optString("yinsi_url");
            shareListUrl = urlsObj.optString("share_url");
            personalInfoListUrl = urlsObj.optString("person_url");

            K3Logger.d(K3LogMode.INIT, "ysdk init. mXieyiUrl=" + serviceAgreementUrl);
            K3Logger.d(K3LogMode.INIT, "ysdk init. mYinsiUrl=" + privacyPolicyUrl);
            K3Logger.d(K3LogMode.INIT, "ysdk init. mShareUrl=" + shareListUrl);
            K3Logger.d(K3LogMode.INIT, "ysdk init. mPersonUrl=" + personalInfoListUrl);
        } catch (Exception e) {
            e.printStackTrace();
            K3Logger.d(K3LogMode.INIT, "ysdk init. 读取各隐私政策链接失败");
        }

        // Success is reported even when the links could not be read; login2 then passes those
        // unset URLs to YSDK.
        if (null != this.fuseResponse) {
            this.fuseResponse.onInit(0, "初始化成功");
        }
    }

    private void startYsdk(Activity activity) {
        // YSDK is given the class name of the activity that started init, then initialised, then
        // set up with listeners, and start is called last, after all of them are registered.
        YSDKApi.setMainActivity(activity.getClass().getName());
        YSDKApi.init();
        // The crash-report hooks add no binary data and send one text line stamped with the
        // current local time.
        BuglyListener buglyListener = new BuglyListener() {
            @Override
            public byte[] OnCrashExtDataNotify() {
                return null;
            }

            @Override
            public String OnCrashExtMessageNotify() {
                Log.d("K3Log", "OnCrashExtMessageNotify called");
                final Date now = new Date();
                return "new Upload extra crashing message for bugly on " + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                    .format(now);
            }
        };
        YSDKApi.setBuglyListener(buglyListener);
        AntiRegisterWindowCloseListener antiRegisterWindowCloseListener = new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                // Uses the activity field, which login2 sets, rather than the activity passed to
                // startYsdk.
                K3ToastUtils.showLong(YsdkChannel.this.activity, "请重新登录游戏");
            }
        };
        YSDKApi.setAntiRegisterWindowCloseListener(antiRegisterWindowCloseListener);
        YSDKApi.setAntiAddictLogEnable(true);
        // Screen captures for YSDK sharing come from the activity that was passed to init2.
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {
                return K3ScreenCaptureUtils.doCapture(activity);
            }
        });
        IShareApi shareApi = ShareApi.getInstance();
        // The share callback is registered only when ShareApi returns an instance; its results are
        // only logged.
        if (shareApi != null) {
            shareApi.regShareCallBack(new ShareCallBack() {
                @Override
                public void onSuccess(ShareRet shareRet) {
                    Log.d("Share", "分享成功！  分享路径：" + shareRet.shareType.name()
                        + " 透传信息：" + shareRet.extInfo);
                }

                @Override
                public void onError(ShareRet shareRet) {
                    Log.d("Share", "分享失败  分享路径：" + shareRet.shareType.name()
                        + " 错误码：" + shareRet.retCode + " 错误信息：" + shareRet.retMsg + " 透传信息：" + shareRet.extInfo);
                }

                @Override
                public void onCancel(ShareRet shareRet) {
                    Log.d("Share", "分享用户取消！  分享路径：" + shareRet.shareType.name()
                        + " 透传信息：" + shareRet.extInfo);
                }
            });
        }

        YSDKApi.start();
    }

    @Override
    public void login2(Activity activity, LoginInfo loginInfo) {
        // Stored so later toasts, the anti-addiction dialogs and the metadata read in
        // getOrderExtParams use the activity of the latest login.
        this.activity = activity;
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "ysdk login " + activity.getClass().getName());

        // The keys are the agreement titles shown in the YSDK login UI, each linked to a URL
        // loaded in init2.
        Map<String, String> privacyPolicyMap = new HashMap<>();
        privacyPolicyMap.put("《服务协议》", serviceAgreementUrl);
        privacyPolicyMap.put("《隐私协议》", privacyPolicyUrl);
        privacyPolicyMap.put("《个人信息收集清单》", personalInfoListUrl);
        privacyPolicyMap.put("《第三方共享信息清单》", shareListUrl);
        YsdkLoginConfig loginConfig = new YsdkLoginConfig.Builder().configPhoneLoginPlatform(false)
            .configCouponViewShownInActivityClassName(activity.getClass().getName())
            .configYsdkAutoLogin(true)
            .configPrivacyInfo(privacyPolicyMap)
            .configSkipYsdkAntiAddiction(false)
            .configYsdkAntiAddictionDialog(false)
            .create();
        YSDKApi.loginWithUi(loginConfig, activity, new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet res, IYsdkLoginController ysdkLoginController) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "ysdk login -> onYsdkLoginSuccess");
                // The fused layer hears about the login first; the controller is told the game
                // login succeeded only afterwards.
                onLoginSuccess(res);
                ysdkLoginController.onGameLoginSuccess();
            }

            @Override
            public boolean onYsdkLoginFail(UserLoginRet userLoginRet) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "ysdk login -> onYsdkLoginFail");
                // A failed login is only logged here; the fuse layer gets no onLogin failure from
                // this callback.
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet res) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "ysdk login -> onYsdkLoginKickOut");
                // Being kicked out clears local state and tells the game to switch account.
                logout(true);
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet userLoginRet) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "ysdk login -> onYsdkLoginUiClose");
                if (null != fuseResponse) {
                    fuseResponse.onLogin(-1, "渠道登录失败，用户关闭登录弹窗", null, null);
                }
            }

            @Override
            public void onAntiAddictionLoginLimit(final AntiAddictRet res) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "ysdk login -> onAntiAddictionLoginLimit " + res);
                // Only results with ret 0 are acted on; handleAntiAddict builds dialogs and views,
                // so it is moved to the main thread.
                if (res.ret == 0) {
                    K3MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleAntiAddict(res);
                        }
                    });
                }
            }

            @Override
            public void onAntiAddictionTimeLimit(final AntiAddictRet res) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "ysdk login -> onAntiAddictionTimeLimit " + res);
                if (res.ret == 0) {
                    K3MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleAntiAddict(res);
                        }
                    });
                }
            }
        });
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(UserLoginRet loginRet) {
        // Hands the login result to getLoginRecord; a non-zero ret then ends the session through
        // logout(true) instead of reporting success.
        YSDKApi.getLoginRecord(loginRet);
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "userLoginSuc. flag=" + loginRet.flag + " platform=" + loginRet.platform);
        if (loginRet.ret != 0) {// 登录失败
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "UserLogin error!!!");
            logout(true);
            return;
        }

        openId = loginRet.open_id;
        String channelLongAppKey = "";
        // Platform 1 selects the QQ key and 2 the WeChat key; with any other value appkey is sent
        // as an empty string.
        if (loginRet.platform == 1) {
            loginType = "qq";
            channelLongAppKey = qqAppKey;
        } else if (loginRet.platform == 2) {
            loginType = "wx";
            channelLongAppKey = wxAppKey;
        }

        K3Logger.d(K3LogMode.LOGIN_REGISTER, loginType + "登录成功，请求融合登录验证，回调游戏");
        // Collects the tokens the fused server needs to verify the login; a JSONException keeps
        // the fields put so far and the login is still reported.
        JSONObject extInfoJson = new JSONObject();
        try {
            extInfoJson.put("appid", appId);
            extInfoJson.put("openid", loginRet.open_id);
            extInfoJson.put("openkey", loginRet.getAccessToken());
            extInfoJson.put("pf", loginRet.pf);
            extInfoJson.put("pfkey", loginRet.pf_key);
            extInfoJson.put("platform_api_version", 3);
            extInfoJson.put("type", environment);
            extInfoJson.put("login_type", loginType);
            extInfoJson.put("appkey", channelLongAppKey);
            // The pay token is read from YSDK's current login record, not from loginRet.
            extInfoJson.put("pay_token", YSDKApi.getLoginRecord().getPayToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChannelLoginResult mChannelLoginResult = new ChannelLoginResult(extInfoJson);
        mChannelLoginResult.userId = loginRet.open_id;
        // The open id is used as both user id and user name.
        mChannelLoginResult.userName = loginRet.open_id;

        if (null != fuseResponse) {
            fuseResponse.onLogin(0, "渠道登录成功", mChannelLoginResult, null);
        }

        // Anti-addiction tracking starts only after the game has been told about the login; logout
        // ends it with setAntiAddictGameEnd.
        YSDKApi.setAntiAddictGameStart();
    }

    private void logout(boolean isNotifyGame) {
        // 先清除YSDK本地的用户登录态记录
        try {
            // Errors from YSDK are caught so that openId is still cleared and the game still
            // notified.
            YSDKApi.logout();
            YSDKApi.setAntiAddictGameEnd();
        } catch (Exception e) {
            e.printStackTrace();
            K3Logger.e("userLogout exception. " + e.getMessage());
        }
        // Clearing openId makes isUserVerified fail until the next successful login.
        openId = null;
        if (isNotifyGame && null != fuseResponse) {
            fuseResponse.onLogout(0, "切换账号");
        }
    }

    @Override
    public void reLogin(Activity activity) {
        K3Logger.d("ysdk reLogin");
        // Sends the game through the same logout-and-notify path as a kick-out.
        logout(true);
    }

    /**
     * 充值前校验当前登录用户
     *
     * @return 是否验证通过 true-可以支付  false-验证失败
     */
    private boolean isUserVerified() {
        // 如果记录没有了，则重新登录
        if (YSDKApi.getLoginRecord() == null) {
            // Each of the three early exits logs out and notifies the game before returning false.
            logout(true);
            K3Logger.d(K3LogMode.PAY, "userVerify -> getLoginRecord() is null");
            return false;
        }
        // 登录记录中的open_id为空，重新登录
        if (TextUtils.isEmpty(YSDKApi.getLoginRecord().open_id)) {
            logout(true);
            K3Logger.d(K3LogMode.PAY, "userVerify -> getLoginRecord().open_id is empty");
            return false;
        }

        // 本地保存的openid为空，重新登录
        if (TextUtils.isEmpty(openId)) {
            logout(true);
            K3Logger.d(K3LogMode.PAY, "userVerify -> mOpenId is empty");
            return false;
        }
        // Both ids are present here; a mismatch such as stored "A" against record "B" returns
        // false without logging out, and charge then logs out.
        return TextUtils.equals(openId, YSDKApi.getLoginRecord().open_id);
    }

    @Override
    public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo chargeInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The app id comes from metadata through the activity field, not from the activity
            // passed in.
            jsonObject.put("appid", "" + MetaDataUtil.getAppId(this.activity));
            // Any failure here, including a missing login record, lands in the catch and returns
            // null instead of params.
            jsonObject.put("openkey", YSDKApi.getLoginRecord().getAccessToken());
            jsonObject.put("openid", YSDKApi.getLoginRecord().open_id);
            jsonObject.put("pf", YSDKApi.getLoginRecord().pf);
            jsonObject.put("type", this.environment);
            // Truncates fen to whole yuan before applying the rate: 250 fen at rate 10 gives (250
            // / 100) * 10 = 20, while recharge rounds the same order up to 30.
            jsonObject.put("saveNum", "" + (chargeInfo.getAmount() / 100) * chargeInfo.getRate());

            jsonObject.put("zoneid", zoneId);// 分区ID
            jsonObject.put("pfkey", YSDKApi.getLoginRecord().pf_key);
            // Only a QQ login adds pay_token; any other loginType is reported as "wx".
            if ("qq".equals(loginType)) {
                jsonObject.put("login_type", "qq");
                jsonObject.put("pay_token", YSDKApi.getLoginRecord().getPayToken());
            } else {
                jsonObject.put("login_type", "wx");
            }
            jsonObject.put("sdk_type", "ysdk");
            OrderExtParams orderExtParams = new OrderExtParams(jsonObject);
            return orderExtParams;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject params) {
        // An unverified user is logged out and no pay attempt or pay callback follows.
        if (!isUserVerified()) {
            logout(true);
            return;
        }

        boolean isKkkPay = false;
        int payChannelId = 0;
        int chargeType = 0;
        try {
            // A "channel" object with charge_type 1 routes the order to ChannelPayHelper with its
            // pay_channel_id; a missing or malformed object keeps the YSDK path.
            if (JsonUtil2.hasValue(params, "channel")) {
                JSONObject channelJson = params.getJSONObject("channel");
                if (channelJson.getInt("charge_type") == 1) {
                    isKkkPay = true;
                    payChannelId = channelJson.getInt("pay_channel_id");
                    chargeType = channelJson.getInt("charge_type");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored before branching so the balance query and the recharge listener use the rate of
        // this order.
        this.rate = chargeInfo.getRate();// 支付汇率
        if (isKkkPay) {
            K3Logger.d(K3LogMode.PAY, "is kkk Pay = true");
            ChannelPayHelper.startPay(activity, chargeInfo, payChannelId);
            return;
        }

        // An empty notify URL ends the charge after a log line only; fuseResponse gets no pay
        // result.
        if (TextUtils.isEmpty(chargeInfo.getChannelNotifyUrl())) {
            K3Logger.d(K3LogMode.PAY, "参数错误，通知地址为空");
            return;
        }
        // Kept in a field because the pay listener inside recharge reads it after the YSDK payment
        // completes.
        notifyUrl = chargeInfo.getChannelNotifyUrl().replace("http://", "https://");

        // 判断ysdk余额是否足够，不足时通过YSDKApi.recharge补足差额
        YsdkPayUtil.queryBalance(activity, appId, loginType, zoneId, 3, environment, rate, fuseResponse,
            new IResponse() {
                @Override
                public void onResponse(int code, String msg, Object data) {
                    // The data object is unboxed to an Integer balance in fen.
                    handleResult(code, msg, (Integer) data);
                }

                public void handleResult(int code, String msg, final Integer balance) {
                    if (code == 0) {
                        K3Logger.d(K3LogMode.PAY, "使用余额支付，用户余额[" + balance + "分]，订单金额[" + chargeInfo.getAmount() + "分]");
                        // Balance and order amount are both compared in fen. When the balance
                        // falls short, only the difference is recharged, and the toast shows that
                        // difference rounded up to whole yuan, as recharge charges it.
                        if (balance < chargeInfo.getAmount()) {
                            // With a balance of 150 fen and an order of 400 fen, 250 fen is
                            // recharged and the toast asks for (250 + 99) / 100 = 3 yuan.
                            int extraAmount = chargeInfo.getAmount() - balance;
                            K3ToastUtils.showLong(YsdkChannel.this.activity, "余额不足抵扣订单金额，请先充值[" + (extraAmount + 99) / 100 + "]元");
                            recharge(activity, chargeInfo, extraAmount);
                        } else {
                            // 余额充足，执行正常支付
                            YsdkPayUtil.payWithBalance(activity, chargeInfo, appId, loginType, zoneId, 3, environment, rate,
                                getChannelName(), notifyUrl, fuseResponse);
                        }
                    } else {
                        K3Logger.d(K3LogMode.PAY, msg);
                        // A failed balance query recharges the full order amount, since partAmount
                        // 0 selects the whole amount in recharge.
                        recharge(activity, chargeInfo, 0);
                    }
                }
            });
    }

    private void recharge(final Activity activity, KKKGameChargeInfo chargeInfo, final int partAmount) {
        Log.d("K3Log", "发起腾讯支付...");
        // The pay icon is looked up by its drawable name in the app package and sent to YSDK as
        // PNG bytes.
        Bitmap appResImage = BitmapFactory.decodeResource(activity.getResources(),
            activity.getResources().getIdentifier("pay_icon", "drawable", activity.getPackageName()));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        appResImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        if (appResData != null) {
            Log.d("K3Log", "图片appResData != null");
        } else {
            Log.d("K3Log", "图片appResData == null");
        }

        // Both the full order amount and a shortfall are rounded up to whole yuan: 250 fen at
        // rate 10 gives ((250 + 99) / 100) * 10 = 30.
        int saveAmount;
        // A partAmount of 0 or below means the full order amount is charged.
        if (partAmount > 0) {
            saveAmount = ((partAmount + 99) / 100) * chargeInfo.getRate();
        } else {
            saveAmount = ((chargeInfo.getAmount() + 99) / 100) * chargeInfo.getRate();
        }
        // Joins the game callback info, the current open id and the full order amount in fen with
        // "||", even when only a shortfall is recharged.
        String ysdkExtInfo = chargeInfo.getCallBackInfo() + "||" + YSDKApi.getLoginRecord().open_id + "||" + chargeInfo.getAmount();
        K3Logger.d(K3LogMode.PAY, "Amount订单金额:[" + chargeInfo.getAmount() + "], "
            + "Rate汇率:[" + rate + "], "
            + "partAmount额外支付:[" + partAmount + "], "
            + "zoneId区服ID:[" + zoneId + "], "
            + "saveValue充值游戏币数量:[" + saveAmount + "]. "
            + "ysdkExtInfo扩展参数:[" + ysdkExtInfo + "].");
        // Final copies of the order values for the listener, which runs after the payment UI
        // returns.
        final String orderId = chargeInfo.getOrderId();
        final int amount = chargeInfo.getAmount();
        final int finalSaveAmount = saveAmount;
        YSDKApi.recharge(zoneId, String.valueOf(saveAmount), false, appResData, ysdkExtInfo,
            new PayListener() {
                @Override
                public void OnPayNotify(PayRet ret) {
                    K3Logger.d(K3LogMode.PAY, "OnPayNotify ret = " + ret.toString());
                    // Only ret 0 with payState 0 counts as paid; notifyPaySuccess then gets the
                    // coin amount, order id and fen amount captured above.
                    if (ret.ret == 0) {
                        if (ret.payState == 0) {// 支付成功
                            YsdkPayUtil.notifyPaySuccess(activity, ret, appId, loginType, zoneId, 3, environment, rate,
                                getChannelName(), notifyUrl, finalSaveAmount, orderId, amount, fuseResponse);
                        } else {
                            if (fuseResponse != null) {
                                // Any other pay state is reported to the game as -2.
                                fuseResponse.onPayFinish(-2, null);
                            }
                        }
                    } else {
                        // Failure flags differ only in their log text, and 3100 also shows a
                        // re-login toast; every failure ends with onPayFinish -2.
                        switch (ret.flag) {
                            case 4002:
                                K3Logger.d("OnPayNotify 支付失败，参数错误：" + ret);
                                break;
                            case 4001:
                                K3Logger.d("OnPayNotify 用户取消支付：" + ret);
                                break;
                            case 3100:
                                K3ToastUtils.showLong(YsdkChannel.this.activity, "登录态过期，请重新登录");
                                K3Logger.d("OnPayNotify 登录态过期，请重新登录：" + ret);
                                break;
                            default:
                                K3Logger.d("OnPayNotify 支付异常：" + ret);
                        }
                        if (fuseResponse != null) {
                            fuseResponse.onPayFinish(-2, null);
                        }
                    }
                }
            });
    }

    @Override
    public boolean hasExitView() {
        // Returns false, so this channel shows no exit view of its own.
        return false;
    }

    @Override
    public boolean showExitView2(Activity activity) {
        return false;
    }

    @Override
    public boolean showPersonView(Activity activity) {
        // Records the activity even though no personal view is shown.
        this.activity = activity;
        return false;
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
        // Role login and role creation send the same report.
        reportGameRole(gameRoleData);

    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {
        reportGameRole(gameRoleData);
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {
        // An empty level time is filled with the current time in seconds, since currentTimeMillis
        // is divided by 1000 and truncated.
        if (TextUtils.isEmpty(gameRoleData.getRoleLevelMTime())) {
            gameRoleData.setRoleLevelMTime("" + (System.currentTimeMillis() / 1000L));
        }
        reportGameRole(gameRoleData);
    }

    private void reportGameRole(KKKGameRoleData gameRoleData) {
        try {
            // A non-numeric creation time or level throws, the catch swallows it, and no role
            // report is sent.
            long roleCTime = Long.parseLong(gameRoleData.getRoleCTime());
            long roleLevel = Long.parseLong(gameRoleData.getRoleLevel());
            // An empty level time is reported as 0.
            long roleLevelMTime = 0L;
            if (!TextUtils.isEmpty(gameRoleData.getRoleLevelMTime())) {
                roleLevelMTime = Long.parseLong(gameRoleData.getRoleLevelMTime());
            }
            YSDKApi.reportGameRoleInfo(gameRoleData.getServerId(), gameRoleData.getServerName(),
                gameRoleData.getRoleId(), gameRoleData.getRoleName(),
                roleCTime, roleLevel, roleLevelMTime, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to YSDK.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 防沉迷回调处理
     */
    public void handleAntiAddict(AntiAddictRet ret) {
        // Copied to a final local so the button listeners can read it after the callback returns.
        final int modal = ret.modal;
        // Types 1 and 2 show a blocking tips dialog and type 3 a web window; a modal value of 1
        // logs the user out when the button is pressed, and any other type is ignored.
        switch (ret.type) {
            case 2: // 弹窗提示，modal为1时强制下线
                if (!antiAddictShowing) {
                    antiAddictShowing = true;
                    // The dialog is kept in a field so its button listener can dismiss it.
                    tipsDialog = new K3TipsDialog(activity);
                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                    tipsDialog.setTitle(ret.title);
                    tipsDialog.setContent(ret.content);
                    tipsDialog.setButtonText("知道了");
                    tipsDialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (tipsDialog != null) {
                                tipsDialog.dismiss();
                            }
                            if (modal == 1) {
                                logout(true);
                                K3Logger.d(K3LogMode.LOGIN_REGISTER, "防沉迷回调处理，强制下线，切换账号");
                            }
                            antiAddictShowing = false;
                        }
                    });
                    tipsDialog.show();
                    // The execution is reported to YSDK right after the window is shown, stamped
                    // with the current time.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 1: // 仅弹窗提示
                if (!antiAddictShowing) {
                    antiAddictShowing = true;
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "防沉迷回调处理，弹窗提示");
                    tipsDialog = new K3TipsDialog(activity);
                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                    tipsDialog.setTitle(ret.title);
                    tipsDialog.setContent(ret.content);
                    tipsDialog.setButtonText("知道了");
                    tipsDialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (tipsDialog != null) {
                                tipsDialog.dismiss();
                            }
                            // Clearing the flag lets the next anti-addiction callback show a
                            // window again.
                            antiAddictShowing = false;
                        }
                    });
                    tipsDialog.show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3: // 在网页弹窗中展示回调给出的地址
                if (!antiAddictShowing) {
                    antiAddictShowing = true;
                    // The page comes from the URL in the callback and is shown inside a layout
                    // looked up by resource name.
                    String weburl = ret.url;
                    View viewPopu = View.inflate(activity, K3ResUtils.getViewId(activity,
                        "kkk_fuse_pop_window_web_layout", "layout"), null);
                    WebView webView = viewPopu.findViewById(K3ResUtils.getViewId(activity,
                        "kkk_fuse_pop_window_webview", "id"));
                    Button colseBtn = viewPopu.findViewById(K3ResUtils.getViewId(activity,
                        "kkk_fuse_pop_window_close", "id"));

                    WebSettings webSet = webView.getSettings();
                    webSet.setJavaScriptEnabled(true);
                    webSet.setSavePassword(false);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(weburl);
                    // The popup is 1000 by 1000 pixels and stays open on outside touches; only the
                    // close button dismisses it.
                    final PopupWindow popupWindow = new PopupWindow(viewPopu, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false); // 点击外部窗口，窗口不消失
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    colseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The logout happens before the window closes, so the game is told to
                            // switch account while the popup is still up.
                            if (modal == 1) {
                                logout(true);
                                K3Logger.d(K3LogMode.LOGIN_REGISTER, "防沉迷回调处理，强制用户下线，切换账号");
                            }
                            popupWindow.dismiss();
                            antiAddictShowing = false;
                        }
                    });
                    popupWindow.showAtLocation(viewPopu, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
        }
    }
}
