/*
 * Bridges the fuse layer and K3SdkManager in both directions. init2 starts the SDK with display
 * options and a single K3Callback, whose methods turn each SDK event into IFuseResponse calls;
 * login2, reLogin, charge and the other entry points pass game requests the other way. State
 * shared between the two directions lives in fields: userId from the last login is sent with every
 * pay, hasSwitchedUser makes later logins skip auto login, isNewLoginMode picks the switch and
 * login paths, and bindPhoneCallback waits for the binding result. init2 must run first, because
 * it sets isNewLoginMode and registers the callback that fills userId.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.draritro.component.tools.category.K3JSONObjectCategoryKt;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.ChannelAdapter;
import cn.draritro.gamesdk.channel.impl.k3.K3SdkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道-微端
 */

public class HumiChannel extends ChannelAdapter {
	/**
	 * Holds the "user_id" from the most recent channel login. It stays null until the first
	 * onLogin, and charge sends it as "uid".
	 */
	public String userId=null;
	
	/**
	 * Set by openBindPhonePage and read only in onBindPhoneFinish; while it is null, binding
	 * results are only logged.
	 */
	private ICallback bindPhoneCallback = null;
	
	/**
	 * Set to true when the channel reports a switch (code 1) and reset to false on the next
	 * onLogin. While true, login2 and reLogin open the login choice page with auto login
	 * cancelled.
	 */
	private boolean hasSwitchedUser;
	
	/**
	 * Copied from the init info once in init2. It chooses between the logout path and the relogin
	 * path after a switch, and how login and switch are started.
	 */
	private boolean isNewLoginMode;

	@Override
	public String getChannelVersion() {
		// Reports the K3SdkManager version rather than a fixed string, so it follows whichever SDK
		// is linked.
		return K3SdkManager.getInstance().getSdkVersion();
	}

	@Override
	public String getChannelName() {
		// Also written into the login message as "channel", so fuse sees the same name.
		return "humi";
	}

