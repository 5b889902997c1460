/*
 * Defines the integer event ids and string page names used for event tracking, one id and one page
 * name for each SDK stage: init, login/register, pay, user center, extended operations, update and
 * share. Each nested holder class carries the operation-type codes for one stage. Every code
 * starts with its stage's event id followed by four digits, so code / 10000 gives the stage; for
 * example 30301 / 10000 = 3, which is TRACK_EVENT_PAY. There are no methods or state here. Every
 * member is a static final compile-time constant, so callers inline the value, and a changed
 * number only reaches code that is recompiled.
 */
package cn.draritro.gamesdk.base.track;

/**
 * 事件埋点上报常量
 */
public final class EventTrackTag {

    /**
     * A private constructor stops instantiation, because the outer class only serves as a
     * namespace for the constants and nested classes.
     */
    private EventTrackTag() {
    }

    // 各API阶段打点 event
    // 初始化埋点
    public final static int TRACK_EVENT_INIT = 1;

    // 注册登录埋点
    public final static int TRACK_EVENT_LOGIN_REG = 2;

    // 充值
    public static final int TRACK_EVENT_PAY = 3;

    // 用户中心
    public static final int TRACK_EVENT_USER_CENTER = 4;

    // 扩展操作集打点
    public static final int TRACK_EVENT_EXT_OPT = 5;

    // 更新模块
    public static final int TRACK_EVENT_SDK_UPDATE = 8;

    // 分享
    public static final int TRACK_EVENT_SHARE = 10;

    // 各API阶段打点 pageName
    // 初始化
    public final static String TRACK_PN_EVENT_INIT = "log_point_init";

    // 注册登录
    public final static String TRACK_PN_EVENT_LOGIN_REG = "log_point_login_reg";

    // 充值
    public final static String TRACK_PN_EVENT_PAY = "log_point_pay";

    // 用户中心 pageName
    public final static String TRACK_PN_EVENT_USER_CENTER = "log_point_user_center";

    // 扩展操作集 pageName
    public final static String TRACK_PN_EVENT_EXT_OPT = "log_point_opt";

    // 更新 pageName
    public final static String TRACK_PN_EVENT_SDK_UPDATE = "rh_log_sdk_update";

    // 分享 pageName
    public static final String TRACK_PN_EVENT_LOG_SHARE = "log_share";

    /**-------------------------初始化相关-------------------------*/
    public static final class InitEvent {
        /**
         * InitEvent codes are 1000x and go with TRACK_EVENT_INIT (1) and TRACK_PN_EVENT_INIT.
         * 10002 and 10003 separate a network request that failed from an init reply that carried
         * an error.
         */
        private InitEvent() {
        }

        // Application attach 被调用
        public final static int OPT_TYPE_APP_ATTACH = 10001;

        // 初始化网络请求失败
        public final static int OPT_TYPE_NETWORK_ERROR = 10002;

        // 初始化接口返回错误
        public final static int OPT_TYPE_SERVER_ERROR = 10003;
    }
    /**-------------------------初始化相关-------------------------*/

    /**-------------------------登录注册相关-------------------------*/
    public static final class LoginRegEvent {
        /**
         * LoginRegEvent codes are 2xxxx, for TRACK_EVENT_LOGIN_REG. The next two digits group them
         * by screen: 201xx is the login chooser, 202xx account login, 203xx registration and
         * token-expiry handling, 204xx phone login, 205xx verification code, and 206xx fused
         * login. Declaration order does not follow numeric order (20407 is declared before 20406,
         * and 20506 before 20505), so check a new value against every existing one.
         * OPT_TYPE_CLICK_ACCOUNT_BTN (20102, chooser) and OPT_TYPE_CLICK_ACCOUNT_LOGIN_BTN (20202,
         * account page) share a comment but are distinct.
         */
        private LoginRegEvent() {
        }

        // 调用登录接口
        public final static int OPT_TYPE_CALL_LOGIN = 20001;

        // 微信登录失败
        public final static int OPT_TYPE_WECHAT_LOGIN_FAIL = 20003;

        // 显示登录界面
        public final static int OPT_TYPE_SHOW_LOGIN_PAGE = 20101;

        // 点击账号登录按钮
        public final static int OPT_TYPE_CLICK_ACCOUNT_BTN = 20102;

        // 点击手机号登录按钮
        public final static int OPT_TYPE_CLICK_PHONE_BTN = 20103;

