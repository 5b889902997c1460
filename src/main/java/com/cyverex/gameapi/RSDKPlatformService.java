/*
 * Adapts the game API's PlatformService calls to the RSDK layer. Requests go through visitCmd,
 * which records the action type and listener under the command name before sending. The layer
 * answers through callback(), which maps the command back to that action type and listener.
 * callback() also converts the info text, login data into the common format and other JSON into
 * objects, and passes it to GameAPI.outputResponse. Lifecycle and activity events go straight to
 * the RSDKPlatform singleton. setup must run first, because it registers this object as the
 * layer's listener and sends the init command.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.cmd.PlatformListener;
import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform Service of the RSDK layer: the game's calls become the layer's commands
 * (PlatformUtil.visitCmd) and lifecycle calls (RSDKPlatform); each command's answer goes back
 * under the action type that asked for it, to that call's listener or to native code.
 */
public class RSDKPlatformService extends PlatformService implements PlatformListener {
	/** The action type and the listener waiting for each command's answer. */
	private final Map<String, Integer> waitingActions = new HashMap<String, Integer>();
	/**
	 * Both maps are keyed by command name, so calling a command again before its answer replaces
	 * the earlier caller's action type and listener. Entries are never removed, so a late or
	 * repeated answer still reaches the latest caller.
	 */
	private final Map<String, ActionListener> waitingListeners = new HashMap<String, ActionListener>();

	@Override
	public void setup(Activity activity, ActionListener ac) {
		// parent and initListener are inherited fields, and callback sends the init answer to
		// initListener directly.
		parent = activity;
		initListener = ac;
		// empty keys: the layer reads them from the RSDKClient_* meta-data
		PlatformUtil.initSDK(activity, "", "", "", this);
		// The init command is also recorded as waiting, but callback handles sdkcmd_init before
		// the waiting check, so its answer only reaches initListener.
		visitCmd("sdkcmd_init", 0, null, ac);
	}

	/**
	 * The layer's answer to a command: code "0" success, "-1" failure, "1" cancel; an
	 * anti-addiction query answers through the login command with codes -4 (no real name), -5
	 * (minor) and -6 (adult).
	 */
	@Override
	public void callback(String cmd, String code, String info) {
		int rc;
		try {
			// Code "0" gives 0, while a null or non-numeric code counts as -1, failure.
			rc = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			rc = -1;
		}
		if ("sdkcmd_init".equals(cmd)) {
			if (initListener != null) {
				initListener.callback(rc, formatCppData(rc, info));
			}
			return;
		}
		// This renaming routes anti-addiction answers to what antiAddict registered, action type
		// 25, instead of to the login caller.
		if ("sdkcmd_login".equals(cmd) && rc <= -4 && rc >= -6) {
			cmd = "sdk_realnamestatus";
		}
		// Answers to commands never sent through visitCmd are dropped.
		if (!waitingActions.containsKey(cmd)) {
			return;
		}
		Object data = info;
		// Only successful login answers are reshaped, and a failed login's info passes through
		// like any other command's.
		if (rc == 0 && ("sdkcmd_login".equals(cmd) || "sdkcmd_authlogin".equals(cmd))) {
			data = loginData(info);
		} else if (info != null && info.startsWith("{")) {
			try {
				data = new JSONObject(info);
			} catch (JSONException e) {
				// plain text
			}
		}
		// The analytics commands register no listener, so a null listener is passed for them.
		GameAPI.outputResponse(waitingActions.get(cmd), formatCppData(rc, data), waitingListeners.get(cmd));
	}

