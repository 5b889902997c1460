/*
 * Defines string labels tagging log entries by flow: initialization, login or registration,
 * payment and user center.
 */
package cn.draritro.gamesdk.base.entity;

public class LogLabel {
    /**
     * 游戏初始化流程
     */
    public static final String INIT = "init";
    /**
     * 用户登录或注册流程
     */
    public static final String LOGIN_REGISTER = "login_register";
    /**
     * 支付流程
     */
    public static final String PAY = "pay";
    /**
     * 用户中心流程
     */
    public static final String USER_CENTER = "user_center";
}