        // 点击微信登录按钮
        public final static int OPT_TYPE_CLICK_WECHAT_BTN = 20104;

        // 显示账号登录页面
        public final static int OPT_SHOW_ACCOUNT_LOGIN_PAGE = 20201;

        // 点击账号登录按钮
        public final static int OPT_TYPE_CLICK_ACCOUNT_LOGIN_BTN = 20202;

        // 账号登录失败
        public final static int OPT_TYPE_ACCOUNT_LOGIN_FAIL = 20208;

        // 显示注册账号界面
        public final static int OPT_TYPE_SHOW_REG_ACCOUNT_PAGE = 20301;

        // 点击账号注册按钮
        public final static int OPT_TYPE_CLICK_REG_BTN = 20302;

        // 注册失败
        public final static int OPT_TYPE_REG_FAIL = 20305;

        // 令牌失效自动登录
        public final static int OPT_TYPE_TOKEN_FAIL_AUTO_LOGIN = 20306;

        // 令牌失效切换登录
        public final static int OPT_TYPE_TOKEN_FAIL_SWTICH_LOGIN = 20307;

        // 自动登录界面---换账号按钮
        public final static int OPT_TYPE_CLICK_AUTO_LOGIN_CHANGE_ACCOUNT_BTN = 20308;

        // 显示手机登录页
        public final static int OPT_TYPE_SHOW_PHONE_PAGE = 20401;

        // 手机登录页 使用本机号码按钮点击
        public final static int OPT_TYPE_PHONE_LOCAL_NUMBER_BTN = 20402;

        // 手机登录页 点击切换其他号码
        public final static int OPT_TYPE_PHONE_CHANGE_NUMBER_BTN = 20403;

        // 手机号授权认证失败
        public final static int OPT_TYPE_PHONE_AUTH_FAIL = 20407;

        // 手机号登陆失败
        public final static int OPT_TYPE_PHONE_LOGIN_FAIL = 20406;

        // 显示手机号登录校验页
        public final static int OPT_TYPE_SHOW_VERCODE_PAGE = 20501;

        // 点击下一步按钮
        public final static int OPT_TYPE_VERCODE_NEXT_BTN = 20502;

        // 显示输入验证码页
        public final static int OPT_TYPE_SHOW_INPUT_VERCODE_PAGE = 20506;

        // 验证码登录失败
        public final static int OPT_TYPE_VERCODE_FAIL = 20505;

        // 融合登录失败
        public final static int OPT_TYPE_FUSE_LOGIN_FAIL = 20601;
    }
    /**-------------------------登录注册相关-------------------------*/

    /**-------------------------支付相关-------------------------*/
    public static final class PayEvent {

        /**
         * PayEvent codes are 3xxxx, for TRACK_EVENT_PAY. 30001 marks entry into the pay API and
         * 30301 a failure to create an order.
         */
        private PayEvent() {
        }

        // 调用支付接口
        public final static int OPT_TYPE_INVOKE_PAY_API = 30001;

        // 下单错误
        public final static int OPT_TYPE_FAIL_MAKE_ORDER = 30301;
    }
    /**-------------------------支付相关-------------------------*/

    /**-------------------------用户中心相关-------------------------*/
    public static final class UserCenter {
        /**
         * UserCenter codes are 4xxxx, for TRACK_EVENT_USER_CENTER. 400xx covers the floating
         * button, 401xx the account info page, and 402xx the account management page, so the same
         * action, such as changing the password, has a separate code on each page (40106 and
         * 40204).
         */
        private UserCenter() {
        }

        // 点击浮标
        public final static int OPT_TYPE_CLICK_FW_CHOICE_BTN = 40002;

        // 点击浮标的切换账号
        public final static int OPT_TYPE_CLICK_FW_ACCOUNT_BTN = 40003;

        // 账号信息页 点击选项
        public final static int OPT_TYPE_CLICK_AC_CHOICE_BTN = 40102;

        // 点击绑定手机按钮
        public final static int OPT_TYPE_CLICK_AC_BIND_BTN = 40103;

        // 点击实名
        public final static int OPT_TYPE_CLICK_AC_REAL_NAME_BTN = 40104;

        // 点击GM按钮
        public final static int OPT_TYPE_CLICK_AC_GM_BTN = 40105;

        // 点击修改密码
        public final static int OPT_TYPE_CLICK_AC_MODIFY_PWD_BTN = 40106;

