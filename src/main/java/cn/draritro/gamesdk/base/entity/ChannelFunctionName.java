/*
 * Defines string constants naming the functions a channel can expose, grouped into extension
 * features, SDK and role calls, and activity lifecycle callbacks. Each value is spelled exactly
 * like its field name, so matching against these strings is case sensitive and must use the same
 * spelling.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * 目前支持的外接扩展功能。
 */

public class ChannelFunctionName {
    public static String setFuseWxApi = "setFuseWxApi";

    public static String showExitView = "showExitView";//展示退出视图
    public static String showPersonView = "showPersonView";//展示个人中心
    public static String getOrderId = "getOrderId";//获取渠道订单号
    public static String hasExitView = "hasExitView";//是否直接退出游戏
    public static String extendFunctionExecute = "extendFunctionExecute";//扩展功能,动态支持并配置渠道传过来的数据

    /**
     * Application, account, payment, role and channel-info calls; here initialization is named
     * plain init, unlike initSdk in FuseFunctionName.
     */
    public static String attachBaseContext = "attachBaseContext";
    public static String initApplication = "initApplication";
    public static String init = "init";
    public static String login = "login";
    public static String reLogin = "reLogin";
    public static String charge = "charge";
    public static String roleCreate = "roleCreate";
    public static String roleLevelUpdate = "roleLevelUpdate";
    public static String roleLogin = "roleLogin";
    public static String getChannelVersion = "getChannelVersion";
    public static String getChannelName = "getChannelName";

    /**
     * From onResume on, the names mirror Android Activity lifecycle and result callbacks.
     */
    public static String initWelcomeActivity = "initWelcomeActivity";
    public static String onResume = "onResume";
    public static String onStart = "onStart";
    public static String onNewIntent = "onNewIntent";
    public static String onPause = "onPause";
    public static String onStop = "onStop";
    public static String onRestart = "onRestart";
    public static String onDestroy = "onDestroy";
    public static String onActivityResult = "onActivityResult";
    public static String onConfigurationChanged = "onConfigurationChanged";
    public static String onWindowFocusChanged = "onWindowFocusChanged";
    public static String onRequestPermissionsResult = "onRequestPermissionsResult";
}
