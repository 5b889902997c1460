/*
 * Adapts the junhai channel to CommonInterface. It forwards init, login, role reports, payment,
 * exit and lifecycle events to the static ChannelInterface API and turns its integer result codes
 * into ImplCallback calls. Most entry points store the activity they receive, and callbacks
 * without an activity argument use that stored one. Login has two stages: a successful
 * ChannelInterface.login passes channel ids and session to the host callback together with
 * loginHandler. A later message with what 200 brings server verification data, which is repackaged
 * for ChannelInterface.onLoginRsp, and a rejected check logs out and requests a relogin. init sets
 * callback, so it must run before the other calls.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycleExt;
import cn.draritro.gamesdk.base.inter.IActivityOnRequestPermissionsResult;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.log.LogMode;

import com.ijunhai.sdk.common.util.SdkInfo;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/***
 * 骏海
 * 
 */
public class CommonSdkImplJunHai implements CommonInterface, IApplication,
		IActivityCycleExt, IActivityOnRequestPermissionsResult {

	protected ImplCallback callback;
	private Activity activity;

	@Override
	public String getChannelName() {
		return "junhai";
	}

	@Override
	public String getChannelVersion() {
		return "3.11";
	}

	/**
	 * The debug switch has no effect for this channel.
	 */
	@Override
	public void setDebug(boolean isEnable) {

	}

	@Override
	public boolean getAdult(Activity ctx) {
		// Always reports not adult; the call only records the activity.
		activity = ctx;
		return false;
	}

	@Override
	public String getUserId() {
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public void init(Activity ctx, KKKGameInitInfo gameInfo,
			ImplCallback callback) {
		this.activity = ctx;
		this.callback = callback;

		Logger.d(LogMode.LOGIN_REGISTER, "JunHai init");

		ChannelInterface.onCreate(activity);
		ChannelInterface.init(activity, true, new IDispatcherCb() {
			@Override
			public void onFinished(int i, JSONObject jsonObject) {
				// Code 0 is reported as init success, and every other code as -1.
				if (i == 0) {
					CommonSdkImplJunHai.this.callback.initOnFinish(0, "初始化成功");
					Logger.d(LogMode.LOGIN_REGISTER, "JunHai init->success");
				} else {
					CommonSdkImplJunHai.this.callback.initOnFinish(-1, "初始化失败");
					Logger.d(LogMode.LOGIN_REGISTER, "JunHai init->fail");
				}
			}
		});
	}

	@Override
	public void initGamesApi(Application application) {

		// Only save-instance-state does anything. The activity is matched by class name, so any
		// instance of the stored activity's class is saved; a different class, such as a settings
		// screen, is skipped.
		application
				.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity,
							Bundle bundle) {

					}

					@Override
					public void onActivityStarted(Activity activity) {

					}

					@Override
					public void onActivityResumed(Activity activity) {

					}

					@Override
					public void onActivityPaused(Activity activity) {

					}

					@Override
					public void onActivityStopped(Activity activity) {

					}

					@Override
					public void onActivitySaveInstanceState(Activity activity,
							Bundle bundle) {
						if (CommonSdkImplJunHai.this.activity != null
								&& activity != null
								&& TextUtils.equals(CommonSdkImplJunHai.this.activity
										.getClass().getName(), activity
										.getClass().getName())) {
							ChannelInterface.onSaveInstanceState(activity,
									bundle);
						}
					}

					@Override
					public void onActivityDestroyed(Activity activity) {

					}
				});
	}

	@Override
	public void attachBaseContext(Application application, Context context) {

	}

	@Override
	public void login(Activity ctx, SdkLoginInfo loginInfo) {

		Logger.d(LogMode.LOGIN_REGISTER, "JunHai login");

		this.activity = ctx;

		// Two listeners are registered. The first handles the login result; the second reports
		// reloginOnFinish(0) whenever the channel logs the account out.
		ChannelInterface.login(activity, new IDispatcherCb() {
			@Override
			public void onFinished(int i, JSONObject jsonObject) {
				if (i == 0) {
					notifyLoginSuccess(jsonObject);
				} else {
					callback.onLoginFail(-1);
					Logger.d(LogMode.LOGIN_REGISTER, "JunHai login->fail");
				}
			}
		}, new AccountActionListener() {
			@Override
			public void onAccountLogout() {
				callback.reloginOnFinish(0, "切换账号");
			}
		});
	}

	@Override
	public void reLogin(Activity ctx, SdkLoginInfo loginInfo) {
		this.activity = ctx;
		// A relogin simply runs the full login flow again with the new activity.
		login(activity, loginInfo);
	}

	@Override
	public void roleCreate(Activity ctx, KKKGameRoleData gameRoleData) {
		this.activity = ctx;
		// Null role data reports nothing.
		if (gameRoleData != null) {
			UserUploadParam param = this.buildUserUploadParam(gameRoleData);
			// Action type 2 marks role creation; roleLevelUpdate uses 3 and roleLogin uses 1.
			param.setActionType(2);
			ChannelInterface.uploadUserData(ctx, param);
		}
	}

	@Override
	public void roleLevelUpdate(Activity ctx, KKKGameRoleData gameRoleData) {
		this.activity = ctx;
		if (gameRoleData != null) {
			UserUploadParam param = this.buildUserUploadParam(gameRoleData);
			param.setActionType(3);
			ChannelInterface.uploadUserData(ctx, param);
		}
	}

	@Override
	public void roleLogin(Activity ctx, KKKGameRoleData gameRoleData) {
		this.activity = ctx;
		if (gameRoleData != null) {
			UserUploadParam param = buildUserUploadParam(gameRoleData);
			param.setActionType(1);
			ChannelInterface.uploadUserData(ctx, param);
		}
	}

	@Override
	public void charge(Activity ctx, KKKGameChargeInfo chargeInfo) {
		this.activity = ctx;
		if (chargeInfo != null) {
			PayParam param = new PayParam();
			// The amount is passed unchanged as the real pay money. The product count is always 1,
			// and the pay extra is an empty JSON object.
			param.setRealPayMoney(chargeInfo.getAmount());
			param.setOrderId(chargeInfo.getOrderId());
			param.setRoleId(chargeInfo.getRoleId());
			param.setRoleName(chargeInfo.getRoleName());
			param.setServerId(chargeInfo.getServerId());
			param.setProductID(chargeInfo.getProductId());
			param.setProductCount(1);
			param.setProductName(chargeInfo.getProductName());
			param.setPayInfo(chargeInfo.getDes());
			param.setNotifyUrl(chargeInfo.getChannelNotifyUrl());
			param.setPayExtra(new JSONObject());
			ChannelInterface.buy(activity, param, new IDispatcherCb() {
				@Override
				public void onFinished(int i, JSONObject jsonObject) {
					// Code 0 maps to onPayFinish(0) and any other code to -2. A null chargeInfo
					// sends no request and no callback.
					if (i == 0) {
						callback.onPayFinish(0);
					} else {
						callback.onPayFinish(-2);
					}
				}
			});
		}

	}

	@Override
	public boolean showPersonView(Activity ctx) {
		this.activity = ctx;
		return false;
	}

	@Override
	public boolean hasExitView() {
		// Always true, so exit always goes through showExitView and the channel.
		return true;
	}

	@Override
	public boolean showExitView(Activity ctx) {

		this.activity = ctx;
		ChannelInterface.exit(activity, new IDispatcherCb() {

			@Override
			public void onFinished(int i, JSONObject jsonObject) {
				// Code 25 means the channel showed its own exit UI. content defaults to 33 when
				// absent, and only a value other than 33 reports exit; for example, 34 sends
				// exitViewOnFinish(0).
				if (i == 25) {
					Logger.d(LogMode.LOGIN_REGISTER,
							"JunHai showExitDialog->EXIT_WITH_UI");
					int isGameExit = jsonObject.optInt("content", 33);
					if (isGameExit != 33) {
						callback.exitViewOnFinish(0, "游戏退出");
					}

				} else if (i == 26) {
					// 渠道没有退出界面，使用自身的退出对话框
					Logger.d(LogMode.LOGIN_REGISTER,
							"JunHai showExitDialog->EXIT_NO_UI");
					// Only the exit button reports exit. Closing the dialog any other way leaves
					// the game running and sends no callback. Codes other than 25 and 26 do
					// nothing.
					new AlertDialog.Builder(activity)
							.setPositiveButton("继续游戏",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("退出游戏",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											callback.exitViewOnFinish(0, "游戏退出");
											dialog.dismiss();
										}
									}).setMessage("确定要退出游戏吗？").create()
							.show();
				}
			}
		});
		// Returns true whatever the channel later reports.
		return true;
	}

	@Override
	public void onActivityResult(Activity ctx, int requestCode, int resultCode,
			Intent data) {
		ChannelInterface.onActivityResult(ctx, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Uses the stored activity because none is passed in.
		ChannelInterface.onConfigurationChanged(activity, newConfig);
	}

	@Override
	public void onDestroy(Activity ctx) {
		ChannelInterface.onDestroy(ctx);
	}

	@Override
	public void onNewIntent(Activity ctx, Intent intent) {
		ChannelInterface.onNewIntent(ctx, intent);

	}

	@Override
	public void onPause(Activity ctx) {
		ChannelInterface.onPause(ctx);
	}

	@Override
	public void onRequestPermissionsResult(Integer requestCode,
			String[] permissions, Integer[] grantResults) {
		// The boxed Integer array is copied into an int array for ChannelInterface. A null array
		// stays null, and a null element throws NullPointerException during unboxing.
		int[] _grantResults = null;
		if (grantResults != null) {
			_grantResults = new int[grantResults.length];
			for (int i = 0; i < grantResults.length; i++) {
				_grantResults[i] = grantResults[i];
			}
		}
		ChannelInterface.onRequestPermissionsResult(activity, requestCode,
				permissions, _grantResults);
	}

	@Override
	public void onRestart(Activity ctx) {
		ChannelInterface.onRestart(ctx);
	}

	@Override
	public void onResume(Activity ctx) {
		ChannelInterface.onResume(ctx);
	}

	@Override
	public void onStart(Activity ctx) {
		ChannelInterface.onStart(ctx);
		// After forwarding start, this tells the activity it has window focus at once, without
		// waiting for the system's focus event.
		ctx.onWindowFocusChanged(true);
	}

	@Override
	public void onStop(Activity ctx) {
		ChannelInterface.onStop(ctx);
	}

	@Override
	public void onWindowFocusChanged(Boolean hasFocus) {
		ChannelInterface.onWindowFocusChanged(activity, hasFocus);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object. It is
	 * handed to the host through onLoginSuccess, and only what 200 is handled; other messages are
	 * ignored.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			try {
				if (what == 200) {
					// The bundle's data string must be JSON with user_id, access_token and
					// jh_sign. A missing key throws, and the catch only logs it, so no logout
					// follows.
					String userVerifyData = msg.getData().getString("data");
					Logger.d(LogMode.LOGIN_REGISTER, "JunHai 登录校验返回"
							+ userVerifyData);
					JSONObject userVerify = new JSONObject(userVerifyData);
					JSONObject result = new JSONObject();
					result.put("code", 0);
					JSONObject loginInfo = new JSONObject();
					loginInfo.put("uid",
							userVerify.getString("user_id"));
					loginInfo.put("token",
							userVerify.getString("access_token"));
					loginInfo.put("jh_sign", userVerify.getString("jh_sign"));
					result.put("loginInfo", loginInfo);
					// 校验失败时登出，并回调切换账号
					if (ChannelInterface.onLoginRsp(result.toString())) {
						Logger.d(LogMode.LOGIN_REGISTER, "JunHai sdk 登录校验成功");
					} else {
						Logger.d(LogMode.LOGIN_REGISTER, "JunHai sdk 登录校验失败");
						// The logout result code is ignored, and a relogin is always requested.
						ChannelInterface.logout(activity, new IDispatcherCb() {

							@Override
							public void onFinished(int code,
									JSONObject jsonObject) {
								callback.reloginOnFinish(0, "切换账号");
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d(LogMode.LOGIN_REGISTER, "JunHai sdk 登录校验失败."
						+ e.getMessage());
			}

		}
	};

	private void notifyLoginSuccess(JSONObject jsonObject) {
		try {

			JSONObject loginInfo = new JSONObject();
			// A uid or session_id that is not a String throws ClassCastException. The catch only
			// prints it, so neither login success nor failure is reported.
			loginInfo.put("game_id", SdkInfo.getInstance().getGameId());
			loginInfo.put("game_channel_id",
					ChannelInterface.getGameChannelId());
			loginInfo.put("channel_id", ChannelInterface.getChannelID());
			loginInfo.put("uid", (String) jsonObject.get("uid"));
			loginInfo.put("session_id", (String) jsonObject.get("session_id"));

			// The user and name ids are passed empty, and loginHandler lets the verification
			// result come back to this class.
			callback.onLoginSuccess("", "", loginInfo, null, loginHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private UserUploadParam buildUserUploadParam(KKKGameRoleData gameRoleData) {

		UserUploadParam param = new UserUploadParam();
		param.setServerId(gameRoleData.getServerId());
		param.setServerName(gameRoleData.getServerName());
		param.setRoleId(gameRoleData.getRoleId());
		param.setRoleName(gameRoleData.getRoleName());
		// Numeric role fields default to 0 when they do not parse. Career level is always 0.
		param.setRoleLevel(this.parseIntOrDefault(gameRoleData.getRoleLevel(),
				0));
		param.setPartyName(gameRoleData.getPartyName());
		param.setVipLevel(this.parseIntOrDefault(gameRoleData.getVipLevel(), 0));
		param.setBalance(this.parseIntOrDefault(gameRoleData.getUserMoney(), 0));
		param.setCareer_level(0);
		param.setRoleCreateTime(this.parseLongOrDefault(
				gameRoleData.getRoleCTime(), 0L));
		param.setRoleUpdateTime(this.parseLongOrDefault(
				gameRoleData.getRoleLevelMTime(), 0L));
		param.setRolePower(gameRoleData.getPower());
		return param;
	}

	/**
	 * Integer.parseInt throws on null, non-numeric or out-of-range text, and the catch keeps the
	 * default. "12" gives 12, while "abc" or "2147483648" gives defValue.
	 */
	private int parseIntOrDefault(String sP, int defValue) {
		try {
			defValue = Integer.parseInt(sP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;

	}

	/**
	 * Same rule for long values: "42" gives 42, and null or "x" gives defValue.
	 */
	private long parseLongOrDefault(String sP, long defValue) {
		try {
			defValue = Long.parseLong(sP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;

	}

	@Override
	public void controlFlow(Activity ctx, boolean isOpen) {
	}
}
