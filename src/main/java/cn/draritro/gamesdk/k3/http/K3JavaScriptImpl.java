/*
 * Bridges the pay page's JavaScript to native code. The page calls jsCallback with a JSON string:
 * its "type" picks an action, and its "ext" is a JSON text that carries the action's data.
 * dispatchAction first passes any pay result for types 2 and 4 to KKKCoreManager, then runs the
 * matching private action. The tracking calls read the fee and order id from the core manager's
 * pay info, and the close and back actions finish the activity given at construction.
 */
package cn.draritro.gamesdk.k3.http;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.gamesdk.k3.util.ToastKKK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class K3JavaScriptImpl {

	private Activity activity;

	public K3JavaScriptImpl(Activity activity) {
		super();
		this.activity = activity;
	}

	@JavascriptInterface
	public String PayOrderCopy(String s) {
		LogKKK.d("s : "+s);
		String aa = "";
		LogKKK.d("android to js value :" + aa);
		return aa;
	}
	@JavascriptInterface
	public void jsCallback(String jsonStr) {
		JSONObject ob;
		try {
			if(!TextUtils.isEmpty(jsonStr)){
				ob = new JSONObject(jsonStr);
				int type = -1;
				JSONObject extobj = null;
				if(ob.has("type")){
					type = ob.getInt("type");
				}
				if(ob.has("ext")){
					extobj = new JSONObject(ob.getString("ext"));
				}
				dispatchAction(type, extobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按h5回调中的type分发对应的动作
	 */
	private void dispatchAction(int type, JSONObject ext) {
		// The pay result the page sends as it closes or returns to the game goes to the game.
		if ((type == 2 || type == 4) && ext != null && ext.has("code")) {
			// optString gives an empty string for a missing "msg". The result is sent before the
			// switch, so it reaches the game even when closePayPage or backToGame returns early
			// because the activity is finishing.
			Map<String, String> result = new HashMap<String, String>();
			result.put("code", ext.optString("code"));
			result.put("msg", ext.optString("msg"));
			KKKCoreManager.getInstance().notifyResult(103, result);
		}
		switch (type) {
		case 1:
			copyPayOrder(ext);
			break;
		case 2:
			closePayPage();
			break;
		case 3:
			reportPayProblem();
			break;
		case 4:
			backToGame();
			break;
		default:
			break;
		}
	}
	private void closePayPage() {
		// A missing or already finishing activity skips both the tracking and finish().
		if (activity == null || activity.isFinishing()) {
			return;
		}
		EventTrackManager.getInstance().invokeTrackEvent(activity, 3, 30501,
			new String[]{KKKCoreManager.getInstance().getPayInfo().getString("fee"),
					KKKCoreManager.getInstance().getPayInfo().getString("out_order_id"),"","0"});
		activity.finish();
	}

	private void copyPayOrder(JSONObject ob) {
		LogKKK.d("payOrderCopy ob : "+ob.toString());
		String orderId = "";
		try {
			if(ob.has("order_id")){
				orderId = ob.getString("order_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or empty order_id, or a parse failure above, shows the failure toast and
		// leaves the clipboard unchanged.
		if (TextUtils.isEmpty(orderId)) {
			ToastKKK.show(activity,"复制失败");
			return;
		}
		ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("", orderId));
		ToastKKK.show(activity,"复制成功");

	}
	private void reportPayProblem() {
		LogKKK.d("payProblem");
		// This only tracks the event and leaves the page open.
		EventTrackManager.getInstance().invokeTrackEvent(activity, 3, 30502,
				new String[]{KKKCoreManager.getInstance().getPayInfo().getString("fee"),
						KKKCoreManager.getInstance().getPayInfo().getString("out_order_id"),"","0"});
	}
	private void backToGame() {
		LogKKK.d("payBackToGame");
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// This matches closePayPage except for the event id passed to the tracker.
		EventTrackManager.getInstance().invokeTrackEvent(activity, 3, 30106,
				new String[]{KKKCoreManager.getInstance().getPayInfo().getString("fee"),
						KKKCoreManager.getInstance().getPayInfo().getString("out_order_id"),"","0"});
		activity.finish();
	}

	@JavascriptInterface
	public void onRealNameFinish(String s) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		LogKKK.d("android to js onRealNameFinish :" + s);
	}
}
