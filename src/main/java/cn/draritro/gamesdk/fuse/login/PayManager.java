/*
 * Runs a payment in three steps. It first copies the game's charge info and moves the game's
 * product id and pass-through value aside. It then asks the channel for extra order parameters,
 * which can also stop the order. Last, it creates an order on the fuse server and, when an order
 * id comes back, writes it into the copy and hands the copy to the channel's charge. Every failure
 * ends in a toast and onPayFinish with PayCode.FAIL; on success the result is left to the channel.
 * All writes go to the clone, not to the game's object.
 */
package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.annotation.PayCode;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.inter.IChannelCharge;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.EntityCloneUtil;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.fuse.http.FuseApi;

import org.json.JSONObject;

/**
 * 支付：取渠道的下单参数，在融合服务器下单，再交给渠道支付
 */
public class PayManager {
    private static PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(final Activity activity, KKKGameChargeInfo info, final IChannelCharge channelCharge) {
        // 游戏的商品id和透传参数放进 *Cp 字段，订单的值再填入原字段
        final KKKGameChargeInfo chargeInfo = EntityCloneUtil.clone(info);
        // These copies must happen before setCallBackInfo("") below, or the game's pass-through
        // value would be lost.
        chargeInfo.setProductIdCp(chargeInfo.getProductId());
        chargeInfo.setCallBackInfoCP(chargeInfo.getCallBackInfo());
        // Cleared so the channel sees no game value here until the order id is written in on
        // success.
        chargeInfo.setCallBackInfo("");
        // Tracked before the channel is asked, so this event is recorded even when the channel
        // stops the order.
        EventTrackManager.getInstance().invokeTrackEvent(activity.getApplicationContext(), 3, 30001, String.valueOf(chargeInfo.getAmount()));

        OrderExtParams extParams = channelCharge.getOrderExtParams(activity, chargeInfo);
        // A null extParams means no stop and no extra parameters; the order goes ahead with null.
        if (extParams != null && extParams.isIntercept) {
            K3Logger.d(K3LogMode.PAY, "渠道拦截下单：" + extParams.interceptMsg);
            K3ToastUtils.showLong(activity, extParams.interceptMsg);
            CallbackDispatcher.getInstance().onPayFinish(PayCode.FAIL, extParams.interceptMsg);
            return;
        }
        FuseApi.requestCreateOrder(activity.getApplicationContext(), chargeInfo,
                extParams != null ? extParams.extParams : null, new K3RequestCallback() {
                    @Override
                    public void onResponse(K3ResultInfo result) {
                        JSONObject order = null;
                        try {
                            // A parse failure leaves order null and is handled the same way as a
                            // failed request.
                            order = result.code == 0 && !TextUtils.isEmpty(result.data) ? new JSONObject(result.data) : null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // optString gives "" for a missing order_id, so a successful response
                        // without an id also takes the failure branch.
                        String orderId = order != null ? order.optString("order_id") : "";
                        if (TextUtils.isEmpty(orderId)) {
                            EventTrackManager.getInstance().invokeTrackEvent(activity.getApplicationContext(), 3, 30301, String.valueOf(chargeInfo.getAmount()));
                            chargeInfo.setState(false);
                            // Covers both empty-id cases: if the server returned data without an
                            // id, a fixed retry message is used; if the request failed or its data
                            // was empty or could not be parsed, the server's msg is used.
                            String msg = order != null ? "获取订单号为空，请稍等再下单" : result.msg;
                            chargeInfo.setMsg(msg);
                            K3ToastUtils.showLong(activity, msg);
                            CallbackDispatcher.getInstance().onPayFinish(PayCode.FAIL, msg);
                            return;
                        }
                        chargeInfo.setOrderId(orderId);
                        chargeInfo.setOrderSign(order.optString("order_sign"));
                        chargeInfo.setChannelNotifyUrl(order.optString("notify_url"));
                        // The server's product id replaces the game's only when it is non-empty;
                        // the game's id stays in productIdCp either way.
                        if (!TextUtils.isEmpty(order.optString("product_id"))) {
                            chargeInfo.setProductId(order.optString("product_id"));
                        }
                        String realAppId = MetaDataUtil.getRealAppid(activity);
                        // Example: real app id "a1" and order "o9" give "a1||o9"; with no real app
                        // id the value is just "o9".
                        chargeInfo.setCallBackInfo(TextUtils.isEmpty(realAppId) ? orderId : realAppId + "||" + orderId);
                        chargeInfo.setState(true);
                        K3Logger.d(K3LogMode.PAY, "融合下单成功：" + orderId);
                        // The whole order JSON is passed as well, so the channel can read fields
                        // beyond the three copied above.
                        channelCharge.charge(activity, chargeInfo, order);
                    }
                });
    }
}
