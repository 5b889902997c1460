/*
 * Holds the fuse layer's URLs as static strings. init picks the domain-list URL, backup URL and
 * built-in default list from K3Host.ipModel; refreshUrls builds every endpoint from HostBase's
 * business hosts. The endpoint fields keep their old values until refreshUrls runs again, so it
 * has to be called after the hosts change.
 */
package cn.draritro.gamesdk.fuse.http;

import cn.draritro.component.tools.setting.K3Host;
import cn.draritro.gamesdk.base.http.HostBase;

/**
 * 融合接口地址：域名列表的地址按环境选择，各接口地址由域名列表给出的业务域名拼成
 */
public class HostFuse {
    /**
     * 域名列表地址、备用地址和内置的默认域名列表
     */
    public static String BASIC_URL_HOST;
    public static String BASIC_URL_HOST_SERVER;
    public static String BASIC_URL_HOST_LIST_DEFAULT;

    /**
     * Built by refreshUrls from the hosts of the domain list; null until a list was parsed.
     */
    public static String BASIC_URL_INIT_SDK;
    public static String BASIC_URL_YINSI_CONFIG;
    public static String BASIC_URL_YINSI;
    public static String BASIC_URL_SDK_TRACK_DATA;
    public static String BASIC_URL_REPORT_ROLE_INFO;
    public static String BASIC_URL_REPORT_ROLE_ONLINE_TIME;
    public static String BASIC_URI_SHARE;
    public static String BASIC_URL_GET_ROLE_INFO;
    public static String BASIC_URL_QUEST;
    public static String BASIC_URL_USER_LOGIN;
    public static String BASIC_URL_REAL_NAME;
    public static String BASIC_URL_GET_REAL_NAME_GM_URL;
    public static String BASIC_URL_SET_PARENT_MODE;
    public static String BASIC_URL_ORDER;
    public static String BASIC_URL_ORDER_STATUS;
    public static String BASIC_URL_HUAWEI_ORDER_NOTICE;
    public static String BASIC_URL_YSDK_BALANCE;

    /**
     * Private constructor: the class is used only through its static fields and methods.
     */
    private HostFuse() {
    }

    /**
     * 按 K3Host.ipModel 选择域名列表：3 马甲服，1、4 测试服，其余正式服
     */
    public static void init() {
        if (K3Host.ipModel == K3Host.HOST_MAJIA) {
            // The three fields are always set together from one HostBase group, so they never mix
            // environments.
            BASIC_URL_HOST = HostBase.MAJIA_3K_HOST;
            BASIC_URL_HOST_SERVER = HostBase.MAJIA_CDN_HOST;
            BASIC_URL_HOST_LIST_DEFAULT = HostBase.MAJIA_3K_HOST_LIST;
        } else if (K3Host.ipModel == K3Host.HOST_DEMO || K3Host.ipModel == K3Host.HOST_TEST) {
            BASIC_URL_HOST = HostBase.DEFAULT_3K_HOST_TEST;
            BASIC_URL_HOST_SERVER = HostBase.DEFAULT_CDN_HOST_TEST;
            BASIC_URL_HOST_LIST_DEFAULT = HostBase.DEFAULT_3K_HOST_TEST_LIST;
        } else {
            BASIC_URL_HOST = HostBase.DEFAULT_3K_HOST;
            BASIC_URL_HOST_SERVER = HostBase.DEFAULT_CDN_HOST;
            BASIC_URL_HOST_LIST_DEFAULT = HostBase.DEFAULT_3K_HOST_LIST;
        }
    }

    /**
     * 按当前的业务域名重建各接口地址
     */
    public static void refreshUrls() {
        // Each field is the host's current value plus a fixed path, so host H gives H/sdk/init. If
        // a host is still null, Java's concatenation turns it into the text "null".
        BASIC_URL_INIT_SDK = HostBase.GNSDK_HOST + "/sdk/init";
        BASIC_URL_YINSI_CONFIG = HostBase.GNSDK_HOST + "/sdk/privacy_config";
        BASIC_URL_YINSI = HostBase.GNSDK_HOST + "/sdk/privacy";
        BASIC_URL_SDK_TRACK_DATA = HostBase.GNSDK_HOST + "/sdk/track";
        BASIC_URL_REPORT_ROLE_INFO = HostBase.GNSDK_HOST + "/sdk/role";
        BASIC_URL_REPORT_ROLE_ONLINE_TIME = HostBase.GNSDK_HOST + "/sdk/role_online";
        BASIC_URI_SHARE = HostBase.GNSDK_HOST + "/sdk/share";
        BASIC_URL_GET_ROLE_INFO = HostBase.GNSDK_HOST + "/sdk/gm";
        BASIC_URL_QUEST = HostBase.GNSDK_HOST + "/sdk/questionnaire";
        // User endpoints are built on GNUSER_HOST, unlike the SDK endpoints above.
        BASIC_URL_USER_LOGIN = HostBase.GNUSER_HOST + "/user/login";
        BASIC_URL_REAL_NAME = HostBase.GNUSER_HOST + "/user/real_name";
        BASIC_URL_GET_REAL_NAME_GM_URL = HostBase.GNUSER_HOST + "/user/real_name_page";
        BASIC_URL_SET_PARENT_MODE = HostBase.GNUSER_HOST + "/user/parent_mode";
        // Pay endpoints, including the Huawei notice and balance queries, are built on GNPAY_HOST.
        BASIC_URL_ORDER = HostBase.GNPAY_HOST + "/pay/order";
        BASIC_URL_ORDER_STATUS = HostBase.GNPAY_HOST + "/pay/order_status";
        BASIC_URL_HUAWEI_ORDER_NOTICE = HostBase.GNPAY_HOST + "/pay/huawei_notice";
        BASIC_URL_YSDK_BALANCE = HostBase.GNPAY_HOST + "/pay/ysdk_balance";
    }
}
