/*
 * Adapts the fuse layer to the handset platform's game SDK. init2 starts GamePlatform, and login2
 * turns the platform's login result into a signed message for fuse. getOrderExtParams adds
 * platform fields to the order, and charge pays with the channel payload that comes back in the
 * created order. The orderData field links charge to its pay callbacks, and userId holds the last
 * logged-in account. Exit goes through the platform's quit dialog.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;

import com.gionee.gamesdk.floatwindow.AccountInfo;
import com.gionee.gamesdk.floatwindow.GamePayCallBack;
import com.gionee.gamesdk.floatwindow.GamePayManager;
import com.gionee.gamesdk.floatwindow.GamePlatform;
import com.gionee.gameservice.ui.QuitGameCallback;
import com.gionee.gsp.GnEFloatingBoxPositionModel;
import com.jinli.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道-金立
 */

public class JinliChannel extends ChannelAdapter {
	static String verifyPort = "443";
	static String verifyHost = "id.gionee.com";
	static String verifyPath = "/account/verify.do";
	static String verifyMethod = "POST";
	/**
	 * Order payload for the pay in progress. Each charge clears it first, and it is cleared again
	 * after a success or failure result.
	 */
	private String orderData = null;
	/**
	 * Overwritten on each successful login and copied into the ChannelLoginResult sent to fuse.
	 */
	private String userId;
	
	@Override
	public String getChannelVersion() {
		// A fixed version string, unlike HumiChannel, which asks its SDK.
		return "5.1.2.d";
	}

	@Override
	public String getChannelName() {
		return "jinli";
	}


	@Override
	public void init2(Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse fuseResponse) {
		super.init2(activity, gameInitInfo, fuseResponse);
		K3Logger.d(K3LogMode.INIT, "jinli init");
		// Init success is reported right after GamePlatform.init returns, without waiting for any
		// result from the channel.
		GamePlatform.init(activity, MetaDataUtil.getAppkey(activity), GnEFloatingBoxPositionModel.RIGHT_TOP);
		
		if (this.fuseResponse != null) {
			// The state is always 0, so this channel never reports an init failure to fuse.
			this.fuseResponse.onInit(0L, "初始化成功");
		}
	}