	@Override
	public void init2(final Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse fuseResponse) {
		super.init2(activity, gameInitInfo, fuseResponse);

		// Read later in onSwitchUser, login2 and reLogin; changes made to gameInitInfo after this
		// point do not reach it.
		isNewLoginMode = gameInitInfo.isNewLoginMode;

		// Display options passed to the channel as a JSON string. If a put fails, the keys added
		// before it are still sent.
		JSONObject json = new JSONObject();
		try {

			json.put("isLandScape", gameInitInfo.isLandScape());
			json.put("floatPosition", gameInitInfo.getFloatPosition());
			json.put("layoutLeft", gameInitInfo.isLayoutLeft());
			// The key "yLacation" carries yLocation as a string, so 120 is sent as "120", while
			// the other three values keep their JSON types.
			json.put("yLacation", String.valueOf(gameInitInfo.yLocation));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// json.toString() is passed here, so the options are fixed at this moment. The anonymous
		// K3Callback holds references to activity and to this channel for as long as the SDK keeps
		// it.
		K3SdkManager.getInstance().init(activity, new K3Callback() {
			
			@Override
			public void onInit(int errorCode, String result) {
				// 标记是h5类型游戏，并且初始化成功，要在融合SDK初始化成功之后，再抛initCallback回调函数
				if (MetaDataUtil.getH5GameFlag(activity) && errorCode == 0) {
					K3Logger.d(K3LogMode.INIT, "微端H5游戏渠道初始化成功,等待融合初始化");
				} else {
					if(HumiChannel.this.fuseResponse != null){
						HumiChannel.this.fuseResponse.onInit(errorCode, result);
					}
				}
			}
			
			@Override
			public void onLogin(int errorCode, String result) {
				// A fresh login ends the switched state, so later login2 calls may auto login
				// again.
				hasSwitchedUser = false;
				
				K3Logger.d(K3LogMode.LOGIN_REGISTER, "onLogin code : " + errorCode + " , msg : " + result);
				
				
				// These defaults survive a parse failure. Strings stay null, reg_type stays 0, and
				// isChangeUser stays false, so ChannelLoginResult then reports no switch.
				String uid = null ;
				String time = null ;
				String sign = null ;
				int reg_type = 0 ;
				String phone = null;
				JSONObject message = new JSONObject();
				
				boolean isChangeUser = false;
				
				JSONObject jsonObject = null;
				
				// A missing key throws here, so later fields keep their defaults and message holds
				// only the keys put before the failure. The fuse login below still runs.
				try {
					jsonObject = new JSONObject(result);
					
					// A missing "user_id" throws here before userId is touched, so the field keeps
					// the previous login's id.
					uid = jsonObject.getString("user_id");
					// Stored before the other keys are read, so the id survives even if "time",
					// "sign" or later keys are missing.
					userId = uid;
					time = jsonObject.getString("time");
					sign = jsonObject.getString("sign");
					reg_type = jsonObject.getInt("reg_type");
					phone = jsonObject.getString("phone");
					isChangeUser = jsonObject.getBoolean("is_switch_account_login");
					
					// A phone number marks the account as bound on the channel side; an empty one
					// leaves any earlier values in CommonBackLoginInfo as they were.
					if (!TextUtils.isEmpty(phone)){
						CommonBackLoginInfo.getInstance().phone = phone;
						CommonBackLoginInfo.getInstance().isBindPhoneChannel = 1;
					}
					
					// A known age above zero counts as real name verified.
					if (K3SdkManager.getInstance().getUserAge() > 0) {
						CommonBackLoginInfo.getInstance().isRealname = 1;
					}
					
					message.put("uid", uid);
					message.put("time",time);
					message.put("sign",sign);
					message.put("reg_type",reg_type);
					message.put("channel",getChannelName());
					
					// 触发融合SDK的登录流程
					message.put("game_id", MetaDataUtil.getGameId(HumiChannel.this.activity));
					// A switch-account login suppresses the login-fail callback and tags the
					// action as 1; a normal login tags it as 2. The fuse side returns this tag in
					// its failure data, and it ends up in onFuseLoginFail.
					if (isChangeUser) {
						message.put("isLoginFailCallBack", false);
						message.put("isResetLastLoginUserInfo", true);
						message.put("actionChannelLoginUserInfo", 1);
					}else{
						message.put("isLoginFailCallBack",true);
						message.put("isResetLastLoginUserInfo", true);
						message.put("actionChannelLoginUserInfo", 2);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Built even when parsing failed, so fuse may receive a message with only some
				// keys or none. cr.userId comes from the field, which still holds the previous
				// login's id if "user_id" was missing.
				ChannelLoginResult cr = new ChannelLoginResult(message);
				cr.userId = userId;
				cr.isChangeUser = isChangeUser;
				
				// With no fuse listener the login result is dropped and nothing else happens.
				if (HumiChannel.this.fuseResponse == null) {
					return;
				}
				
				// The channel errorCode is passed on to fuse together with whatever message was
				// built.
				HumiChannel.this.fuseResponse.onLogin(errorCode, errorCode == 0 ? "渠道登录成功" : result, cr, new IResponse(){

					// Fuse must pass a JSONObject or null as data, since the value is cast before
					// handleResponse runs.
					@Override
					public void onResponse(int code, String msg, Object object) {
						handleResponse(code, msg, (JSONObject) object);
					}

					public void handleResponse(int code, String msg, JSONObject data) {
						if (code == 0) { // 融合登录成功
							K3SdkManager.getInstance().onFuseLoginSuccess();
						} else { // 融合登录失败
							K3Logger.d(K3LogMode.INIT, "CommonSdkImpl3k 融合登录失败：" + msg);
							
							String previousUserId = null;
							int actionChannelLoginUserInfo = 0;
							// With no data, onFuseLoginFail is never called. With data, the
							// finally makes sure it is called even if parsing fails, using the
							// defaults null and 0.
							if (null != data) {
								try {
									// previousUserId is optional and stays null when absent, but a
									// missing actionChannelLoginUserInfo throws and leaves it at
									// 0. For example, data {"actionChannelLoginUserInfo":2} calls
									// onFuseLoginFail(null, 2).
									if (data.has("previousUserId")) {
										previousUserId = data.getString("previousUserId");
									}
									actionChannelLoginUserInfo = data.getInt("actionChannelLoginUserInfo");
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									K3SdkManager.getInstance().onFuseLoginFail(previousUserId, actionChannelLoginUserInfo);
								}
							}
						}
					}
				});
				
			}
			
			@Override
			public void onSwitchUser(int errorCode, String result) {
				K3Logger.d(K3LogMode.LOGIN_REGISTER, "onSwitchUser code : " + errorCode + " , msg : " + result);
				// Only code 1 is handled; every other switch code is just logged.
				if (errorCode == 1) {//切换账号
					hasSwitchedUser = true;

					// In the new login mode the switch is reported as a logout, so the game goes
					// back to its own login. The old mode asks fuse to relogin instead.
					if (isNewLoginMode) {
						// 去掉自动登录
						if (HumiChannel.this.fuseResponse != null) {
							// Sends long state 0 with the logout message, so fuse treats the
							// switch as a successful logout.
							HumiChannel.this.fuseResponse.onLogout(0L, "账号注销成功");
						}
					}else{
						if (HumiChannel.this.fuseResponse != null) {
							HumiChannel.this.fuseResponse.reloginOnFinish(0, "修改密码成功");
						}

					}
				
					
				}
			}
			
			
			@Override
			public void onPayFinish(int errorCode, String result) {
				K3Logger.d(K3LogMode.PAY, "onPayFinish code : " + errorCode + " , msg : " + result);
				if (HumiChannel.this.fuseResponse != null) {
					// Reduces the SDK code to two values: 0 stays 0 and any other code, such as 3,
					// becomes -2, while result is passed on unchanged.
					HumiChannel.this.fuseResponse.onPayFinish(errorCode == 0 ? 0 : -2, result);
				}
			}
			
			@Override
			public void onExit(int errorCode, String result) {
				// Only code 0 means quit; every other code is treated as the player choosing to
				// keep playing.
				if (errorCode == 0) {
					if (HumiChannel.this.fuseResponse != null) {
						HumiChannel.this.fuseResponse.onExit(0L, "退出游戏");
					}
				} else { // 继续游戏
					 
					if (HumiChannel.this.fuseResponse != null) {
						HumiChannel.this.fuseResponse.onExit(-1L, "继续游戏");
					}
				}
				
			}
			
			@Override
			public void onRealName(int result, String ageInfo) {
				// Only result 0 is handled; any other real-name code is logged and dropped.
				K3Logger.d(K3LogMode.LOGIN_REGISTER, "humi实名回调融合 code:" + result);
				/**
				 * 实名认证成功
				 */
				if (result == 0) {
					CommonBackLoginInfo.getInstance().isRealname = 1;
					
					// Age is optional. With no ageInfo, no "age" key or unparseable JSON,
					// isRealname is still 1 and the fuse call below still fires, leaving age as it
					// was.
					if (!TextUtils.isEmpty(ageInfo)) {
						try {
							K3Logger.d(K3LogMode.LOGIN_REGISTER, "3k实名回调融合 : " + ageInfo);
							JSONObject jo = new JSONObject(ageInfo);
							
							if (K3JSONObjectCategoryKt.hasJsonKey(jo, "age")) {
								CommonBackLoginInfo.getInstance().age = jo.getInt("age");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HumiChannel.this.fuseResponse != null) {
						// Invoked by action name with a null payload and callback, after
						// CommonBackLoginInfo has been updated.
						HumiChannel.this.fuseResponse.invokeFuseMethod(activity, "realNameCallback", null, null);
					}
					
					
				}
			}
			
			@Override
			public void onRequestFuseRealName(Activity activity,
					String realName, String idNumber, String userId, 
					K3RequestCallback requestCallback) {
				
				K3Logger.d(K3LogMode.USER_CENTER, "humi个人中心调用融合实名接口，userId=" + userId);
				
				// If any argument is missing it returns silently and requestCallback is never
				// called.
				if (activity == null || TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(userId)) {
					
					return;
				}
				
				try {
					
					// Fuse receives the keys realName, idNumber and userId, and requestCallback is
					// handed to it; if fuseResponse is null, that callback is never called.
					JSONObject jsonData = new JSONObject();
					jsonData.put("realName", realName);
					jsonData.put("idNumber", idNumber);
					jsonData.put("userId", userId);
					
					if (HumiChannel.this.fuseResponse != null) {
						HumiChannel.this.fuseResponse.invokeFuseMethod(activity, "requestFuseRealName", jsonData, requestCallback);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onBindPhoneFinish(int code, String result) {
				K3Logger.d("onBindPhoneFinish，code="+code+", result="+result);
				// The callback comes from the last openBindPhonePage call and is kept after use.
				// Any non-zero code is reported as a failure with code -1.
				if (bindPhoneCallback != null){
					if (code == 0){
						//绑定手机成功
						bindPhoneCallback.onSuccess(result);
		
					}else{
						//绑定手机失败
						bindPhoneCallback.onFailure(result, -1);
		
					}
				}
			}


			@Override
			public void track(JSONObject object) {
				if (HumiChannel.this.fuseResponse != null) {
					// Events go to fuse unchanged under the action "track", with no callback.
					fuseResponse.invokeFuseMethod(activity, "track", object, null);
				}
				
			}


		}, json.toString());
	}

	@Override
	public void login2(Activity activity, LoginInfo loginInfo) {
		// Each entry point that calls the SDK stores the latest activity first, because the
		// callbacks later read HumiChannel.this.activity, for example for the game id at login.
		this.activity = activity;
		// Login needs the init data that fuse returns. Without it nothing starts, and only a log
		// line is written.
		if (loginInfo != null && loginInfo.k3InitData != null) {
			// Init data must be set before login or loginWithOptions is called.
			K3SdkManager.getInstance().setInitData(loginInfo.k3InitData);
			// In the new mode, a prior switch opens the choice page and otherwise a plain login
			// runs; the old mode always runs a plain login. hasSwitchedUser is not cleared here,
			// only by the next onLogin.
			if (isNewLoginMode) {
				if (hasSwitchedUser) {
					// 已切换账号时直接显示登录选择页，不自动登录
					Map<String, String> params = new HashMap<>();
					params.put("showFragment", "LoginChoose");
					params.put("isCancelAutoLogin", "true");
					K3SdkManager.getInstance().loginWithOptions(activity, params);
				} else {
					K3SdkManager.getInstance().login(activity);
				}
				return;
			}
			K3SdkManager.getInstance().login(activity);
			return;
		}
		K3Logger.d(K3LogMode.LOGIN_REGISTER, "无法登录，融合接口返回的humi初始化参数为空");
	}

	@Override
	public void reLogin(Activity activity) {
		this.activity = activity;
		// After a switch the login choice page opens without auto login and no tracking event is
		// sent. Otherwise the switch is tracked with event 5/50907.
		if (hasSwitchedUser) {
			Map<String, String> params = new HashMap<>();
			params.put("showFragment", "LoginChoose");
			params.put("isCancelAutoLogin", "true");
			K3SdkManager.getInstance().loginWithOptions(activity, params);
		} else {
			// With no prior switch, the new mode asks for a switch-account login through options,
			// and the old mode uses the SDK's own switchAccount.
			if (isNewLoginMode) {
				Map<String, String> params = new HashMap<>();
				params.put("need_set_switch_account_login", "true");
				K3SdkManager.getInstance().loginWithOptions(activity, params);
			} else {
				K3SdkManager.getInstance().switchAccount(activity);
			}
			EventTrackManager.getInstance().invokeTrackEvent(activity, 5, 50907);
		}
	}

	@Override
	public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo chargeData) {
		// This channel adds no extra order parameters.
		return null;
	}

	@Override
	public void charge(final Activity activity, KKKGameChargeInfo chargeData, JSONObject orderObj) {
		this.activity = activity;
		K3Logger.d(K3LogMode.PAY, "3k pay");
		
		JSONObject msgObj = null;
		// orderObj must not be null. If it has no "channel" object, null is passed to
		// setPayChannelData.
		try {
			// Any exception here, including a "channel" value that is not an object, is logged and
			// leaves msgObj null.
			if (orderObj.has("channel")){
				msgObj = orderObj.getJSONObject("channel");
		     }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Channel pay data must be set before pay is called.
		K3SdkManager.getInstance().setPayChannelData(msgObj);
		
		// Every value is a string. userId is the field set by the last onLogin and is null if no
		// login has completed yet, in which case "uid" is stored as null.
		Bundle payInof = new Bundle();
		payInof.putString("out_order_id", chargeData.getOrderId());
		payInof.putString("uid", userId);
		// The amount goes out as its integer value in text, for example 600 becomes "600".
		payInof.putString("fee", String.valueOf(chargeData.getAmount()));
		payInof.putString("server_id", chargeData.getServerId());
		payInof.putString("server_name", chargeData.getServerName());
		payInof.putString("role_id", chargeData.getRoleId());
		// The fuse order id is sent both as out_order_id and as callback_info.
		payInof.putString("callback_info", chargeData.getOrderId());
		payInof.putString("notify_url", chargeData.getChannelNotifyUrl());
		// Milliseconds since the epoch, as a decimal string.
		payInof.putString("timestamp", System.currentTimeMillis() + "");
		K3SdkManager.getInstance().pay(activity, payInof);
	}

	@Override
	public boolean showPersonView(Activity activity) {
		// Returns true at once, reporting the user center as shown without waiting for the SDK.
		this.activity = activity;
		K3SdkManager.getInstance().showUserCenter(activity);
		return true;
	}
	
	@Override
	public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
		K3SdkManager.getInstance().onRoleLogin(gameRoleData);
	}

	
	@Override
	public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {
		K3SdkManager.getInstance().onRoleCreate(gameRoleData);
	}

	
	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {
	}

	
	@Override
	public void roleOnline(Activity activity, KKKGameRoleData gameRoleData) {
		K3SdkManager.getInstance().onRoleOnline(gameRoleData);
	}

	
	@Override
	public boolean hasExitView() {
		// Paired with showExitView2, which opens the SDK's exit view; the player's choice comes
		// back through onExit.
		return true;
	}

	@Override
	public boolean showExitView2(Activity activity) {
		this.activity = activity;
		K3SdkManager.getInstance().exit(activity);
		return true;
	}
	
	/**
	 * 渠道是否支持绑定接口
	 */
	@Override
	public boolean checkBindPhoneState() {
		return K3SdkManager.getInstance().isBindPhoneSupported();
	}
	
	/**
	 * 打开渠道绑定界面
	 */
	@Override
	public void openBindPhonePage(Activity activity, ICallback mCallback) {
		// Replaces any earlier callback, so only the most recent caller receives the binding
		// result.
		bindPhoneCallback = mCallback;
		K3SdkManager.getInstance().openBindPhone(activity);
	}
	
	/**
	 * Static, so it can be read without a channel instance; it asks the SDK singleton directly.
	 */
	public static int getUserAge() {
		return K3SdkManager.getInstance().getUserAge();
	}
	

	@Override
	public void onDestroy2(Activity activity) {
		try {
			// SDK teardown runs first. An exception from it skips the uid reset below, because
			// both share one try.
			K3SdkManager.getInstance().onDestroy(activity);
			
			//清空shareprefrence中缓存的3k_uid
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor sEdit = sp.edit();
			// Overwrites the cached "3k_uid" with an empty string rather than removing the key.
			// apply writes asynchronously.
			sEdit.putString("3k_uid","");
			sEdit.apply();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent result) {
		// Forwards every activity result, whatever its requestCode.
		K3SdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, result);
	}

	
	
}
