/*
 * Connects the game SDK's channel layer to Baidu CPS tracking. Login opens the SdkCenterManger
 * login view, and its callback stores the channel user id, fills the shared login info and sends a
 * login tag. getOrderId asks the host callback for an order id and then sends a create-order tag.
 * A broadcast receiver turns account-switch and pay-result broadcasts into ImplCallback calls, and
 * a successful payment sends a pay-success tag for the stored order. init starts a looper thread
 * that sets up Baidu and the receiver after a two-second delay, and the initialized flag gates
 * controlFlow's resume and pause forwarding.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.IDataShare;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.LoginCallBack;

import com.baidu.fy.cps.AccountInfo;
import com.baidu.fy.cps.BDCpsSDK;
import com.baidu.fy.cps.BDCpsSettings;
import com.baidu.fy.cps.ICallback;
import com.baidu.fy.cps.OrderInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 百度的cps
 */
public class CommonSdkImplBaidu3kcps extends BaseCommonSdk implements IDataShare {

	@Override
	public String getChannelName() {
		return "bdcps";
	}

	@Override
	public HashMap<String, String> getDataMap(Activity ctx, String url) {
		// No map is built for any url; the Baidu fields are produced only as JSON by getDataJson.
		return null;
	}

	@Override
	public void controlFlow(Activity ctx, boolean isOpen) {
		super.controlFlow(ctx, isOpen);
		this.activity = ctx;
		// Until the init thread sets initialized, resume and pause are not forwarded to BDCpsSDK,
		// so events that arrive before then are dropped.
		if (initialized) {
			if (isOpen) {
				BDCpsSDK.onResume(ctx);
			} else {
				BDCpsSDK.onPause(ctx);
			}
		}
	}

	@Override
	public JSONObject getDataJson(Activity ctx, String url) {
		JSONObject simpleJson = new JSONObject();
		try {
			// Appending "" turns the metadata app id into a string whatever its type; the url
			// argument is not used.
			simpleJson.put("AppId", MetaDataUtil.getAppIdBaiducps(ctx) + "");
			simpleJson.put("AppName", PhoneInfoUtil.getAppName(ctx));
			simpleJson.put("TagId", BDCpsSDK.getTagID(ctx));
		} catch (JSONException e) {
			Log.e("commonsdk", "bdcps put ext JSONException");
			e.printStackTrace();
		}

		return simpleJson;
	}

