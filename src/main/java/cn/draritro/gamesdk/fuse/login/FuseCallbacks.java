/*
 * Runs the fuse init request and keeps its results for the rest of the SDK: the parsed InitBean,
 * the channel's login data, the intercept flag and the login announcement are put in public fields
 * after a successful response. It tracks two init states, the channel's (set from outside) and
 * this request's own, which together decide whether init is pending or fully succeeded. Reaching
 * success triggers any login saved in CallbackDispatcher. A failed request is retried when the
 * network comes back, and agreement URLs are built from AgreementManager.
 */
package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.gamesdk.base.annotation.AgreementType;
import cn.draritro.gamesdk.fuse.FuseManager;
import cn.draritro.gamesdk.fuse.entity.InitState;
import cn.draritro.gamesdk.fuse.entity.announcement.LoginAnnouncementConfig;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.http.RequestBase;
import cn.draritro.gamesdk.fuse.model.init.InitBean;

import org.json.JSONObject;

/**
 * 融合初始化：渠道初始化之后向服务器请求初始化配置，保存登录要用的数据和登录公告
 */
public class FuseCallbacks {
    private static FuseCallbacks instance;

    /**
     * Null until a successful response; ShareManager reads the WeChat AppID from it.
     */
    public InitBean initBean;
    public InitResult initResult;
    /**
     * 服务器要求拦截登录
     */
    public boolean interceptLogin;
    public LoginAnnouncementConfig loginAnnouncement;

    /**
     * The channel's init state, set by FuseManager, and the state of the fuse init request.
     */
    private InitState initState;
    /**
     * Null before fuseInit has run, DOING while the request is in flight, then SUC or FAIL.
     */
    private InitState fuseInitState;

    private FuseCallbacks() {
    }

    public static FuseCallbacks getInstance() {
        if (instance == null) {
            instance = new FuseCallbacks();
        }
        return instance;
    }

    /**
     * 初始化结果中交给渠道登录的数据
     */
    public static class InitResult {
        public final JSONObject loginData;

        InitResult(JSONObject loginData) {
            this.loginData = loginData;
        }
    }

    /**
     * 融合网页关闭的回调
     */
    public interface ResultCallback {
        void onWebClosed();
    }

    public void setInitState(InitState initState) {
        this.initState = initState;
    }

    /**
     * The fuse init counts as pending from the SDK's init on: its request waits on a background
     * task that first gathers the common params.
     */
    public boolean isInitPending() {
        // Example: channel init is SUC but fuseInit has not started (null), which gives true, so a
        // login in that window is treated as pending, not failed. When both states are null the
        // result is false.
        return initState == InitState.DOING || fuseInitState == InitState.DOING
                || (initState != null && fuseInitState == null);
    }

    /**
     * Both the channel's init and the fuse init succeeded.
     */
    public boolean isInitSuccess() {
        // If either state is FAIL, DOING or null, the result is false.
        return initState == InitState.SUC && fuseInitState == InitState.SUC;
    }

    public void fuseInit(Activity activity) {
        K3Logger.d(K3LogMode.INIT, "融合初始化");
        // Set before the request goes out, so isInitPending reports true for the whole round trip.
        fuseInitState = InitState.DOING;
        FuseApi.requestInitSdk(activity.getApplicationContext(), new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo info) {
                // A nonzero code or empty data counts as failure, and any exception while parsing
                // falls through to the same failure path below.
                if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                    try {
                        JSONObject data = new JSONObject(info.data);
                        // Fields are assigned one by one, so if a later parse throws, the fields
                        // assigned before it keep their new values while the state becomes FAIL.
                        initBean = InitBean.parse(info.data);
                        initResult = new InitResult(data.optJSONObject("login_data"));
                        // Only the value 1 intercepts login; a missing key reads as 0 through
                        // optInt.
                        interceptLogin = data.optInt("intercept_login") == 1;
                        loginAnnouncement = LoginAnnouncementConfig.parse(data.optJSONObject("login_announcement"));
                        fuseInitState = InitState.SUC;
                        K3Logger.d(K3LogMode.INIT, "融合初始化成功");
                        // This must come after the SUC assignment, because dispatchPendingLogin
                        // checks isInitSuccess.
                        CallbackDispatcher.getInstance().dispatchPendingLogin();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                K3Logger.e(K3LogMode.INIT, "融合初始化失败：" + info.msg);
                fuseInitState = InitState.FAIL;
            }
        });
    }

    public void retryFuseInit(Activity activity) {
        fuseInit(activity);
    }

    /**
     * 网络恢复时重试失败的融合初始化
     */
    public void onNetworkChanged(boolean connected) {
        // Only the FAIL state triggers a retry; a reconnect while the request is DOING, or after
        // SUC, sends no second request.
        if (connected && fuseInitState == InitState.FAIL) {
            // fuseInit calls getApplicationContext on this activity, so FuseManager must hold one
            // by the time the network changes.
            retryFuseInit(FuseManager.getInstance().getActivity());
        }
    }

    /**
     * 协议地址：适龄提示、用户协议和隐私政策在隐私配置的地址上按类型区分，
     * 个人信息清单和第三方共享清单取隐私配置的 term
     */
    public String getAgreementUrl(long type) {
        AgreementManager agreement = AgreementManager.getInstance();
        // The person and share lists come straight from AgreementManager fields and do not use the
        // privacy URL.
        if (type == AgreementType.person) {
            return agreement.personUrl;
        }
        if (type == AgreementType.share) {
            return agreement.shareUrl;
        }
        String url = agreement.getPrivacyUrl(RequestBase.appContext);
        if (type == AgreementType.age) {
            // Example: a privacy URL "u" gives "u?&fw_doc_type=age". Types other than age and
            // yinsi get the bare privacy URL.
            return url + "?&fw_doc_type=age";
        }
        if (type == AgreementType.yinsi) {
            return url + "?&fw_doc_type=yinsi";
        }
        return url;
    }
}
