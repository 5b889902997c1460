/*
 * Mutable holder for QQ login credentials, where each field is an empty string until assigned.
 */
package cn.draritro.gamesdk.base.entity

class QQuserInfo {

    @JvmField
    var payToken = ""
    @JvmField
    var pkey = ""
    @JvmField
    var pf = ""
    @JvmField
    var accessToken = ""
    @JvmField
    var openid = ""
    /**
     * 登陆类型为qq openid 或站场qq平台
     */
    @JvmField
    var loginType = ""

}
