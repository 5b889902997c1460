/*
 * Integer status codes for SDK init and login; LOGIN_SUCCESS and INIT_SUCCESS are both 0, so the
 * call context decides which applies.
 */
package cn.draritro.gamesdk.base.entity

object CommonsdkState {
    /**
     * 登录成功
     */
    const val LOGIN_SUCCESS = 0

    /**
     * sdk初始化成功
     */
    const val INIT_SUCCESS = 0

    /**
     * sdk初始化失败
     */
    const val INIT_FAIL = -1

    /**
     *  取消登录
     */
    const val LOGIN_CANCEL = 2 // 取消登录

    /**
     * 切换账号重新登录成功
     */
    const val RELOGIN_LOGIN_SUCECSS = 4
}
