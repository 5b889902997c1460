/*
 * Lists the service domain groups a domain check can test, one constant per group.
 */
package cn.draritro.gamesdk.base.util.network

/**
 * Constant names are written to and parsed from JSON by name in MyPing, so renaming one breaks
 * stored data.
 */
enum class DomainsCheckEnum {
    gnsdk,

    //账号登录
    gnuser,

    //支付
    gnpay,

    //用户中心
    ucenter,

    kpay,

    //停服公告
    halt_notice,

    //游戏公告
    news;
}
