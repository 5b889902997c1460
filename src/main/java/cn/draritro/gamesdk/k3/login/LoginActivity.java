/*
 * Hosts the SDK's login flow as one activity that swaps login pages inside a single container and
 * sends each sign-in request. switchFragment lazily creates page fragments and hands them to
 * addOrShowFragment, which hides the current page, shows or adds the target, and keeps a tag
 * history that onBackPressed walks backwards. Public methods such as sendPhoneVerificationCode,
 * startLogin and startRegister send requests through ApiClient. On success they store the user in
 * UserSession, finish the activity and notify KKKCoreManager. One-click phone results arrive as
 * messages on aliAuthHandler, WeChat results arrive through onWxResp, and both need onCreate to
 * have set up the layout, fragment manager and keys first.
 */
package cn.draritro.gamesdk.k3.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.widget.RelativeLayout;

import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.UserInfo;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.login.Fragment.LoginAccountFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginChooseFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginPhoneFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginPhoneVerificationCodeFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginSwitchAccountFragment;
import cn.draritro.gamesdk.k3.login.Fragment.RegisterFragment;
import cn.draritro.gamesdk.k3.ui.TimeDownHelper;
import cn.draritro.gamesdk.k3.util.AliAuthUtils;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.component.tools.view.dialog.K3CircleProgressLoadingDialog;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXApi so onCreate can register the activity with UserSession.setWxApi and receive
 * WeChat results in onWxResp.
 */
public class LoginActivity extends FragmentActivity implements IWXApi {

    /**
     * Name of the first page to open, read from the showFragment extra in onCreate; null makes
     * showInitialFragment open LoginChoose, otherwise it must be one of the names switchFragment
     * accepts.
     */
    public String showFragment;
    /**
     * Page that opened this activity, from the fromPage extra. AccountCenter makes a back press on
     * the last page reopen the personal view and makes a successful login or registration set
     * isSwitchAccountLogin to true; an empty value sets that flag to false.
     */
    private String fromPage;
    private String toPage;
    private RelativeLayout parentLayout;

    private FragmentManager fragmentManager;
    /**
     * Each page fragment is created lazily by switchFragment and kept in its field, so the network
     * callbacks can cast it and call page-specific methods; each stays null until that page is
     * first requested.
     */
    private Fragment chooseFragment;
    private Fragment accountFragment;
    private Fragment phoneFragment;
    private Fragment phoneVerificationCodeFragment;
    private Fragment registerFragment;
    private Fragment switchAccountFragment;
    /**
     * Tag of the page shown last, updated by addOrShowFragment; the login, code and back-press
     * logic compare it with page tags to decide which page to reset or whether to switch.
     */
    private String currentFragmentTag;
    /**
     * Built lazily by getLoadingDialog, reused for every request, and cleared in onDestroy.
     */
    private K3CircleProgressLoadingDialog loadingDialog;

    // 微信的APPID
    private String wxAppId;
    /**
     * ali阿里号码认证KEY
     */
    public String aliKey;

    /**
     * 是否开启一键登录功能
     */
    private boolean oneClickEnabled;

    /**
     * false：未收到阿里号码认证回调 true：已回调
     */
    public boolean isGetAliLoginCallback;

    /**
     * 手机登录页面的来源：0 一键登录失败，1 用户主动切换登录方式，2 未开启一键登录
     */
    private int loginPageOrigin;

    /**
     * Raw list of page tags used as a back stack, with the visible page last; addOrShowFragment
     * appends a tag only when absent, so each tag appears at most once.
     */
    private LinkedList fragmentHistory = new LinkedList();

    /**
     * Changed only through setSendVerCodeCountDown; when false, re-entering the same number during
     * a running countdown sends the user back to the code page instead of doing nothing.
     */
    private boolean sendVerCodeCountDown = true;

    /**
     * Number for which a code was last requested; sendPhoneVerificationCode compares against it to
     * decide whether a new request is needed, and getPhoneNumber exposes it.
     */
    private String phoneNumber;
    /**
     * codeTimeout and codeSign come from the latest successful sendPhoneCode response and are
     * attached to mode 3 logins; postPhoneCode clears both before every request.
     */
    private String codeTimeout;
    private String codeSign;

    /**
     * Needs setContentView to have run, since it looks the container up in the inflated kkk_login
     * layout; onRestart later sets this layout's background.
     */
    private void initParentLayout() {
        parentLayout = (RelativeLayout) findViewById(K3ResUtils.getViewId(
                this, "kkk_rl_parent", "id"));
    }

