/*
 * Declares a channel's pay steps: getOrderExtParams adds channel fields before the order exists,
 * and charge then pays using the created order's JSON.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;

import org.json.JSONObject;

public interface IChannelCharge {
    OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo chargeInfo);

    void charge(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject orderJson);
}
