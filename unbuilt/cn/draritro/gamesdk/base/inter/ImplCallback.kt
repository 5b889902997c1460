package cn.draritro.gamesdk.base.inter

import android.app.Activity
import android.os.Handler
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.gamesdk.base.entity.KKKGameRoleData
import org.json.JSONObject

/**
 * Callbacks a channel implementation uses to reach the common layer and the server.
 */
public interface ImplCallback : KKKGameCallBack {

    /**
     * 获取支付单号，
     * 实现类要把这个交易号存起来，把app提供的other传回来
     * 留待以后调用noticeOrder使用
     *
     * @param params
     * @param chargeInfo 支付信息
     */
    fun getOrderId(params: JSONObject?, chargeInfo: KKKGameChargeInfo, callback: IRequestCallback)

    /**
     * 实现类根据实现的支付渠道
     *
     * @param paySign app返回的支付参数
     * @return
     */
    fun getPaySign(paySign: JSONObject): JSONObject

    /**
     * 当第三方没有咱们想要的平台信息时要取app拿，
     * 这时需要进行网络请求了，把 extrasParams塞进请求里就行了
     *
     * @param roleData
     */
    fun getGameServerId(roleData: KKKGameRoleData, callback: IRequestCallback)

    /**
     * 支付完成后调用通知kkk服务器
     *
     * @param params
     */
    fun noticeOrderWithResult(params: JSONObject, callback: IRequestCallback)

    /**
     * Notifies the server of the order result; confirmData may be null.
     */
    fun noticeOrder(orderId: String, confirmData: String?, statusCode: String, rawData: JSONObject)

    /**
     * 支付完成后的反馈
     *
     * @param code 支付结果
     */
    fun onPayFinish(code: Int)

    /**
     * 初始化完成后的反馈
     *
     * @param name   渠道名
     * @param result 初始化是否成功
     */
    fun onInit(name: String, result: HashMap<String, String>?)

    /**
     * 渠道登录成功后的反馈
     *
     * @param userId
     * @param token     渠道提供的token
     * @param session   渠道提供的session
     * @param channelId 渠道号
     */
    fun onLoginSuccess(
        userId: String,
        token: String,
        session: JSONObject,
        channelId: String,
        handler: Handler
    )

    /**
     * 渠道登录失败反馈
     */
    fun onLoginFail(errorCode: Int)

    /**
     * Passes a new session JSON after the channel refreshes its token.
     */
    fun refreshToken(session: JSONObject)

    fun postQuXuanSvipState(param: HashMap<String, String>): String

    fun postQuXuanWeChatState(param: HashMap<String, String>): String

    fun postQuXuanQRCodeState(param: HashMap<String, String>): String

    fun postQuXuanInviteState(param: HashMap<String, String>): String

    fun postQuXuanInviteFunc(param: HashMap<String, String>): String

    /**
     * Sends a request by id, while the overload below takes an activity and uri.
     */
    fun callRequest(id: String, body: JSONObject, callback: IRequestCallback)

    fun callRequest(activity: Activity, uri: String, body: JSONObject, callback: IRequestCallback)
}
