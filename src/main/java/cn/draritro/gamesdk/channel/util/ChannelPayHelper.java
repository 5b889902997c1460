/*
 * Turns a channel order into the parameter Bundle for the own account system's web pay page,
 * stores that Bundle in KKKCoreManager, and opens the page with a URL built from the same Bundle.
 * onPayFinish later reduces the page's result code to two outcomes and passes it to
 * CallbackDispatcher. startPay is the same as pay under another name.
 */
package cn.draritro.gamesdk.channel.util;

import android.app.Activity;
import android.os.Bundle;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.fuse.login.CallbackDispatcher;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;

/**
 * The SDK's own pay (charge_type 1) for a channel whose order the server sends there: the own
 * account system's pay page for the order, with the pay method the server chose. The pay result
 * reaches the game's server through the order's notify url, and the page's result the game.
 */
public class ChannelPayHelper {

	/** The pay page's result (KKKCoreManager hands it on where the own account system is not started). */
	public static void onPayFinish(int code, String msg) {
		// Only 0 stays 0; every other code becomes -2. For example, 1 → -2 and -1 → -2. The
		// message passes through unchanged.
		CallbackDispatcher.getInstance().onPayFinish(code == 0 ? 0 : -2, msg);
	}

	public static void pay(Activity activity, KKKGameChargeInfo chargeInfo, int payChannelId) {
		K3Logger.d(K3LogMode.PAY, "kkk pay. orderId=" + chargeInfo.getOrderId() + " payChannelId=" + payChannelId);
		Bundle params = new Bundle();
		// The channel order id is used both as out_order_id and, below, as callback_info.
		params.putString("out_order_id", chargeInfo.getOrderId());
		params.putString("uid", chargeInfo.getUid());
		params.putString("fee", String.valueOf(chargeInfo.getAmount()));
		params.putString("server_id", chargeInfo.getServerId());
		params.putString("server_name", chargeInfo.getServerName());
		params.putString("role_id", chargeInfo.getRoleId());
		params.putString("callback_info", chargeInfo.getOrderId());
		params.putString("notify_url", chargeInfo.getChannelNotifyUrl());
		// Milliseconds since the epoch, as a decimal string.
		params.putString("timestamp", "" + System.currentTimeMillis());
		params.putString("pay_channel_id", String.valueOf(payChannelId));
		// The core is given the same Bundle before the page starts, so it holds exactly the values
		// the pay URL is built from.
		KKKCoreManager.getInstance().setPayInfo(params);
		K3WebWithOutX5Activity.start(activity, ApiClient.buildPayUrl(activity, params), params);
	}

	public static void startPay(Activity activity, KKKGameChargeInfo chargeInfo, int payChannelId) {
		pay(activity, chargeInfo, payChannelId);
	}
}
