/*
 * Defines string constants naming functions of the fuse layer, each value spelled exactly as its
 * field name. It shares the exit, person view, login, payment, role and lifecycle names with
 * ChannelFunctionName, and the same strings in both classes compare equal. It also adds user,
 * phone-binding, real-name, update, GM and id or version queries, plus roleOnlineTime,
 * initChannelSdk and onEvent.
 */
package cn.draritro.gamesdk.base.entity;

public class FuseFunctionName {
    /**
     * Queries and page openers; showYinsiDailog keeps its spelling, so any caller must use that
     * exact string.
     */
    public static String showExitView = "showExitView";
    public static String showPersonView = "showPersonView";
    public static String checkBindPhoneState = "checkBindPhoneState";
    public static String checkUserInfo = "checkUserInfo";
    public static String getCurrentUserId = "getCurrentUserId";
    public static String showYinsiDailog = "showYinsiDailog";
    public static String openRealNamePage = "openRealNamePage";
    public static String openBindPhonePage = "openBindPhonePage";
    public static String checkPluginUpdate = "checkPluginUpdate";
    public static String openGmPage = "openGmPage";
    public static String getPackageId = "getPackageId";
    public static String getDeployId = "getDeployId";
    public static String getCurrentChannelVersion = "getCurrentChannelVersion";
    public static String getCurrentFuseVersionName = "getCurrentFuseVersionName";
    public static String getCurrentFuseVersionCode = "getCurrentFuseVersionCode";

    /**
     * 渠道是否有直接退出功能(true: 直接退出渠道销毁; false: 弹出渠道自带的退出游戏界面)
     */
    public static String hasExitView = "hasExitView";
    /**
     * 扩展功能,动态支持并配置渠道传过来的数据
     * */
    public static String extendFunctionExecute = "extendFunctionExecute";

    public static String attachBaseContext = "attachBaseContext";
    public static String initApplication = "initApplication";
    /**
     * Named initSdk here while the channel side uses init, so the two strings never match each
     * other.
     */
    public static String initSdk = "initSdk";
    public static String login = "login";
    public static String reLogin = "reLogin";
    public static String charge = "charge";
    public static String roleCreate = "roleCreate";
    public static String roleLevelUpdate = "roleLevelUpdate";
    public static String roleLogin = "roleLogin";
    public static String roleOnlineTime = "roleOnlineTime";
    /**
     * initChannelSdk is a separate name from initSdk; neither has a counterpart in
     * ChannelFunctionName.
     */
    public static String initChannelSdk = "initChannelSdk";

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
    /**
     * onEvent follows the lifecycle names but is not an Android Activity callback.
     */
    public static String onEvent = "onEvent";
}
