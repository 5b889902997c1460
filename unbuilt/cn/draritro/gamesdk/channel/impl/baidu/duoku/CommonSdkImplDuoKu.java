/*
 * Connects the game SDK's common interface to the Baidu game SDK: init configures and starts the
 * SDK and registers account-switch and session listeners. login and those listeners fill loginUid
 * and report through the shared callback, charge builds a pay order using that uid, and the
 * lifecycle overrides forward to the SDK's analytics, ad page and float view. A Handler turns
 * numeric messages into announcement and float-view calls, posted from SDK responses and a worker
 * thread. init must run before the other calls, because it sets the callback, app id and key and
 * creates analytics and adPage.
 */
package cn.draritro.gamesdk.channel.impl.baidu.duoku;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.impl.baidu.CommonSdkImplBaiDuBase;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSdkImplDuoKu extends CommonSdkImplBaiDuBase {

	/**
	 * Uid of the current Baidu account, refreshed on login or account switch and cleared on
	 * re-login, session loss, switch-out (-21) and exit; charge sends it as the CP uid, so it is
	 * null before login.
	 */
	private String loginUid;

	private ActivityAnalytics analytics;

	private ActivityAdPage adPage;

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates this object; message 1233 fetches the announcement and 1234 shows the float view,
	 * both using the latest stored activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1233) {
				Logger.d("获取公告");
				BDGameSDK.getAnnouncementInfo(activity);
				Logger.d("获取公告end");
			} else if (msg.what == 1234) {
				// 显示浮标
				try {

					// Wrapped so a failure to show the float view is only logged and does not
					// propagate out of the message handler.
					BDGameSDK.showFloatView(activity);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("showFloatView exception");
				}

			}
		}

	};

	@Override
	public void init(Activity activity, KKKGameInitInfo gameInitInfo,
			ImplCallback callback) {
		super.init(activity, gameInitInfo, callback);

		// The application is initialised first, then the optional legacy id/key pair is applied
		// before the new settings object is built.
		BDGameSDK.initApplication(activity.getApplication());

		String[] oldId = MetaDataUtil.getBaiDuOldData(activity);

		// 兼容旧版本
		if (oldId != null) {
			BDGameSDK.oldDKSdkSetting(oldId[0], oldId[1]);
			Logger.d("oldappid = " + oldId[0] + "   oldappkey" + oldId[1]);
		}

		BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
		bdGameSDKSetting.setAppID(appId);
		bdGameSDKSetting.setAppKey(appKey);
		bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);

		// 设置横屏或竖屏
		if (gameInitInfo.isLandScape()) {
			bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		} else {
			bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		}
		// Success is reported here before BDGameSDK.init answers, so a nonzero result code later
		// produces a second initOnFinish call with -1; nothing waits for the SDK before
		// setupListeners runs.
		callback.initOnFinish(0, "初始化成功");

		BDGameSDK.init(activity, bdGameSDKSetting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				Logger.d("onResponse code : " + resultCode + " , desc : "
						+ resultDesc);

				if (resultCode != 0) {
					callback.initOnFinish(-1, "初始化失败");
				} else {
					// 初始化成功, 获取公告
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// On success a worker thread waits 500 ms and then posts message
								// 1233, so the announcement is fetched on the handler's thread.
								Thread.sleep(500L);
								Message msg = new Message();
								msg.what = 1233;
								handler.sendMessage(msg);
							} catch (InterruptedException e) {
								e.printStackTrace();

							}

						}
					}).start();

				}

			}
		});

		setupListeners(activity);

	}

	private void setupListeners(Activity activity) {

		// Created per init call with that activity; the ad page's close callback does nothing.
		analytics = new ActivityAnalytics(activity);

		adPage = new ActivityAdPage(activity, new ActivityAdPage.Listener() {
			@Override
			public void onClose() {
			}
		});

		BDGameSDK.setSuspendWindowChangeAccountListener(activity,
				new IResponse<Void>() {

					@Override
					public void onResponse(int resultCode, String param,
							Void extraData) {
						Log.i("123", "BDGameSDK.切换.onResponse");
						// 0 reports the new account as a change-user login; -21 ends in
						// reloginOnFinish(1) and clears loginUid; -20 and other codes keep the current account.
						switch (resultCode) {
						case 0:
							loginUid = BDGameSDK.getLoginUid();

							CommonBackLoginInfo commonBackLoginInfo = CommonBackLoginInfo
									.getInstance();
							commonBackLoginInfo.userId = loginUid;
							commonBackLoginInfo.isChangeUser = true;

							JSONObject obj = new JSONObject();
							try {
								obj.put("AppID", appId);
								obj.put("AccessToken",
										BDGameSDK.getLoginAccessToken());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callback.onLoginSuccess(loginUid, loginUid, obj,
									"1", null);
							// 显示浮标
							Message msg = new Message();
							msg.what = 1234;
							handler.sendMessage(msg);

							return;
						case -20:
							break;

						case -21:
							callback.reloginOnFinish(1, "切换账号成功");
							loginUid = null;
							return;
						default:
							break;
						}

						Logger.d("切换账号取消或失败");

					}

				});

		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {

				// Only code 0 is handled: it drops the uid and reports relogin code 3; any other
				// code is ignored.
				switch (resultCode) {
				case 0: {
					/**
					 * 
					 * session失效
					 * 
					 * 收到该回调，请更新游戏内部用户session并且提示用户需要重新登录
					 */
					loginUid = null;
					Logger.d("setSessionInvalidListener 用户回话失效");
					callback.reloginOnFinish(3, "切换账号成功");

					break;
				}
				}

			}
		});

	}

	@Override
	public void login(Activity activity) {
		super.login(activity);

		BDGameSDK.login(activity, new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String param, Void extraData) {

				// Cancel (-20) and every other failure both report onLoginFail(-1); only success
				// posts message 1234 to show the float view.
				switch (resultCode) {

				case 0:
					Logger.d("登录成功");
					loginUid = BDGameSDK.getLoginUid();// 每次登录后建议都重新拉取，有可能会切换账号

					JSONObject obj = new JSONObject();
					try {
						obj.put("AppID", appId);
						obj.put("AccessToken", BDGameSDK.getLoginAccessToken());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The uid fills both id arguments and the JSON carries AppID and AccessToken;
					// unlike the account-switch path, the fourth argument is null here.
					callback.onLoginSuccess(loginUid, loginUid, obj, null, null);

					/**
					 * 登录成功后的游戏操作 显示浮标
					 */
					Message msg = new Message();
					msg.what = 1234;
					handler.sendMessage(msg);

					break;

				case -20:
					Logger.d("取消登录");
					callback.onLoginFail(-1);
					break;

				default:
					Logger.d("登录失败");
					callback.onLoginFail(-1);
					break;
				}

			}

		});
	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
		super.charge(activity, chargeInfo);

		Logger.d("chargeInfo = " + chargeInfo.toString());

		// 获取CallbackInfo，并设置到扩展字段，最终应该透传给游戏服务器,用于订单回调
		String extension = chargeInfo.getCallBackInfo();

		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setCooperatorOrderSerial(chargeInfo.getOrderId()); // 合作方订单
		payOrderInfo.setProductName(chargeInfo.getProductName()); // 商品名称
		// Amounts of 100 or more go in as the cent price, e.g. 600 becomes a total of 600; below
		// 100, e.g. 50, the total is sent as 0 and the order uses the rate instead.
		if (chargeInfo.getAmount() >= 100) {
			payOrderInfo.setTotalPriceCent(chargeInfo.getAmount()); // 商品价格,
																	// 以分为单位
		} else {
			payOrderInfo.setTotalPriceCent(0L); // 按比例支付，此时必须设置为0,不支持100分以下的充值，需要按比例支付
			payOrderInfo.setRatio(chargeInfo.getRate());
		}

		payOrderInfo.setExtInfo(extension); // 扩展信息, 游戏币充值成功后，在服务器端会回传该字段

		// 传用户id
		payOrderInfo.setCpUid(loginUid);

		Logger.d("payOrderInfo :  CooperatorOrderSerial = "
				+ payOrderInfo.getCooperatorOrderSerial() + "  ProductName = "
				+ payOrderInfo.getProductName() + " TotalPriceCent =  "
				+ +payOrderInfo.getTotalPriceCent() + " ExtInfo = "
				+ payOrderInfo.getExtInfo());

		BDGameSDK.pay(activity, payOrderInfo, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					PayOrderInfo payOrderInfo) {

				String payDesc = "";
				// Success and -32 (submitted, result unknown) both report 0, cancel and failure
				// both report -2; any other code reports nothing and logs an empty description.
				switch (resultCode) {
				case 0: {

					payDesc = new StringBuilder(30).append("支付成功:")
							.append(resultDesc).toString();

					callback.onPayFinish(0);
					break;
				}
				case -30: {
					payDesc = "取消支付";
					callback.onPayFinish(-2);
					break;
				}
				case -31: {
					payDesc = new StringBuilder(30).append("支付失败：")
							.append(resultDesc).toString();
					callback.onPayFinish(-2);
					break;
				}
				case -32: {
					payDesc = "订单已经提交，支付结果未知";
					callback.onPayFinish(0);
					break;
				}
				}

				Logger.d("支付结果--" + payDesc);
			}

		});

	}

	@Override
	public boolean showExitView(Activity activity) {
		super.showExitView(activity);

		// Returns true at once; the exit listener fires later, clearing loginUid and reporting
		// exitViewOnFinish(0).
		BDGameSDK.gameExit(activity, new OnGameExitListener() {

			@Override
			public void onGameExit() {
				loginUid = null;
				// 回调该接口，游戏退出。
				// 游戏应该执行游戏退出相关的逻辑
				callback.exitViewOnFinish(0, "退出游戏");

			}
		});

		return true;
	}

	@Override
	public boolean hasExitView() {
		return true;
	}

	@Override
	public boolean getAdult(Activity activity) {
		super.getAdult(activity);
		return false;
	}

	@Override
	public void reLogin(Activity activity) {
		super.reLogin(activity);

		// Clearing the uid before calling login means a charge made before the new login completes
		// sends a null CP uid.
		loginUid = null;
		login(activity);

	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// 退出时调用该方法，析构浮标资源
		BDGameSDK.closeFloatView(activity);

		// On destroy the float view is closed and the ad page only receives onPause.
		if (adPage != null)
			adPage.onPause();
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// Each null check covers lifecycle calls arriving before init has created analytics and
		// adPage.
		if (analytics != null) {
			analytics.onResume();
		}

		if (adPage != null) {
			adPage.onResume();
		}

		// 设置浮标显示状态，用于在游戏界面中控制浮标的显示和不显示
		BDGameSDK.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		if (adPage != null) {
			adPage.onPause();
		}

		if (analytics != null) {
			analytics.onPause();
		}

		BDGameSDK.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);

		if (adPage != null) {
			adPage.onStop();
		}
	}

	@Override
	public String getUserId() {
		// Reads the shared login-info singleton rather than loginUid; this class writes its userId
		// only in the account-switch path.
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public String getChannelVersion() {

		return "4.4.4";
	}

	@Override
	public String getChannelName() {

		return "duoku";
	}

	@Override
	public void initGamesApi(Application application) {

	}

}