	/** The login the layer reports, in the common login data format. */
	private JSONObject loginData(String info) {
		try {
			// optString reads missing fields as empty strings, so only text that is not a JSON
			// object yields null.
			JSONObject user = new JSONObject(info);
			// sid, userId and the rsdk_* fields fill the common format; the third and last
			// arguments are always empty and the integer is always 1.
			return formatDataLoginData(user.optString("sid"), user.optString("userId"), "",
					user.optString("rsdk_login_time"), user.optString("rsdk_sign"), user.optString("user_type"), 1,
					user.optString("prefix"), user.optString("customData"), user.optString("sub_app_id"), "");
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Sends the command with the game's data; its answer goes to the action type and listener
	 * given. Data the command cannot read is reported as error 5.
	 */
	private String visitCmd(String cmd, int actionType, JSONObject data, ActionListener ac) {
		// Recorded before sending so that an answer delivered during the send still finds its
		// caller.
		waitingActions.put(cmd, actionType);
		waitingListeners.put(cmd, ac);
		try {
			// Null data is sent as an empty string, and the caller gets back whatever text the
			// layer returns for the command.
			return PlatformUtil.visitCmd(cmd, data == null ? "" : data.toString());
		} catch (JSONException e) {
			// The command stays recorded as waiting, and the caller receives an empty string.
			GameAPI.errorHandler(5, e.getMessage());
			return "";
		}
	}

	@Override
	public String login(JSONObject data, ActionListener ac) {
		// The answer itself reaches ac through waitingListeners; this inherited field is set as
		// well, as purchase and onExit do with theirs.
		loginListener = ac;
		return visitCmd("sdkcmd_login", 13, data, ac);
	}

	@Override
	public String purchase(StoreItem storeItem, ActionListener ac) {
		purchaseListener = ac;
		// Field names are the layer's; productType is always empty, and privateData comes from
		// formatDataCustomInfo.
		JSONObject order = new JSONObject();
		try {
			order.put("productId", storeItem.getID());
			order.put("productCount", storeItem.getCount());
			order.put("price", storeItem.getTotalPrice());
			order.put("productName", storeItem.getName());
			order.put("coinNum", storeItem.getCoinNum());
			order.put("serverId", storeItem.getZoneID());
			order.put("gameUserId", storeItem.getGameID());
			order.put("productType", "");
			order.put("gameUserName", storeItem.getUserName());
			order.put("roleLevel", storeItem.getUserLv());
			order.put("roleVipLevel", storeItem.getUserVIPLv());
			order.put("currency", storeItem.getCurrency());
			order.put("privateData", formatDataCustomInfo(storeItem));
		} catch (JSONException e) {
			// A failed put stops the purchase before the command is recorded or sent.
			GameAPI.errorHandler(5, e.getMessage());
			return "";
		}
		return visitCmd("sdkcmd_pay", 11, order, ac);
	}

	@Override
	public String logout(JSONObject data, ActionListener ac) {
		// Logout and bindAccount set no inherited listener field, so their answers reach ac only
		// through waitingListeners.
		return visitCmd("sdkcmd_logout", 27, data, ac);
	}

	@Override
	public String onExit(JSONObject data, ActionListener ac) {
		exitListener = ac;
		return visitCmd("sdkcmd_exitgame", 14, data, ac);
	}

	@Override
	public String bindAccount(JSONObject data, ActionListener ac) {
		return visitCmd("sdkcmd_bindaccount", 22, data, ac);
	}

	@Override
	public String antiAddict(JSONObject data, ActionListener ac) {
		// This uses the same command name that callback gives login codes -4 to -6, so both kinds
		// of answer go to this call's listener.
		return visitCmd("sdk_realnamestatus", 25, data, ac);
	}

	/** data: funcName, funcParams and funcType of the plugin function to call. */
	@Override
	public String customAction(JSONObject data, ActionListener ac) {
		return visitCmd("sdkcmd_call_custom_func_callback", 9041, data, ac);
	}

	/** The game server accepted the login: the role's login is reported. */
	@Override
	public String onServerLoginReturn(JSONObject data) {
		// No listener is registered, so the answer reaches GameAPI.outputResponse with action type
		// 32 and a null listener.
		return visitCmd("sdkcmd_login_analytics", 32, data, null);
	}

	/** The role's level changed. */
	@Override
	public void updateUserInfo(JSONObject data) {
		// The layer's return value is ignored, and any answer goes out under action type 24 with
		// no listener.
		visitCmd("sdkcmd_uplevel_analytics", 24, data, null);
	}

	/** The user plugin's own getPlatformCustomChannelId. */
	@Override
	public String getPlatformCustomChannelId() {
		// The function is called by name with an empty argument string, and its text is returned
		// unchanged.
		return RSDKPlatform.getInstance().callStringFunction("user", "getPlatformCustomChannelId", "");
	}

	@Override
	public void destroy() {
		RSDKPlatform.getInstance().onDestory();
	}

	@Override
	public String onGameStart() {
		// This and the other lifecycle hooks below record no command, so nothing for them comes
		// back through callback, and they always return an empty string.
		RSDKPlatform.getInstance().onStart();
		return "";
	}

	@Override
	public String onGameRestart() {
		RSDKPlatform.getInstance().onRestart();
		return "";
	}

	@Override
	public String onGameResume() {
		RSDKPlatform.getInstance().onResume();
		return "";
	}

	@Override
	public String onGamePause() {
		RSDKPlatform.getInstance().onPause();
		return "";
	}

	@Override
	public String onGameStop() {
		RSDKPlatform.getInstance().onStop();
		return "";
	}

	@Override
	public String onGameNewIntent(Intent intent) {
		RSDKPlatform.getInstance().onNewIntent(intent);
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		RSDKPlatform.getInstance().onWindowFocusChanged(hasFocus);
	}
}
