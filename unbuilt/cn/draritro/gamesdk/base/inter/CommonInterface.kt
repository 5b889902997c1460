/*
 * Defines what a channel integration must provide: setup with a callback, account and payment
 * actions, role event reporting, optional exit and personal views, status queries and teardown.
 * Most of these actions take the current Activity; the identity, query and debug methods do not.
 */
package cn.draritro.gamesdk.base.inter

import android.app.Activity
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo
import cn.draritro.gamesdk.base.entity.KKKGameRoleData

interface CommonInterface {
    /**
     * SDK初始化
     *
     * @param activity
     * @param data
     * @param callback
     */
    fun init(activity: Activity, data: KKKGameInitInfo, callback: ImplCallback)

    /**
     * 登录
     *
     * @param activity
     */
    fun login(activity: Activity)

    fun reLogin(activity: Activity)

    /**
     * 支付
     *
     * @param activity
     * @param chargeInfo
     */
    fun charge(activity: Activity, chargeInfo: KKKGameChargeInfo)

    /**
     * 数据上报
     */
    fun roleLogin(activity: Activity, roleData: KKKGameRoleData)

    /**
     * 数据上报
     */
    fun roleCreate(activity: Activity, roleData: KKKGameRoleData)

    /**
     * 数据上报
     */
    fun roleLevelUpdate(activity: Activity, roleData: KKKGameRoleData)

    fun showExitView(activity: Activity):Boolean

    /**
     * Takes no Activity, so it can be asked before any view is shown.
     */
    fun hasExitView():Boolean

    fun showPersonView(activity: Activity):Boolean
    /**
     * 开启关闭悬浮框
     */
    fun controlFlow(activity: Activity, isShow: Boolean)

    /**
     * Must return a non-null String; what it holds before login is left to the implementation.
     */
    fun getUserId(): String

    fun getAdult(activity: Activity): Boolean

    fun onDestroy(activity: Activity)


    fun getChannelName(): String

    fun getChannelVersion(): String

    fun setDebug(isDebug: Boolean)
}
