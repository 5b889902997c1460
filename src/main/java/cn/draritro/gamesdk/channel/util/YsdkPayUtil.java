/*
 * Handles YSDK balance payments by building request parameters from the YSDK login record and the
 * caller's order values, then sending them through IFuseResponse.invokeFuseMethod as
 * "queryYsdkBalance" or "orderNotice". queryBalance asks the server for the balance and, if it is
 * positive, shows a confirm dialog whose choice reaches the caller's IResponse. payWithBalance
 * marks an order as paid from balance and goes straight to the delivery notice. notifyPaySuccess
 * runs after a channel payment: it queries the balance and asks for delivery only when the balance
 * covers the order amount. Every delivery request goes through notifyOrderDelivery, which makes
 * one more attempt 30 seconds later if the result code is nonzero.
 */
package cn.draritro.gamesdk.channel.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.json.JSONException;
import org.json.JSONObject;

public class YsdkPayUtil {
	
	/**
	 * Only the latest dialog is kept here, and the button listeners read this field when clicked
	 * rather than holding the dialog they were created with.
	 */
	private static K3TipsConfirmDialog tipsDialog;
	
	/**
	 * Reads the integer "balance" from the server text and scales it with coinsFromAmount, so
	 * balance 300 with rate 100 gives 300. Empty text or a missing key returns 0 without logging;
	 * malformed JSON or a zero rate is caught, logged and also returns 0.
	 */
	public static int parseBalance(String serverJson, int rate) {
		try {
			if(!TextUtils.isEmpty(serverJson) && new JSONObject(serverJson).has("balance")) {
				return YsdkPayUtil.coinsFromAmount(new JSONObject(serverJson).getInt("balance"), rate);
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			K3Logger.e(K3LogMode.PAY, "解析用户余额异常！");
		}
		return 0;
	}
	
	public static int coinsFromAmount(int amount, int rate) {
		// The multiply comes before the division, so amount 250 with rate 100 gives 250. A rate of
		// 0 throws ArithmeticException.
		return amount * 100 / rate;
	}
	
	public static int amountFromCoins(int coins, int rate) {
		// Scaling by rate comes before the division, so coins 250 with rate 10 give 25.
		return coins * rate / 100;
	}
	
	/**
	 * 查询余额再支付
	 */
	public static void queryBalance(final Activity activity, final String appid, String qqLoginType,
			final String userId, int channelChannel, 
			String payType, final int rate,
			final IFuseResponse responseAdapter, final IResponse<Integer> callback) {
		// 查询余额参数集合
		JSONObject params = new JSONObject();
		// A JSONException is only printed, so the request still goes out with whatever fields were
		// set before the failure.
		try {
			params.put("appid", appid);
			// 用户OPENID
			params.put("openid", YSDKApi.getLoginRecord().open_id);
			// 登录方式
			params.put("login_type", qqLoginType);
			// Each field calls YSDKApi.getLoginRecord() again instead of reading one shared
			// record.
			params.put("openkey", YSDKApi.getLoginRecord().getAccessToken());
			params.put("pay_token", YSDKApi.getLoginRecord().getPayToken());
			params.put("pfkey", YSDKApi.getLoginRecord().pf_key);
			// 分区ID
			params.put("zoneid", userId);
			params.put("platform_api_version", channelChannel);
			params.put("pf", YSDKApi.getLoginRecord().pf);
			// 订单类型
			params.put("type", payType);
			// 代表ysdk
			params.put("sdk_type", "ysdk");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The balance is handled only in this callback, so queryBalance returns before anything is
		// known.
		responseAdapter.invokeFuseMethod(activity, "queryYsdkBalance", params, new K3RequestCallback() {
			
			@Override
			public void onResponse(K3ResultInfo resultInfo) {
				// The parsed value has already been scaled by coinsFromAmount, and it is logged in
				// fen.
				int balance = parseBalance(resultInfo.data, rate);
				K3Logger.d(K3LogMode.PAY, "查询结果用户余额：" + balance + "分");
				// Only a positive balance shows the dialog; zero, which includes every parse
				// failure, reports code 1 with the message 无余额.
				if(balance > 0) {
					// Integer division drops the remainder, so a balance of 250 is shown as 2
					// yuan.
					String message = "账号上有余额[" + balance / 100 + "]元，请先用余额支付？";
					tipsDialog = K3TipsConfirmDialog.create(activity, "", message, "好的", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog is dismissed before the callback runs, and code 0 hands
							// the full balance to the caller.
							if(tipsDialog != null) {
								tipsDialog.dismiss();
							}
							if(callback != null) {
								callback.onResponse(0, "使用余额支付", balance);
							}
						}
					}, "下一次", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(tipsDialog != null) {
								tipsDialog.dismiss();
							}
							if(callback != null) {
								// Declining reports code 1 with 0, the same code as having no
								// balance, so the caller receives the same result in both cases.
								callback.onResponse(1, "不使用余额支付", 0);
							}
						}
					});
					tipsDialog.show();
				} else {
					if(callback != null) {
						callback.onResponse(1, "无余额", 0);
					}
				}
			}
		});
	}
	
	/**
	 * 使用余额支付并通知发货
	 * @param activity
	 * @param paymentData 支付信息
	 * @param channelName 渠道名称
	 * @param channelNotifyUrl 渠道付款通知URL
	 * @param responseAdapter 调用渠道通知
	 */
	public static void payWithBalance(final Activity activity, 
			final KKKGameChargeInfo paymentData, 
			final String appid, String qqLoginType, 
			final String userId, int channelChannel, 
			String payType, final int rate, 
			String channelName, String channelNotifyUrl, 
			final IFuseResponse responseAdapter) {
		// Builds delivery parameters for an order paid entirely from balance, then sends them with
		// showPayMsg and retry both set.
		JSONObject params = new JSONObject();
		try {
			params.put("pay_channel", 0);
			params.put("appid", appid);
			// 平台订单号
			params.put("order_id", paymentData.getOrderId());
			// 订单金额
			params.put("order_amount", paymentData.getAmount());
			// 游戏币比例
			params.put("rate", rate);
			// 获取用户openkey
			params.put("openkey", YSDKApi.getLoginRecord().getAccessToken());
			// 获取用户openid
			params.put("openid", YSDKApi.getLoginRecord().open_id);
			// 获取用户登录平台
			params.put("pf", YSDKApi.getLoginRecord().pf);
			// 获取用户pfkey
			params.put("pfkey", YSDKApi.getLoginRecord().pf_key);
			// 订单类型
			params.put("type", payType);
			// 支付类型
			params.put("sdk_type", "ysdk");
			// 支付Token
			params.put("pay_token", YSDKApi.getLoginRecord().getPayToken());
			// 登录方式
			params.put("login_type", qqLoginType);
			// YSDK
			params.put("sdk_type", "ysdk");
			// 分区ID
			params.put("zoneid", userId);
			params.put("platform_api_version", channelChannel);
			// The order amount goes through amountFromCoins, so rate is applied before dividing
			// by 100.
			int balancePayAmount = amountFromCoins(paymentData.getAmount(), rate);
			// For an order amount of 600 and a rate of 10, pay_balance is 60 while pay_amount
			// stays 600.
			params.put("pay_balance", balancePayAmount);
			// 余额支付标记
			params.put("pay_type", 11);
			params.put("pay_amount", paymentData.getAmount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Because of the catch above, delivery is requested even if some fields could not be set.
		notifyOrderDelivery(activity, params, channelName, channelNotifyUrl, responseAdapter, true, true);
	}
	
	/**
	 * 渠道支付成功后先查询余额，再通知发货
	 * @param activity
	 * @param ret 渠道支付结果
	 * @param channelName 渠道名称
	 * @param channelNotifyUrl 渠道付款通知URL
	 * @param responseAdapter 通知调用渠道响应
	 */
	public static void notifyPaySuccess(final Activity activity, 
			PayRet ret, 
			String appid, String qqLoginType, 
			final String userId, int channelChannel, 
			String payType, final int rate, 
			String channelName, String channelNotifyUrl, final int saveNum, 
			final String orderId, final int paymentAmount, 
			IFuseResponse responseAdapter) {
		// Without an adapter nothing is sent, not even the balance query.
		if(responseAdapter == null) {
			return;
		}
		// The division comes first, so a realSaveNum of 250 with a rate of 100 gives 2 * 100 =
		// 200. A rate of 0 throws ArithmeticException here, before any request is made and outside
		// the try.
		int amountRealPay = ret.realSaveNum / rate * 100;
		JSONObject params = new JSONObject();
		try {
			params.put("result_code", 0);
			params.put("pay_channel", ret.payChannel);
			params.put("pay_state", ret.payState);
			params.put("provider_state", ret.provideState);
			params.put("save_num", saveNum);
			params.put("result_msg", ret.msg);
			params.put("extend_info", ret.extendInfo);
			params.put("appid", appid);
			params.put("order_id", orderId);
			// 订单金额
			params.put("order_amount", paymentAmount);
			
			// 游戏币比例
			params.put("rate", rate);
			// 获取用户openkey
			params.put("openkey", YSDKApi.getLoginRecord().getAccessToken());
			// 获取用户openid
			params.put("openid", YSDKApi.getLoginRecord().open_id);
			// 获取用户登录平台
			params.put("pf", YSDKApi.getLoginRecord().pf);
			// 获取用户pfkey
			params.put("pfkey", YSDKApi.getLoginRecord().pf_key);
			// 订单类型
			params.put("type", payType);
			// 支付类型
			params.put("sdk_type", "ysdk");
			// 支付Token
			params.put("pay_token", YSDKApi.getLoginRecord().getPayToken());
			// 登录方式
			params.put("login_type", qqLoginType);
			// 分区ID
			params.put("zoneid", userId);
			params.put("platform_api_version", channelChannel);
			
			// When the channel-paid amount differs from the order amount, the parameters are
			// marked pay_type 13 with the channel part as pay_amount. For example, order 300,
			// realSaveNum 200 and rate 100 give amountRealPay 200, so type 13 applies. When the
			// two are equal, no pay_type is set at this point.
			if(amountRealPay != paymentAmount) {
				params.put("pay_balance", amountFromCoins(paymentAmount, rate));
				// 余额充值支付标记
				params.put("pay_type", 13);
				// 余额充值支付数
				params.put("pay_amount", amountRealPay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			K3Logger.d(K3LogMode.PAY, "请求查询余额参数异常，" + e.getMessage());
		}
		K3Logger.d(K3LogMode.PAY, "渠道支付成功回调，先请求查询余额再通知发货");
		// The same params object is sent as the balance query and later reused, with more fields
		// added, as the delivery notice.
		responseAdapter.invokeFuseMethod(activity, "queryYsdkBalance", params, new K3RequestCallback() {
			
			@Override
			public void onResponse(K3ResultInfo resultInfo) {
				// A null result ends the flow with no log and no delivery request.
				if(resultInfo == null) {
					return;
				}
				int gameBalance = parseBalance(resultInfo.data, rate);
				// Delivery is requested only when the parsed balance reaches the order amount.
				// Otherwise the order is only logged and no callback fires.
				if(gameBalance >= paymentAmount) {
					K3Logger.d(K3LogMode.PAY, "用户余额[" + gameBalance + "]大于等于订单[" + orderId + "]金额[" + paymentAmount + "]，通知发货...");
					try {
						// These puts replace any pay_type 13 values set earlier, so a delivery
						// from this path goes out as pay_type 12 with the full order amount as
						// pay_amount.
						params.put("pay_balance", amountFromCoins(paymentAmount, rate));
						// 余额支付标记
						params.put("pay_type", 12);
						// 余额支付数
						params.put("pay_amount", paymentAmount);
					} catch (Exception e) {
						e.printStackTrace();
						K3Logger.d(K3LogMode.PAY, "请求通知发货参数异常，" + e.getMessage());
					}
					YsdkPayUtil.notifyOrderDelivery(activity, params, channelName, channelNotifyUrl, responseAdapter, true, true);
				} else {
					K3Logger.d(K3LogMode.PAY, "用户余额[" + gameBalance + "]小订单[" + orderId + "]金额[" + paymentAmount + "]，不通知发货");
				}
			}
		});
	}
	
	/**
	 * 请求渠道后台通知发货，失败时30秒后重试一次
	 * @param activity 
	 * @param params 渠道自身的参数
	 * @param channelName 渠道名称
	 * @param channelNotifyUrl 通知发货地址
	 * @param responseAdapter 结果回调客户端
	 */
	private static void notifyOrderDelivery(final Activity activity, final JSONObject params, String channelName, 
			String channelNotifyUrl, final IFuseResponse responseAdapter, final boolean showPayMsg, final boolean retry) {
		// Returns without sending anything, and without logging, if activity, params or adapter is
		// null.
		if(activity == null || params == null || responseAdapter == null) {
			return;
		}
		// The channel parameters are nested under channelParams, next to the channel name and
		// notify URL, in one "orderNotice" request.
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("channelName", channelName);
			postParams.put("channelNotifyUrl", channelNotifyUrl);
			postParams.put("channelParams", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		responseAdapter.invokeFuseMethod(activity, "orderNotice", postParams, new K3RequestCallback() {
			
			@Override
			public void onResponse(K3ResultInfo resultInfo) {
				// A null result is logged as a failure and is not retried.
				if(resultInfo == null) {
					K3Logger.e(K3LogMode.PAY, "请求通知发货失败");
					return;
				}
				// The id is read back from params so that the retry log names the same order;
				// optString avoids a throw if order_id is missing.
				final String orderId = params.optString("order_id");
				if(resultInfo.code != 0) {
					K3Logger.d(K3LogMode.PAY, "订单[" + orderId + "]发货失败，code=" + resultInfo.code
							+ "[30秒]后重新发送...");
					// The retry is scheduled on the main thread after 30 seconds and passes
					// retry=false, so each outside call makes at most two delivery requests.
					if(retry) {
						K3MainThreadExecutor.executeDelayed(new Runnable() {
							
							@Override
							public void run() {
								K3Logger.d(K3LogMode.PAY, "订单[" + orderId + "]掉单，重新通知发货");
								notifyOrderDelivery(activity, params, channelName, channelNotifyUrl, responseAdapter, showPayMsg, false);
							}
						}, 30 * 1000L);
					}
				} else {
					K3Logger.d(K3LogMode.PAY, "订单[" + orderId + "]通知发货成功");
					// onPayFinish(0L, null) reaches the adapter only on success and only when
					// showPayMsg is set; both callers in this file pass true.
					if(showPayMsg) {
						responseAdapter.onPayFinish(0L, null);
					}
				}
			}
		});
	}
	
}