	@Override
	public void init(Activity ctx, KKKGameInitInfo gameInfo,
			ImplCallback callback) {
		super.init(ctx, gameInfo, callback);
		this.activity = ctx;
		this.callback = callback;
		// init returns at once, and the Baidu setup runs on this new thread. Looper.prepare gives
		// the thread a message queue, and the Looper.loop call at the end keeps the thread running
		// afterwards.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// SDK改为异步初始化
				try {
					Logger.d("bdcps sleep 2s");
					// An interrupt only shortens the fixed two-second wait; setup still continues.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				initBaiduSdk();
				// 初始化百度推广Id
				initPromotion();
				// The receiver is registered on the application context so that it does not depend
				// on the activity; onDestroy unregisters it.
				receiver = new ActionReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("cn.draritro.change.user");
				filter.addAction("cn.draritro.sdk.pay.action");
				// From Android 14 a receiver for the app's own broadcasts must say it is not exported.
				if (android.os.Build.VERSION.SDK_INT >= 33) {
					activity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					activity.getApplicationContext().registerReceiver(receiver, filter);
				}
				// The flag is set only after SDK init, promotion and receiver registration have
				// all been started.
				initialized = true;
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void login(Activity ctx, SdkLoginInfo loginInfo) {
		this.activity = ctx;
		// loginInfo is not used; the result arrives through loginCallBack.
		SdkCenterManger.getInstance().showloginView(ctx, loginCallBack);
	}

	@Override
	public void onDestroy(Activity ctx) {
		this.activity = ctx;
		// The null check and the reset let onDestroy run twice, or before the init thread has
		// registered the receiver.
		if (receiver != null) {
			ctx.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy(ctx);
	}

	// 初始化百度推广Id
	private void initPromotion() {
		BDCpsSDK.cpsPromotion(activity, new ICallback<Void>() {

			@Override
			public void onCallback(int stCode, String stMsg, Void obj) {
				// Non-zero codes are ignored without any log or callback.
				if (0 == stCode) {
					Logger.d("baidu cps 初始化成功");
				}
			}
		});
	}

	private void initBaiduSdk() {
		BDCpsSettings settings = new BDCpsSettings();
		// App id and key come from manifest metadata through the activity field, which init sets
		// before it starts the thread.
		settings.setAppId(MetaDataUtil.getAppIdBaiducps(activity));
		String appKey = MetaDataUtil.getAppkeyBaiducps(activity);
		settings.setAppKey(appKey);
		BDCpsSDK.initSdk(activity, settings);
	}

	private OrderInfo buildOrderInfo(KKKGameChargeInfo chargeInfo) {

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderSerial(chargeInfo.getOrderId());
		// The same game order id serves as both the order serial and the IAP id.
		orderInfo.setIapId(chargeInfo.getOrderId());
		orderInfo.setPaymentType(0);
		// The amount is divided by 100 before reporting, so 600 becomes 6.
		orderInfo.setAmount(chargeInfo.getAmount() / 100);
		orderInfo.setVirtualAmount(chargeInfo.getChargeMount());

		return orderInfo;
	}

	@Override
	public void getOrderId(final Activity activity,
			final KKKGameChargeInfo chargeInfo,
			final IRequestCallback requestCallback) {

		// Unless the charge is pay-only, the uid is taken from the shared login info.
		if (!chargeInfo.isOnlyNeedPay()) {
			chargeInfo.setUid(CommonBackLoginInfo.getInstance().userId);
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("AppName", PhoneInfoUtil.getAppName(activity));
			obj.put("TagId", BDCpsSDK.getTagID(this.activity));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		callback.getOrderId(obj, chargeInfo, new IRequestCallback() {

			@Override
			public void onResponse(ResultInfo result) {
				// Empty data leaves chargeInfo unchanged, and a parse failure marks its state
				// false. In both cases the create-order tag is still sent and the raw result is
				// passed on.
				if (!TextUtils.isEmpty(result.data)) {
					JSONObject res = null;
					try {
						res = new JSONObject(result.data);
						chargeInfo.setOrderId(res.getString("order_id"));
						chargeInfo.setState(true);
					} catch (JSONException e) {
						chargeInfo.setState(false);
						e.printStackTrace();
					}
				}
				// 上报创建订单
				createOrder(chargeInfo, activity);
				requestCallback.onResponse(result);
			}
		});

	}

	/**
	 * 发送登录cps信息
	 */
	protected void loginTag() {
		// No tag is sent until the login callback has set channelUserId.
		if (!TextUtils.isEmpty(channelUserId)) {
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.setAccountId(channelUserId);
			BDCpsSDK.loginTag(activity, accountInfo);
			Logger.d("baidu cps loginTag");
		}
	}

	/**
	 * 提交创建订单
	 * 
	 * @param chargeInfo
	 * @param activity
	 */
	protected void createOrder(KKKGameChargeInfo chargeInfo, Activity activity) {
		if (!TextUtils.isEmpty(channelUserId)) {
			// The built order is kept in the field so that notifyPaySuccess reports the same
			// order; each new order replaces it.
			orderInfo = buildOrderInfo(chargeInfo);
			BDCpsSDK.createOrderTag(activity, channelUserId, orderInfo);
			Logger.d("baidu cps createOrder");
		}
	}

	/**
	 * 登录回调
	 */
	private LoginCallBack loginCallBack = new LoginCallBack() {

		@Override
		public void callback(int state, String uid, String time, String sign,
				String msg) {
			if (state == 0) {
				// State 0 means success, and any other state goes to onLoginFail(-1).
				channelUserId = uid;
				Logger.d("uid =" + channelUserId);
				JSONObject json = new JSONObject();
				try {
					// 登录验证所需参数
					CommonBackLoginInfo.getInstance().bdcps_AppId = MetaDataUtil
							.getAppIdBaiducps(activity) + "";
					CommonBackLoginInfo.getInstance().bdcps_AppName = PhoneInfoUtil
							.getAppName(activity);
					CommonBackLoginInfo.getInstance().bdcps_TagId = BDCpsSDK
							.getTagID(activity);

					json.put("uid", uid);
					json.put("time", time);
					json.put("sign", sign);
					// 百度渠道的登录校验
					json.put("AppId", MetaDataUtil.getAppIdBaiducps(activity)
							+ "");
					json.put("AppName", PhoneInfoUtil.getAppName(activity));
					json.put("TagId", BDCpsSDK.getTagID(activity));
					// The uid is passed as both ids. The login tag is sent only after
					// onLoginSuccess, and a JSON error skips both.
					callback.onLoginSuccess(uid, uid, json, null, null);
					loginTag();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 登录失败
				callback.onLoginFail(-1);
			}
		}
	};

	/**
	 * 告诉百度，这次订单有效 (充值成功后调用)
	 * 
	 * @param activity
	 */
	protected void notifyPaySuccess(Activity activity) {
		// Reports the order kept by the latest createOrder for the current channel user.
		BDCpsSDK.paySuccessTag(activity, channelUserId, orderInfo);
		Logger.d("baidu cps paySuccessTag");
	}

	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("cn.draritro.change.user")) {// 切换账号
				Logger.d("baidu.cps.ChangeUserRevice");
				// An account switch is reported as a relogin with code 0.
				callback.reloginOnFinish(0, "切换成功");
			} else if (action.equals("cn.draritro.sdk.pay.action")) {// 充值
				Logger.d("baidu.cps.PayRevice");
				// A missing result extra reads as -1 and counts as a failed charge.
				int result = intent.getIntExtra("result", -1);
				ImplCallback cb = callback;
				if (cb != null) {
					if (result == 0) {
						// 充值成功
						cb.chargeOnFinish(0, "充值完成");
						notifyPaySuccess(activity);
					} else {
						cb.chargeOnFinish(-1, "充值未完成");
					}
				}
			}
		}
	}

	// 是否已初始化
	boolean initialized;
	/**
	 * Set by every entry point; the init thread and the receiver read it later.
	 */
	Activity activity;
	ImplCallback callback;
	ActionReceiver receiver;
	OrderInfo orderInfo;
}