        // 点击 账号管理|切换账号
        public final static int OPT_TYPE_CLICK_AC_CHANGE_ACCOUNT_BTN = 40109;

        // 账号管理页 点击手机号
        public final static int OPT_TYPE_CLICK_AM_PHONE_BTN = 40202;

        // 账号管理页 点击实名
        public final static int OPT_TYPE_CLICK_AM_REAL_NAME_BTN = 40203;

        // 账号管理页 点击修改密码
        public final static int OPT_TYPE_CLICK_AM_MODIFY_PWD_BTN = 40204;
    }
    /**-------------------------用户中心相关-------------------------*/

    /**-------------------------其它场景扩展操作相关-------------------------*/
    public static final class ExtOptEvent {

        /**
         * ExtOptEvent codes are 5xxxx, for TRACK_EVENT_EXT_OPT, grouped by flow: 503xx phone
         * binding, 505xx app start and privacy consent, 506xx real-name, 507xx changing or
         * unbinding a bound phone, 508xx password change, and 509xx account switching. They are
         * declared out of numeric order.
         */
        private ExtOptEvent() {
        }

        // APP启动
        public final static int OPT_TYPE_APP_START = 50501;

        // 用户隐私协议展示
        public final static int OPT_TYPE_PRIVACY_ON_SHOW = 50502;

        // 用户同意隐私协议
        public final static int OPT_TYPE_PRIVACY_ON_YES = 50503;

        // 用户不同意隐私协议
        public final static int OPT_TYPE_PRIVACY_ON_NO = 50504;

        // 显示绑定页面
        public final static int OPT_TYPE_SHOW_BIND_PHONE_PAGE = 50301;

        // 手机绑定失败
        public final static int OPT_TYPE_PHONE_BIND_FAIL = 50304;

        // 显示实名页面
        public final static int OPT_TYPE_SHOW_REAL_NAME_PAGE = 50601;

        // 实名失败
        public final static int OPT_TYPE_REAL_NAME_FAIL = 50602;

        // 显示修改密码页
        public final static int OPT_TYPE_SHOW_MODIFY_PWD_PAGE = 50801;

        // 修改密码失败
        public final static int OPT_TYPE_MODIFY_PWD_FAIL = 50802;

        // 游戏切换账号
        public final static int OPT_TYPE_GAME_CHANGE_ACCOUNT = 50907;

        // 显示 切换账号 页面
        public final static int OPT_TYPE_SHOW_CHANGE_ACCOUNT_PAGE = 50901;

        // 点击修改已绑定的手机号的按钮
        public final static int OPT_TYPE_CLICK_CHANGE_PHONE_BTN = 50702;

        // 点击解绑按钮
        public final static int OPT_TYPE_CLICK_UNBIND_BTN = 50703;
    }
    /**-------------------------其它场景扩展操作相关-------------------------*/

    /**-------------------------SDK更新流程-------------------------*/
    public static final class SdkUpdateEvent {
        /**
         * SdkUpdateEvent codes run 80001 to 80006 in the order of the update steps: dialog shown,
         * cancel or confirm, download finished, install, and success.
         */
        private SdkUpdateEvent() {
        }

        // 显示更新提示框
        public static final int OPT_TYPE_ATTACH_UPDATE_DIALOG = 80001;

        // 点击取消
        public static final int OPT_TYPE_CLICK_CANCEL = 80002;

        // 点击确定开始下载
        public static final int OPT_TYPE_CLICK_CONFIRM = 80003;

        // 下载完成
        public static final int OPT_TYPE_DOWNLOAD_FINISH = 80004;

        // 安装更新
        public static final int OPT_TYPE_INSTALL_UPDATE = 80005;

        // 更新SDK成功
        public static final int OPT_TYPE_UPDATE_SUCCESS = 80006;
    }
    /**-------------------------SDK更新流程-------------------------*/

    /**-------------------------分享事件记录-------------------------*/
    public static final class ShareEvent {
        /**
         * ShareEvent codes have six digits because TRACK_EVENT_SHARE is 10, so 100003 / 10000 = 10
         * still recovers the stage.
         */
        private ShareEvent() {
        }

        //分享到微信
        public final static int OPT_TYPE_SHARE_TO_WX = 100001;

        //自定义分享到微信
        public static final int OPT_TYPE_SHARE_TO_WX_CUSTOM = 100003;
    }
    /**-------------------------分享事件记录-------------------------*/
}