    /**
     * 添加或者显示Fragment
     *
     * @param newFragment
     * @param tag
     */
    private void addOrShowFragment(Fragment newFragment, String tag) {
        // 加上防空判断，增加健壮性
        if (fragmentHistory != null) {
            // 防止出现因连击造成的数据错乱问题
            if (fragmentHistory.contains(tag)) {
                // A tag already in history means a revisit, such as a repeated tap or a back move.
                // Only one trailing entry is dropped: with [LoginChoose, LoginPhone,
                // LoginPhoneVerificationCode], showing LoginPhone leaves [LoginChoose,
                // LoginPhone]. Showing the page that is already last changes nothing, and a lone
                // entry is never removed.
                if (fragmentHistory.size() > 1
                        && (!fragmentHistory.getLast().toString().equals(tag))) {
                    fragmentHistory.removeLast();
                }
            } else {
                // A new tag is appended, making it the page onBackPressed will leave first.
                fragmentHistory.add(tag);
            }

            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // kkk_fragment_push_anim is used for enter and pop-enter, kkk_fragment_popup_anim for
            // exit and pop-exit.
            transaction.setCustomAnimations(
                    K3ResUtils.getViewId(this, "kkk_fragment_push_anim",
                            "anim"),
                    K3ResUtils.getViewId(this, "kkk_fragment_popup_anim",
                            "anim"),
                    K3ResUtils.getViewId(this, "kkk_fragment_push_anim",
                            "anim"),
                    K3ResUtils.getViewId(this, "kkk_fragment_popup_anim",
                            "anim"));
            Fragment currentFragment = fragmentManager
                    .findFragmentByTag(currentFragmentTag);
            // Pages are hidden rather than removed, so each keeps its view and input. Hide and
            // show do not pause or resume a fragment, so onPause is called here by hand and
            // onResume on the re-shown page below. Re-showing the current tag skips the hide, so
            // the page stays visible.
            if (currentFragment != null && !tag.equals(currentFragmentTag)) {
                currentFragment.onPause();
                // 隐藏当前的Fragment
                transaction.hide(currentFragment);
            }
            // The lookup goes by tag in the manager, so an already added fragment is shown again
            // and newFragment is ignored; only a first visit adds newFragment to the kkk_rl_parent
            // container.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // 将新的Fragment添加到主界面
                transaction.add(K3ResUtils.getViewId(this, "kkk_rl_parent",
                        "id"), newFragment, tag);
            } else {
                // 若tag已存在，则将存在的Fragment直接显示
                fragment.onResume();
                transaction.show(fragment);
            }
            // Set before the commit executes, so code that checks currentFragmentTag right after a
            // switch already sees the new tag.
            currentFragmentTag = tag;

            // commitAllowingStateLoss lets switches made from network and handler callbacks
            // proceed even after the activity saved its state, where commit would throw
            // IllegalStateException; such a change may be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();

        }

    }

    /**
     * Opens LoginChoose when no showFragment extra was given, otherwise the named page through
     * switchFragment; a name it does not recognise adds no page.
     */
    private void showInitialFragment() {
        if (showFragment == null) {
            chooseFragment = new LoginChooseFragment();
            addOrShowFragment(chooseFragment,
                    "LoginChoose");
        } else {

            switchFragment(showFragment);
        }

    }

    /**
     * Built on the main thread together with the activity, so it uses the main Looper and
     * handleMessage runs there wherever the one-click callbacks fire; every page change caused by
     * the one-click flow goes through here. Messages 2001 and 2002 are posted by the callback set
     * in onCreate, and the handler itself is also passed to initAliAuthSdk.
     */
    private Handler aliAuthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 获取token回调
                case 2001:

                    // Records that the one-click SDK has answered; each of the four handled
                    // message types sets it.
                    isGetAliLoginCallback = true;
                    String resultCode = (String) msg.obj;

                    // The dialog is hidden before parsing, so it closes whatever the payload
                    // holds.
                    hideLoading();
                    try {
                        JSONObject json = new JSONObject(resultCode);

                        // The payload's code decides the outcome: 8000 carries a token, 6000 does
                        // nothing further, and any other value records origin 0 without changing
                        // page.
                        switch (Integer.parseInt(json.getString("code"))) {
                            case 6000:
                                break;
                            // 获取token成功
                            case 8000:
                                // The token is wrapped as oneclick_token and sent as mode 2, which
                                // startLogin puts under phone_oneclick in the request, with
                                // isRelogin 0.
                                String token = json.getString("token");

                                JSONObject aliJson = new JSONObject();
                                aliJson.put("oneclick_token", token);

                                // 传2说明为一键登录
                                startLogin(2,
                                        0, aliJson);
                                EventTrackManager
                                        .getInstance()
                                        .invokeTrackEvent(
                                                getApplicationContext(),
                                                2,
                                                20402,
                                                new String[]{
                                                        "-1"});

                                break;


                            default:
                                loginPageOrigin=0;

                                break;
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;


                /**
                 * 获取token失败
                 */
                case 2002:

                    isGetAliLoginCallback = true;

                    resultCode = (String) msg.obj;
                    hideLoading();

                    try {

                        LogKKK.d("aliAuthSdk result = " + resultCode);
                        JSONObject json = new JSONObject(resultCode);

                        // A payload without a code field changes nothing beyond the dialog and the
                        // callback flag.
                        if (json.has("code")) {
                            String code = json.getString("code");

                            // An empty code is handled like a generic failure: origin 0 and the
                            // phone page.
                            if (TextUtils.isEmpty(code)) {

                                loginPageOrigin=0;
                                LogKKK.d("AliAuth onTokenFailed 调出手机登录页面");
                                // 阿里号码认证失败，切换到手机登录页面让用户输入手机号
                                switchFragment("LoginPhone");

                            } else {
                                // 阿里号码认证失败

                                switch (Integer.valueOf(code)) {
                                    // 用户点击 切换其他登录方式
                                    case -72932:

                                        LogKKK.d("AliAuth onTokenFailed 用户切换其他登录方式");

                                        loginPageOrigin =1;

                                        // 切换至手机的登录页面来填写手机号码
                                        switchFragment("LoginPhone");

                                        EventTrackManager
                                                .getInstance()
                                                .invokeTrackEvent(
                                                        getApplicationContext(),
                                                        2,
                                                        20404,
                                                        new String[]{
                                                                "-1"});

                                        break;

                                    case -72931:
                                        EventTrackManager
                                                .getInstance()
                                                .invokeTrackEvent(
                                                        getApplicationContext(),
                                                        2,
                                                        20405,
                                                        new String[]{
                                                                "-1"});

                                        break;

                                    // Clears AliAuthUtils.isGetSIMOK and records origin 1, but
                                    // stays on the current page.
                                    case -10005:
                                        loginPageOrigin=1;
                                        AliAuthUtils.isGetSIMOK = false;

                                        break;


                                    // Any other code is logged with the payload's msg, clears
                                    // isGetSIMOK and records origin 0 without switching page.
                                    default:
                                        LogKKK.e("ali一键登录返回："
                                                        + json.getString("msg"));
                                        AliAuthUtils.isGetSIMOK = false;

                                        loginPageOrigin=0;
                                        break;
                                }

                            }

                        }

                    } catch (JSONException e1) {
                        // Reached when the payload cannot be parsed, or when the default branch
                        // finds no msg field; both fall back to the phone page with origin 0.
                        loginPageOrigin=0;
                        LogKKK.d("AliAuth onTokenFailed 调出手机登录页面");
                        // 阿里号码认证失败，切换到手机登录页面让用户输入手机号
                        switchFragment("LoginPhone");

                    }
                    break;

                // 用户点击 切换绑定手机号登录
                case 2003:

                    // 2003 and 2004 are not posted by the callback set in onCreate; each records
                    // origin 1 and tracks an event, then 2003 opens LoginPhone and 2004 opens
                    // LoginChoose.
                    isGetAliLoginCallback = true;
                    loginPageOrigin =1;
                    LogKKK.d("AliAuth 用户更换手机号码登录");

                    EventTrackManager
                            .getInstance()
                            .invokeTrackEvent(getApplicationContext(),
                                    2,
                                    20403,
                                    new String[]{"-1"});

                    switchFragment("LoginPhone");
                    break;
                // 用户点击 切换其他登录方式
                case 2004:

                    isGetAliLoginCallback = true;
                    loginPageOrigin =1;
                        LogKKK.d("AliAuth 用户更换其他登录方式");
                        EventTrackManager
                                .getInstance()
                                .invokeTrackEvent(getApplicationContext(),
                                        2,
                                        20404,
                                        new String[]{"-1"});

                        switchFragment("LoginChoose");

                    break;


                default:
                    break;
            }

        }
    };

    /**
     * Walks fragmentHistory backwards while more than one page is open; with one page left it
     * leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (fragmentHistory != null && !fragmentHistory.isEmpty()
                && fragmentHistory.size() > 1) {


            boolean isIntercept = false;
            // On LoginSwitchAccount the page may consume the press by closing its account list,
            // which hideAccountList reports as true. switchAccountFragment is non-null here, since
            // that tag only enters history through switchFragment, which creates it.
            if (fragmentHistory.getLast().toString().equals("LoginSwitchAccount")) {
                isIntercept = ((LoginSwitchAccountFragment) switchAccountFragment).hideAccountList();
            }

            if (!isIntercept) {
                // Removing the last tag and switching to the new last one leaves history unchanged
                // inside addOrShowFragment, because that tag is present and already last. For
                // example, [LoginChoose, LoginAccount] becomes [LoginChoose] and shows
                // LoginChoose.
                fragmentHistory.removeLast();
                switchFragment(fragmentHistory.getLast().toString());
            }


        } else {
            // From AccountCenter, the personal view is reopened on KKKCoreManager's stored
            // activity before this one closes; with no fromPage the default back behaviour closes
            // it.
            if (!TextUtils.isEmpty(fromPage)) {
                LogKKK.d("LoginActivity back to fromPage[" + fromPage + "]");
                if (fromPage.equals("AccountCenter")) {
                    KKKCoreManager.getInstance().showPersonView(KKKCoreManager.getInstance().mActivity);
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes at once when the SDK has no init data or no configured login types, because later
        // steps read config.loginTypes and config.appKeys.
        if (KKKCoreManager.getInstance().getInitKKK() == null) {
            ToastKKK.show(getApplicationContext(), "初始化失败，无法唤起登录，请重启重试");
            finish();
            return;
        }

        if ((KKKCoreManager.getInstance().getInitKKK().config == null)
                || (KKKCoreManager.getInstance().getInitKKK().config.loginTypes == null)) {
            ToastKKK.show(getApplicationContext(), "登录未配置登录项，请重启重试");
            finish();
            return;
        }

        // On API 26 with a target of 27 or higher, the activity takes the orientation of the
        // activity behind it instead of requesting a fixed one; in every other case
        // KKKCoreManager.isLandScape picks sensor landscape or portrait.
        if (Build.VERSION.SDK_INT == 26
                && getApplicationInfo().targetSdkVersion >= 27) {
            // 安卓8.0应用转换定向问题
            LogKKK.d("fix android 8.0 orientation bug");
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else if (KKKCoreManager.getInstance().isLandScape) {
            // 设置成横屏模式
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // 设置成竖屏模式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Reset on every launch; it becomes true only when the isCancelAutoLogin extra is exactly
        // "true".
        UserSession.isSwitchAccount = false;

        // Must run before initParentLayout and showInitialFragment, which both need the
        // kkk_rl_parent container from this layout.
        setContentView(
                K3ResUtils.getViewId(this, "kkk_login", "layout"));

        // Every extra is a string, because start() copies each map entry into the intent as one.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("showFragment")) {
                showFragment = bundle.getString("showFragment");
            }
            if (bundle.containsKey("fromPage")) {
                fromPage = bundle.getString("fromPage");
            }
            if (bundle.containsKey("toPage")) {
                toPage = bundle.getString("toPage");
            }
            if (bundle.containsKey("isCancelAutoLogin")) {
                if (bundle.getString("isCancelAutoLogin").equals("true")) {
                    UserSession.isSwitchAccount = true;
                }
            }
        }

        // 初始化控件
        initParentLayout();

        // Assigned before showInitialFragment, which uses it through addOrShowFragment.
        fragmentManager = getSupportFragmentManager();

        // 判断是否显示其他页面
        showInitialFragment();

        // 微信APPID
        if (KKKCoreManager.getInstance().getInitKKK().config != null) {

            if (KKKCoreManager.getInstance().getInitKKK().config.appKeys != null) {

                // The server-configured WeChat app id is replaced by the manifest value when
                // MetaDataUtil.getK3WXAppID returns a non-empty one; onWxResp sends the resulting
                // id with WeChat logins.
                wxAppId = KKKCoreManager.getInstance().getInitKKK().config.appKeys.wxAppId;
                String k3WXAppID = MetaDataUtil.getK3WXAppID(this);
                if (!TextUtils.isEmpty(k3WXAppID)) {
                    // 加载app本地调试微信id优先级最高
                    LogKKK.d("Manifest 配置了微信APPID，加载此APPID用于本地调试");
                    wxAppId = k3WXAppID;
                }
                // ali
                aliKey = KKKCoreManager.getInstance().getInitKKK().config.appKeys.aliKey;

            }

        }

        // Registers this activity as the receiver of WeChat responses, which arrive in onWxResp.
        UserSession.setWxApi((IWXApi) this);

        // One-click is enabled only when config.loginTypes contains phone_oneclick; otherwise
        // loginPageOrigin becomes 2 below.
        for (String str : KKKCoreManager.getInstance().getInitKKK().config.loginTypes) {
            if (str.equals("phone_oneclick")) {
                oneClickEnabled = true;
                break;
            }
        }

        // 阿里号码认证初始化
        if (oneClickEnabled) {

            // 初始化需要传入屏幕的宽高
            Display display = getWindowManager().getDefaultDisplay();
            // getSize fills point with the default display's width and height in pixels for the
            // current orientation, for example x 1080 and y 2160 in portrait.
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;

            AliAuthUtils.initAliAuthSdk(getApplicationContext(),
                    aliAuthHandler, width, height, aliKey);
            // Both callbacks only forward the raw result string to aliAuthHandler as message 2001
            // or 2002, so all parsing and page changes happen in handleMessage.
            AliAuthUtils.setCallback(new AliAuthUtils.AliAuthCallback() {
                @Override
                public void onTokenSuccess(String res) {

                    Message msg = new Message();
                    msg.what = 2001;
                    msg.obj = res;
                    aliAuthHandler.sendMessage(msg);
                }

                @Override
                public void onTokenFailed(String res) {

                    Message msg = new Message();
                    msg.what = 2002;
                    msg.obj = res;
                    aliAuthHandler.sendMessage(msg);
                }
            });
        } else {


            // 未开启一键登录
            loginPageOrigin = 2;
        }

    }

    /**
     * Drops the dialog reference; showLoading and hideLoading already skip the dialog while the
     * activity is finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * On return from the background the container gets a background by orientation: 1 is
     * Configuration.ORIENTATION_PORTRAIT, so portrait uses kkk_restart_bg and any other value
     * kkk_restart_bg_land.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (parentLayout != null) {
            String bg = getResources().getConfiguration().orientation == 1 ? "kkk_restart_bg"
                    : "kkk_restart_bg_land";
            parentLayout.setBackgroundResource(K3ResUtils.getViewId(this, bg,
                    "drawable"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    // 微信登录回调
    @Override
    public void onWxResp(int errCode, String code, String openId) {
        // Only errCode 1 starts a login, and other values are ignored; the code and the resolved
        // wxAppId are sent as mode 4, under wechat in the request.
        if (errCode == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("wx_code", code);
                jsonObject.put("wx_app_id", wxAppId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startLogin(4, 0, jsonObject);
        }
    }

    /**
     * 请求发送手机验证码
     *
     * @param phone
     */
    public void postPhoneCode(String phone) {
        // Cleared first so a failed request leaves no earlier signature or timeout to be attached
        // to the next mode 3 login.
        this.codeTimeout = null;
        this.codeSign = null;
        showLoading();
        ApiClient.sendPhoneCode(
                getApplicationContext(),
                4,
                phone,
                new HttpCallback() {
                    @Override
                    public void onResponse(final HttpResponse response) {

                        hideLoading();
                        if (response.code != 0) {
                            ToastKKK.show(LoginActivity.this, "发送验证码失败：" + response.message);
                        } else {
                            try {
                                JSONObject json_data = new JSONObject(response.data);
                                // A missing field stops parsing there, leaving it and any later
                                // field null, yet the page switch below still happens.
                                LoginActivity.this.codeTimeout = json_data.getString("timeout");
                                LoginActivity.this.codeSign = json_data.getString("code_sign");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only a request made away from the code page moves there and
                            // refreshes its hint and countdown; a resend from the code page
                            // changes neither here. switchFragment has just created
                            // phoneVerificationCodeFragment if needed, so both casts find an
                            // instance.
                            if (!currentFragmentTag.equals("LoginPhoneVerificationCode")) {
                                switchFragment("LoginPhoneVerificationCode");
                                // 打开计时器
                                ((LoginPhoneVerificationCodeFragment) phoneVerificationCodeFragment).refreshPhoneHint();
                                ((LoginPhoneVerificationCodeFragment) phoneVerificationCodeFragment).restartCountDown();
                            }
                        }
                    }
                });
    }

    /**
     * 获取手机验证码
     *
     * @param fillPhone
     */
    public void sendPhoneVerificationCode(String fillPhone) {
        // An empty number is rejected with a toast; a number differing from phoneNumber, or the
        // first one entered, counts as new.
        boolean isInputNewPhone = true;

        if (TextUtils.isEmpty(fillPhone)) {
            ToastKKK.show(this, "手机号不能为空");
            return;
        } else if (phoneNumber == null || !phoneNumber.equals(fillPhone)) {
            isInputNewPhone = true;
        } else {
            isInputNewPhone = false;
        }
        LogKKK.d("是否输入了新手机号：" + isInputNewPhone);

        // The same number while TimeDownHelper runs sends no request; it only moves to the code
        // page when sendVerCodeCountDown is false and that page is not already shown.
        if (!isInputNewPhone && TimeDownHelper.isRunning()) {
            if (!sendVerCodeCountDown && !currentFragmentTag.equals("LoginPhoneVerificationCode")) {
                switchFragment("LoginPhoneVerificationCode");
            }
        } else {
            // 输入了新的手机号或倒计时已结束，重新请求
            phoneNumber = fillPhone;
            if (TimeDownHelper.isRunning()) {
                TimeDownHelper.cancel();
            }
            postPhoneCode(fillPhone);
        }
    }

    /**
     * Stores the flag that sendPhoneVerificationCode reads when the same number is re-entered.
     */
    public void setSendVerCodeCountDown(boolean isStart) {
        sendVerCodeCountDown = isStart;
    }

    /**
     * 显示加载的动画提示框
     */
    public void showLoading() {

        // The shared dialog is shown at most once at a time and never while the activity is
        // finishing.
        loadingDialog = getLoadingDialog();
        if (!isFinishing() && loadingDialog != null
                && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (!isFinishing() && loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the dialog on first use and returns the cached one afterwards.
     */
    private K3CircleProgressLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new K3CircleProgressLoadingDialog.Builder(this)
                    .build();
        }
        return loadingDialog;
    }

    /**
     * Each map entry becomes a string extra read in onCreate, such as showFragment, fromPage,
     * toPage or isCancelAutoLogin; a null map gives no extras, so LoginChoose opens.
     */
    public static void start(Activity activity, Map<String, String> params) {
        // 启动活动
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params != null) {

            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                String value = params.get(key);
                intent.putExtra(key, value);

            }

        }
        activity.startActivity(intent);
    }

    /**
     * 执行登录接口
     *
     * @param mode            登录方式 0为token登录,1为账号登录,2为阿里一键登录,3为手机验证码登录,4为微信登录
     * @param isRelogin       是否为重新登录 0为否,1为是
     * @param jsonLoginData   登录数据
     * @param jsonRealnameMap 实名制信息
     */
    public void startLogin(final int mode, final int isRelogin,
                           JSONObject jsonLoginData, JSONObject jsonRealnameMap) {

        // Every login mode goes through this method; the dialog shown here is hidden in the
        // response callback.
        showLoading();
        // A null jsonLoginData stops before any request is sent.
        if (jsonLoginData == null) {
            LogKKK.e("登录失败：jsonLoginData is null");
            return;
        }
        JSONObject jsonReq = new JSONObject();

        try {
            // The request always carries mode and is_relogin, plus jsonLoginData under a key
            // chosen by mode; an unlisted mode sends only those two fields.
            jsonReq.put("mode", mode);
            jsonReq.put("is_relogin", isRelogin);

            switch (mode) {
                case 4:
                    jsonReq.put("wechat", jsonLoginData);
                    break;
                case 3:
                    // Mode 3 adds the signature and timeout from the last postPhoneCode;
                    // org.json's put with a null value removes the key, so after a failed code
                    // request both are absent. Real-name data is sent only in this mode.
                    jsonLoginData.put("code_sign", this.codeSign);
                    jsonLoginData.put("code_timeout", this.codeTimeout);
                    jsonReq.put("phone_code", jsonLoginData);

                    if (jsonRealnameMap != null) {
                        jsonReq.put("realname_info", jsonRealnameMap);
                    }
                    break;
                case 2:
                    jsonReq.put("phone_oneclick", jsonLoginData);
                    break;
                case 1:
                    jsonReq.put("account", jsonLoginData);
                    break;
                case 0:
                    jsonReq.put("token", jsonLoginData);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.login(getApplicationContext(), jsonReq,
                new HttpCallback() {
                    @Override
                    public void onResponse(final HttpResponse response) {
                        // On failure the visible page is reset for a retry, the server message is
                        // shown and an event is tracked per mode; on success the user is stored
                        // and the activity closes.
                        hideLoading();
                        // 登录失败
                        if (response.code != 0) {
                            LogKKK.d("mode : " + mode);
                            // Which page is reset depends on the tag visible when the response
                            // arrives, not on the mode; pages not listed here are left as they
                            // are.
                            if (currentFragmentTag
                                    .equals("LoginAccount")) {
                                ((LoginAccountFragment) accountFragment)
                                        .enableLoginButton();
                            } else if (currentFragmentTag
                                    .equals("LoginChoose")) {
                                ((LoginChooseFragment) chooseFragment)
                                        .resetLoginPanel();
                            } else if (currentFragmentTag
                                    .equals("LoginSwitchAccount")) {
                                ((LoginSwitchAccountFragment) switchAccountFragment)
                                        .enableLoginButton();
                            } else {
                                String phoneVerificationCodeFragmentTag = "LoginPhoneVerificationCode";
                                if (currentFragmentTag
                                        .equals(phoneVerificationCodeFragmentTag)) {
                                    // 通知获取焦点
                                    ((LoginPhoneVerificationCodeFragment) phoneVerificationCodeFragment)
                                            .resetVerificationCode();
                                }
                            }

                            ToastKKK.show(LoginActivity.this, ""
                                    + response.message);

                            // Mode 0 failures are tracked with one event for a first login and
                            // another for a re-login.
                            if (mode == 0) {

                                if (isRelogin == 0) {
                                    EventTrackManager
                                            .getInstance()
                                            .invokeTrackEvent(
                                                    getApplicationContext(),
                                                    2,
                                                    20306,
                                                    new String[0]);
                                } else {
                                    EventTrackManager
                                            .getInstance()
                                            .invokeTrackEvent(
                                                    getApplicationContext(),
                                                    2,
                                                    20307,
                                                    new String[0]);
                                }

                            } else if (mode == 4) {
                                EventTrackManager
                                        .getInstance()
                                        .invokeTrackEvent(
                                                getApplicationContext(),
                                                2,
                                                20003,
                                                new String[0]);
                            } else if (mode == 1) {
                                EventTrackManager
                                        .getInstance()
                                        .invokeTrackEvent(
                                                getApplicationContext(),
                                                2,
                                                20208,
                                                new String[0]);
                            } else if (mode == 2) {
                                EventTrackManager
                                        .getInstance()
                                        .invokeTrackEvent(
                                                getApplicationContext(),
                                                2,
                                                20406,
                                                new String[0]);
                            } else if (mode == 3) {
                                EventTrackManager
                                        .getInstance()
                                        .invokeTrackEvent(
                                                getApplicationContext(),
                                                2,
                                                20505,
                                                new String[0]);
                            }

                            return;
                        }

                        // A successful response whose data cannot be parsed shows a toast and
                        // keeps the activity open.
                        UserInfo user = UserInfo.parse(response.data);
                        if (user == null) {
                            ToastKKK.show(LoginActivity.this,
                                    "登录失败：解析用户数据异常");
                            return;
                        }

                        // 获取登录数据中的密码
                        String userPw = null;
                        // The password is present only when the login data supplied one;
                        // withPassword attaches it, and its return value replaces user.
                        if (jsonLoginData.has("password")) {
                            try {
                                userPw = jsonLoginData.getString("password");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        user = user.withPassword(userPw);
                        // loginMode and isOnline are set after currentUser is assigned but on the
                        // same object, so UserSession.currentUser carries them too.
                        UserSession.currentUser = user;

                        user.loginMode = mode;
                        user.isOnline = true;

                        // 是否需要提示个人中心
                        boolean isNeedPromptPersonView = false;
                        // One-click and phone-code logins (modes 2 and 3) request the
                        // personal-center prompt and stop the code countdown; the other modes do
                        // neither.
                        switch (mode) {
                            // 阿里一键登录
                            case 2:
                                isNeedPromptPersonView = true;
                                TimeDownHelper.cancel();
                                break;
                            // 手机号码验证码登录
                            case 3:
                                isNeedPromptPersonView = true;
                                TimeDownHelper.cancel();
                                break;
                            // 微信登录
                            case 4:
                                break;
                            // 账号登录
                            case 1:
                                break;
                            // token免登录
                            case 0:
                                break;
                            default:
                                break;
                        }

                        // An isPhoneReg flag set to true in the login data also requests the
                        // prompt, whatever the mode.
                        if (jsonLoginData.has("isPhoneReg")) {
                            try {
                                if (jsonLoginData
                                        .getBoolean("isPhoneReg")) {
                                    isNeedPromptPersonView = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The session is stored and onLoginSuccess runs before finish;
                        // isSwitchAccountLogin is then set (true for AccountCenter, false with no
                        // fromPage, unchanged for other values) before notifyResult reports 101.
                        UserSession.setSession(Session.fromUser(user));
                        UserSession.onLoginSuccess(LoginActivity.this,
                                isNeedPromptPersonView, user);
                        finish();

                        if (!TextUtils.isEmpty(fromPage)) {
                            if (fromPage.equals("AccountCenter")) {
                                // 账号切换
                                KKKCoreManager.getInstance().isSwitchAccountLogin = true;
                            }
                        } else {
                            // 如果没有来源，则设置非切换账号登录
                            KKKCoreManager.getInstance().isSwitchAccountLogin = false;
                        }

                        KKKCoreManager
                                .getInstance()
                                .notifyResult(
                                        101,
                                        null);

                    }
                });
    }

    /**
     * 不带实名制信息的登录
     *
     * @param mode
     * @param isRelogin
     * @param jsonLoginData
     */
    public void startLogin(final int mode, final int isRelogin,
                           JSONObject jsonLoginData) {
        // Overload for callers without real-name data; the null passed here is only consulted in
        // mode 3.
        startLogin(mode, isRelogin, jsonLoginData, null);
    }

    /**
     * 注册账号
     *
     * @param jsonRegisterData
     */
    public void startRegister(final JSONObject jsonRegisterData) {
        // Follows startLogin's success path for a new account: the user becomes current with
        // loginMode 1 and registerFlag 1, no personal-center prompt is requested, and notifyResult
        // reports 102.
        showLoading();
        ApiClient.register(getApplicationContext(),
                jsonRegisterData, new HttpCallback() {
                    @Override
                    public void onResponse(final HttpResponse response) {
                        hideLoading();
                        // 注册失败
                        if (response.code != 0) {
                            ToastKKK.show(LoginActivity.this, ""
                                    + response.message);
                            EventTrackManager
                                    .getInstance()
                                    .invokeTrackEvent(
                                            getApplicationContext(),
                                            2,
                                            20305,
                                            new String[0]);
                            // After a failure the register page's verify code is refreshed, but
                            // only when that page exists and uses one.
                            if (registerFragment != null) {
                                if (((RegisterFragment) registerFragment).verifyCodeEnabled) {
                                    ((RegisterFragment) registerFragment)
                                            .refreshVerifyCode();
                                }
                            }

                            return;
                        }

                        UserInfo user = UserInfo.parse(response.data);
                        // UserInfo.parse's result is checked for null here, as in startLogin.
                        if (user == null) {
                            ToastKKK.show(LoginActivity.this,
                                    "注册失败：解析用户数据异常");
                            return;
                        }
                        user.registerFlag = 1;
                        LogKKK.d("register user = " + user.toString());

                        // 获取注册数据中的密码
                        String userPw = null;
                        if (jsonRegisterData.has("password")) {
                            try {
                                userPw = jsonRegisterData.getString("password");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        user = user.withPassword(userPw);
                        UserSession.currentUser = user;
                        user.loginMode = 1;
                        user.isOnline = true;

                        UserSession.setSession(Session.fromUser(user));
                        UserSession.onLoginSuccess(LoginActivity.this, false, user);
                        finish();

                        if (!TextUtils.isEmpty(fromPage)) {
                            if (fromPage.equals("AccountCenter")) {
                                // 账号切换
                                KKKCoreManager.getInstance().isSwitchAccountLogin = true;
                            }
                        } else {
                            // 如果没有来源，则设置非切换账号登录
                            KKKCoreManager.getInstance().isSwitchAccountLogin = false;
                        }

                        KKKCoreManager.getInstance().notifyResult(
                                102, null);

                    }
                });
    }

    /**
     * Maps a page name to its fragment, creating each fragment once and keeping it in a field so
     * later switches and callbacks reuse that instance; the name is also the fragment tag, and
     * unknown names do nothing.
     */
    public void switchFragment(String fragmentName) {
        if (fragmentName.equals("LoginChoose")) {
            if (chooseFragment == null) {
                chooseFragment = new LoginChooseFragment();
            }
            addOrShowFragment(chooseFragment,
                    "LoginChoose");
        } else if (fragmentName.equals("LoginAccount")) {
            if (accountFragment == null) {
                accountFragment = new LoginAccountFragment();
            }
            addOrShowFragment(accountFragment,
                    "LoginAccount");

        } else if (fragmentName.equals("LoginPhone")) {
            if (phoneFragment == null) {
                phoneFragment = new LoginPhoneFragment();
            }
            addOrShowFragment(phoneFragment,
                    "LoginPhone");
        } else if (fragmentName.equals("LoginPhoneVerificationCode")) {
            if (phoneVerificationCodeFragment == null) {
                phoneVerificationCodeFragment = new LoginPhoneVerificationCodeFragment();
            }
            addOrShowFragment(phoneVerificationCodeFragment,
                    "LoginPhoneVerificationCode");
        } else if (fragmentName.equals("Register")) {
            if (registerFragment == null) {
                registerFragment = new RegisterFragment();
            }
            addOrShowFragment(registerFragment,
                    "Register");
        } else if (fragmentName.equals("LoginSwitchAccount")) {
            if (switchAccountFragment == null) {
                switchAccountFragment = new LoginSwitchAccountFragment();
            }
            addOrShowFragment(switchAccountFragment,
                    "LoginSwitchAccount");
        }
    }

    public String getAliKey() {
        return aliKey;

    }

    /**
     * loginPageOrigin as a string, for example 1 becomes "1".
     */
    public String getLoginPhoneCodePageOrigin() {

        return loginPageOrigin + "";
    }

    /**
     * Number of the last code request, or null before any.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The id chosen in onCreate, where a non-empty manifest value replaces the server-configured
     * one.
     */
    public String getWxAppId() {
        return wxAppId;
    }
}
