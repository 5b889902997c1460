/*
 * Holds integer result codes; LOGOUT reuses HTTP 401 Unauthorized.
 */
package cn.draritro.gamesdk.base.entity;

public class ResultCode {
    /**
     * 登录失效
     */
    public static final int LOGOUT = 401;
}