	@Override
	public void login2(final Activity activity, LoginInfo loginInfo) { // 调用渠道登录
		K3Logger.d(K3LogMode.LOGIN_REGISTER, "jinli login");
		this.activity = activity;
			// The second argument, true, is passed to loginAccount as given. Each listener outcome
			// maps to one onLogin call: cancel and error give -1 with a null result, and success
			// gives 0.
			GamePlatform.loginAccount(this.activity, true, new GamePlatform.LoginListener() {

				@Override
				public void onCancel() {
					K3Logger.d(K3LogMode.LOGIN_REGISTER, "jinli loginAccount onCancel");
					if (fuseResponse != null) {
						fuseResponse.onLogin(-1L, "取消登录", null, null);
					}
				}

				@Override
				public void onError(Object arg0) {
					K3Logger.d(K3LogMode.LOGIN_REGISTER, "jinli loginAccount onError. msg:" + arg0);
					if (fuseResponse != null) {
						fuseResponse.onLogin(-1L, "渠道登录失败", null, null);
					}
				}

				@Override
				public void onSuccess(AccountInfo info) {
					K3Logger.d(K3LogMode.LOGIN_REGISTER, "jinli loginAccount onSuccess");
					final String playerId = info.mPlayerId;

					// The token is forwarded unchanged under "AmigoToken", and the nickname
					// becomes userName.
					String sign = info.mToken;

					userId = info.mUserId;

					String nickName = info.mNickName;

					// 准备好参数, 调用接口

					JSONObject msg = new JSONObject();
					try {
						// ts is the current time in milliseconds, as decimal text.
						String ts = System.currentTimeMillis() + "";
						// The nonce is the first 8 characters of a random string. If the string is
						// shorter, substring throws and msg keeps only "id" and "ts".
						String nonce = StringUtil.randomStr().substring(0, 8);
						// The same app key that init2 passes to GamePlatform.init and that
						// getOrderExtParams sends as api_key.
						msg.put("id", MetaDataUtil.getAppkey(JinliChannel.this.activity));
						msg.put("ts", ts);
						msg.put("nonce", nonce);
						msg.put("AmigoToken", sign);
						// Login and order extras both carry platform_api_version 3.
						msg.put("platform_api_version", 3);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Built even if the try failed, so fuse may receive a message with only some
					// keys.
					ChannelLoginResult loginRet = new ChannelLoginResult(msg);
					loginRet.userId = userId;
					loginRet.userName = nickName;
					if (fuseResponse != null) {
						// No response handler is passed, so the fuse login result does not come
						// back to this channel.
						fuseResponse.onLogin(0L, "渠道登录成功", loginRet, null);
					}
				}
			});
		}


	@Override
	public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo chargeData) {
		try {
			// Any JSONException returns null, so the caller receives no extras rather than a
			// partial set.
			JSONObject result = new JSONObject();
			result.put("deliver_type", "1");
			// expire_time and submit_time are both "now" in yyyyMMddHHmmss form, a 14-digit
			// string.
			result.put("expire_time", getFormattedTime());
			// An empty description falls back to the product name as the subject.
			if (TextUtils.isEmpty(chargeData.getDes())) {
				result.put("subject", chargeData.getProductName());
			} else {
				result.put("subject", chargeData.getDes());
			}
			result.put("api_key", MetaDataUtil.getAppkey(activity));
			result.put("deliver_type", "1");
			result.put("submit_time",
					getFormattedTime());
			result.put("platform_api_version", 3);
			return new OrderExtParams(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void charge(final Activity activity, KKKGameChargeInfo chargeData, final JSONObject orderObj) {
		this.activity = activity;
		K3Logger.d(K3LogMode.PAY, "jinli charge");
		// Cleared before parsing, so a payload left over from an earlier order is never paid
		// again.
		orderData = null;
		
		try {
			// The expected shape is {"ext_channel_resp":{"channel_result":{...,
			// "out_order_no":...}}}, and orderData is the text of channel_result.
			if (orderObj.has("ext_channel_resp")) {
				JSONObject channel_resp = orderObj.getJSONObject("ext_channel_resp");
				if (channel_resp.has("channel_result")) {
					// channel_result为再次调用金立支付时所需的orderData
					orderData = channel_resp.getString("channel_result");
					// If channel_result is a string rather than an object, this throws after
					// orderData is already set, so payment still goes ahead with the original
					// order id.
					JSONObject channel_result = channel_resp.getJSONObject("channel_result");
					if (channel_result.has("out_order_no")) {
						// The channel order number replaces the order id on chargeData.
						chargeData.setOrderId(channel_result.getString("out_order_no"));
					}
				}
					
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 没有ext_channel_resp和channel_result直接返回
		if (orderData == null) {
			// A toast is shown in place of any fuse callback; onPayFinish is not called when the
			// payload is missing.
			K3ToastUtils.showLong(activity, "订单异常");
			return;
		}
		K3Logger.d("充值orderData: " + orderData);
		GamePayManager.getInstance().pay(activity, orderData, new GamePayCallBack() {

			@Override
			public void onPaySuccess() {
				K3Logger.d(K3LogMode.PAY, "jinli charge onPaySuccess");
				if (fuseResponse != null) {
					// Success is reported as 0 and failure as -2. onCreateOrderSuccess below only
					// logs.
					fuseResponse.onPayFinish(0L, null);
				}
				orderData = null;
			}


			@Override
			public void onPayFail(Exception msg) {
				// The exception is only logged. Fuse gets state -2 with a null message, so the
				// reason never reaches the game.
				K3Logger.d(K3LogMode.PAY, "jinli charge onPayFail. msg:" + msg);
				if (fuseResponse != null) {
					fuseResponse.onPayFinish(-2L, null);
				}
				orderData = null;

			}


			@Override
			public void onCreateOrderSuccess(String msg) {
				// Order creation is only logged; the pay result arrives later through onPaySuccess
				// or onPayFail.
				K3Logger.d(K3LogMode.PAY, "jinli charge onCreateOrderSuccess. msg:" + msg);
			}

		});
	}

	/**
	 * Formats the current time in the device's default time zone as yyyyMMddHHmmss.
	 */
	private static String getFormattedTime() {
		// A fresh SimpleDateFormat is built on each call, so concurrent callers share no formatter
		// state.
		Date date = new Date();
		// HH is the 24-hour clock, so a time of 3:04:05 pm ends the string in 150405.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date);
	}
	

	
	@Override
	public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
		
		
	}

	
	@Override
	public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {
		
	}

	
	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {
		
	}

	
	@Override
	public boolean hasExitView() {

		
		// Paired with showExitView2, which opens the platform's quit dialog.
		return true;
	}

	@Override
	public boolean showExitView2(Activity activity) {
		this.activity = activity;
		// The method returns true at once; the player's choice arrives later through this
		// callback.
		GamePlatform.quitGame(activity, new QuitGameCallback ()
		{
			
			@Override
			public void onQuit() {
				// A quit is reported as 0 and a cancel as -1, the same codes the other channel
				// uses.
				if (fuseResponse != null) {
					fuseResponse.onExit(0L, "退出游戏");
				}
				
			}

			@Override
			public void onCancel() {
				// 继续游戏
				if (fuseResponse != null) {
					fuseResponse.onExit(-1L, "继续游戏");
				}
			}
		});
		
		return true;
	}



	
}
