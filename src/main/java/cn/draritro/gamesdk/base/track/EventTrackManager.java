/*
 * Builds tracking events as JSON and hands them, encrypted and gzip-compressed, to a pluggable
 * sender. invokeTrackEvent picks a builder by log type. Each builder fills a flat object with a
 * fixed pn name, opt_type and its own fields. sendEvent then adds the common block, wraps the
 * event in a rows/data envelope, encrypts it and builds the query string. The singleton's sender
 * must first be set through setSender; without it, role and common info are left out and nothing
 * is sent.
 */
package cn.draritro.gamesdk.base.track;

import android.content.Context;

import cn.draritro.component.tools.encryption.K3EncryptionHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTrackManager {

	/**
	 * Volatile and lazily created in getInstance, which is synchronized, so all callers share one
	 * manager and one sender.
	 */
	private static volatile EventTrackManager instance;

	private ISender sender;

	private EventTrackManager() {

	}

	public static synchronized EventTrackManager getInstance() {
		if (instance == null) {
			instance = new EventTrackManager();

		}
		return instance;
	}

	public void setSender(ISender sender) {
		this.sender = sender;

	}

	/**
	 * Null when no sender is set; org.json drops a key whose value is null, so role_info is then
	 * left out of the event.
	 */
	public JSONObject getRoleInfo() {
		return sender != null ? sender.getRoleParam() : null;
	}
	
	public JSONObject getCommonInfo(){
		return sender != null ? sender.getCommonParam() : null;
	}

	/**
	 * Log types 1, 2, 3, 4, 5, 8 and 10 are handled; any other value does nothing. For example,
	 * (ctx, 1, 3, "timeout") sends {pn: log_point_init, opt_type: "3", init_error_msg: "timeout"}.
	 * Any exception from a builder, including one from a null params array, is caught and only
	 * printed.
	 */
	public void invokeTrackEvent(Context context, int logType, int optType, String... params) {

		try {
			switch (logType) {
				case 1: // 初始化
					logPointInit(context, optType, params);
					break;
				case 2: // 登录/注册
					logPointLoginReg(context, optType);
					break;
				case 3: // 支付
					logPointPay(context, optType, params);
					break;
				case 4: // 用户中心
					logPointUserCenter(context, optType);
					break;
				case 5: // 其他操作
					logPointOpt(context, optType);
					break;
				case 8: // sdk 升级
					logSdkUpdate(context, optType, params);
					break;
				case 10: // 分享
					logShare(context, optType, params);
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******
	 * pn 固定 log_point_init
	 *
	 * @param context
	 * @param optType 操作类型
	 * @param params  params[0] 初始化错误信息
	 */
	private void logPointInit(Context context, int optType, String... params) {
		// An empty params array gives an empty error message instead of skipping the event.
		String initErrorMsg = params.length > 0 ? params[0] : "";
		JSONObject object = new JSONObject();
		try {
			object.put("pn", "log_point_init");
			object.put("opt_type", String.valueOf(optType));
			object.put("init_error_msg", initErrorMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendEvent(object);

	}


	/*****
	 *pn 固定 log_point_login_reg
	 *@param context
	 *@param optType 操作类型
	 */
	private void logPointLoginReg(Context context, int optType) {
		EventTrackLog.d(" ----> logEventLoginReg pn : log_point_login_reg , opt_type : " + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId);
		JSONObject object = new JSONObject();
		try {
			object.put("pn", "log_point_login_reg");
			object.put("opt_type", String.valueOf(optType));
			object.put("user_id", CommonBackLoginInfo.getInstance().userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendEvent(object);

	}

	/************
	 * pn 固定为 log_point_pay
	 *
	 * @param context
	 * @param optType 操作类型
	 * @param params params[0] 支付金额
	 */
	private void logPointPay(Context context, int optType, String... params) {
		// Without an amount the pay event is dropped silently, with no log line.
		if (params.length > 0) {
			JSONObject object = new JSONObject();
			EventTrackLog.d(" ----> logEventPay pn : log_point_pay , opt_type : " + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId + " , amount : " + params[0]);
			try {
				object.put("pn", "log_point_pay");
				object.put("opt_type", String.valueOf(optType));
				object.put("user_id", CommonBackLoginInfo.getInstance().userId);
				object.put("amount", params[0]);
				// 传递角色信息
				object.put("role_info", getRoleInfo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendEvent(object);
		}
	}

	/*****
	 *pn 固定 log_point_user_center
	 *@param context
	 *@param optType 操作类型
	 */
	private void logPointUserCenter(Context context, int optType) {
		JSONObject object = new JSONObject();
		EventTrackLog.d(" ----> logEventUserCenter pn : log_point_user_center , opt_type : " + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId);
		try {
			object.put("pn", "log_point_user_center");
			object.put("opt_type", String.valueOf(optType));
			object.put("user_id", CommonBackLoginInfo.getInstance().userId);
			object.put("role_info", getRoleInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendEvent(object);

	}

	/*****
	 *pn 固定 log_point_opt
	 *@param context
	 *@param optType 操作类型
	 */
	private void logPointOpt(Context context, int optType) {
		JSONObject object = new JSONObject();
		EventTrackLog.d(" ----> logEventExtOpt pn : log_point_opt , opt_type : " + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId);
		try {
			object.put("pn", "log_point_opt");
			object.put("opt_type", String.valueOf(optType));
			object.put("user_id", CommonBackLoginInfo.getInstance().userId);
			object.put("role_info", getRoleInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendEvent(object);
	}

	/*****
	 *pn 固定 rh_log_sdk_update
	 *@param context
	 *@param optType 操作类型
	 *@param params[] task_id  任务id
	 *				 is_auto_cfg  是否是sdk配置
	 *				 update_url 升级包地址
	 *				 update_type 升级类型
	 */
	private void logSdkUpdate(Context context, int optType, String... params) {
		// Exactly four params are required, in the order task_id, is_auto_cfg, update_url,
		// update_type; any other count logs and sends nothing.
		if (params.length != 4) {
			EventTrackLog.d(" ----> logEventSdkUpdate fail , params[] is null or it's length is not suitable");
			return;
		}
		JSONObject object = new JSONObject();
		EventTrackLog.d(" ----> logEventSdkUpdate pn : rh_log_sdk_update , opt_type : " + optType + " , task_id : " + params[0] + " , is_auto_cfg : " + params[1] + " , update_url : " + params[2] + " , update_type : " + params[3]);
		try {
			object.put("pn", "rh_log_sdk_update");
			object.put("opt_type", String.valueOf(optType));
			object.put("task_id", params[0]);
			object.put("is_auto_cfg", params[1]);
			object.put("update_url", params[2]);
			object.put("update_type", params[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendEvent(object);
	}

	/*****
	 *pn 固定 log_share
	 *@param context
	 *@param optType 操作类型
	 *@param params[] share_id  分享id
	 *				 option_id  选项id
	 *				 share_type  分享类型
	 *				 share_target  分享目标
	 *				 share_result 分享结果
	 *				 position 位置
	 */
	private void logShare(Context context, int optType, String... params) {
		// Exactly six params are required; position (params[5]) is sent but is not written to the
		// debug line below.
		if (params.length != 6) {
			EventTrackLog.d(" ----> logShare fail , params[] is null or it's length is not suitable");
			return;
		}
		JSONObject object = new JSONObject();
		EventTrackLog.d(" ----> logShare pn : log_share , opt_type : " + optType + " , share_id : " + params[0] + " , option_id : " + params[1] + " , share_type : " + params[2] + " , share_target : " + params[3] + " , share_result : " + params[4]);
		try {
			object.put("pn", "log_share");
			object.put("opt_type", String.valueOf(optType));
			object.put("user_id", CommonBackLoginInfo.getInstance().userId);
			object.put("share_id", params[0]);
			object.put("option_id", params[1]);
			object.put("share_type", params[2]);
			object.put("share_target", params[3]);
			object.put("share_result", params[4]);
			object.put("position", params[5]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendEvent(object);
	}
	/**
	 * Wraps one event as {rows: "1", data: [event]}, so rows is a string and is 1 here. The
	 * encryption helper returns the mask and the gzip bytes, or null, which is logged and ends the
	 * send.
	 */
	private void sendEvent(JSONObject content){
		try{
			String data = null;
			try {
				// Mutates the caller's object, adding common beside pn; if the sender returns
				// null, the key is left out.
				content.put("common",getCommonInfo());
				JSONArray array = new JSONArray();
				array.put(content);
				JSONObject rspObj =new JSONObject();
				rspObj.put("rows", "" + array.length());
	            rspObj.put("data", array);
	            data = rspObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Object[] outs = K3EncryptionHelper.dataSdkEncryptZip(data,K3EncryptionHelper.getRSA_PUBLIC_KEY_HOST());
			if(outs == null){
				//加密或压缩日志错误
				K3Logger.e(K3LogMode.EVENT,"融合打点加密压缩数据失败");
				return;
			}
			// outs[0] must be the mask string and outs[1] the compressed bytes; a wrong type
			// throws ClassCastException, which is caught below.
			String encMask = (String)outs[0];
			byte[] gzArr = (byte[])outs[1];
			
			// Every builder puts pn, so this lookup finds it; it becomes the mpn query value.
			String pn = content.getString("pn");
			StringBuilder url = new StringBuilder();
			if (url.indexOf("?") != -1) {
	            url.append("&mpn=").append(URLEncoder.encode(pn));
	        } else {
	            url.append("?mpn=").append(URLEncoder.encode(pn));
	        }
	       
	        // For an init event the string becomes
	        // ?mpn=log_point_init&ver=1&enc=r&encmask=(encoded mask)&cmpr=gzip. Only the query
	        // part is built here, and the sender receives it together with the compressed bytes.
	        url.append("&ver=1")
	        	.append("&enc=r")
	        	.append("&encmask=").append(URLEncoder.encode(encMask))
	        	.append("&cmpr=gzip");
	       
	        // With no sender, the encrypted data is built and then discarded.
	        if(sender != null){
	        	sender.send(url.toString(), gzArr);
	        }
		}catch(Exception e){
			e.printStackTrace();
			EventTrackLog.d("融合打点加密压缩数据异常："+e.getMessage());
		}
		
	}
	
	/**
	 * send receives the query string and the gzip body; the two getters supply the role and common
	 * blocks that are merged into events.
	 */
	public interface ISender{
		void send(String url, byte[] gzArr);
		JSONObject getRoleParam();
		JSONObject getCommonParam();
	}
}
