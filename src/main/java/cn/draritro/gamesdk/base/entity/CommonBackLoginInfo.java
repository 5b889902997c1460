/*
 * Holds the login data the server returns, mainly as one lazily created shared instance obtained
 * from getInstance. setLoginInfo copies a chosen subset of fields into it, reset clears the
 * per-user identity subset, and release clears nearly everything and sets statusCode to -1.
 * setLoginInfo, reset, release and copyNew also write userId and guid into static fields of
 * K3NetworkCheckUtils, keeping that class in step with the latest values handled. The toJson
 * methods serialize different subsets, some under different key names.
 */
package cn.draritro.gamesdk.base.entity;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.check.K3NetworkCheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通信返回的登录信息
 */
public class CommonBackLoginInfo {

	/**
	 * Private, so instances come only from getInstance or copyNew.
	 */
	private CommonBackLoginInfo() {
	}

	// 登陆状态码
	public int statusCode = 0;
	/**
	 * userId is not what toJson sends under the key userId; that key carries cpUserId.
	 */
	public String userId = "";
	public String cpUserId = "";
	public String guid = "";
	public String userName = "";
	/**
	 * Null by default; JSONObject.put with a null value removes the key, so toJson leaves
	 * timestamp out until it is set.
	 */
	public String timestamp = null;
	/**
	 * Cleared by release only; setLoginInfo and copyNew do not copy it.
	 */
	public JSONObject sessionData = null;
	public int platformChanleId = 0;
	public boolean hasCheck = false;
	/**
	 * Not copied by setLoginInfo or copyNew and not cleared by reset; release sets it to false,
	 * and toJson always writes it.
	 */
	public boolean isChangeUser = false;
	/**
	 * sign is copied and cleared but never serialized; toJson sends newSign under the key sign.
	 */
	public String sign = "";
	public String authCode = "";
	public String channelToken = "";
	/**
	 * JSON objects are copied by reference, so a copy shares the same cpExt instance with its
	 * source.
	 */
	public JSONObject cpExt = null;
	/**
	 * Neither setLoginInfo nor copyNew copies it; each JSON payload that includes it drops its key
	 * while it is null.
	 */
	public JSONObject extChannelResp = null;
	public String newSign = "";


	/**
	 * Only release resets it; toJson writes it as isReward.
	 */
	public boolean isReward = false;
	// 是否注册用户
	public int isRegUser = 0;
	// 是否实名
	public int isRealname = 0;
	//是否绑定手机号码
	public int isBindPhone = 0;
	//渠道号码绑定标志
	public int isBindPhoneChannel = 0;
	//绑定url
	public String bindPhoneUrl = "";
	//手机号码
	public String phone = null;
	//是否注册登录用户
	public boolean isLogined = false;
	//百度绑定cps app id
	public String bdcpsAppId = null;
	//百度绑定cps app name
	public String bdcpsAppName = null;
	//百度绑定cps tag id
	public String bdcpsTagId = null;
	// 登录实名配置模式
	public int loginRealNameCfgMode = 0;
	// 登录实名配置的展示次数
	public int loginRealNameCfgShowCount = 0;
	// 游客限制信息
	public String guestLimitMsg = "";
	/**
	 * Cleared only by release, and never copied or serialized by this class.
	 */
	public String ext = "";
	public int isSkipRealname = 0;
	//年龄
	public int age = 0;
	//性别
	public int sex = 0;
	//协议状态
	public int agreementState = 0;
	//账号审核信息
	public boolean checkUserOver = false;
	/**
	 * Not read or written by any method in this class.
	 */
	public boolean isYuYueOK = false;
	//心跳开关
	public int heartbeat_enable = 0;
	//心跳间隔
	public int heartbeat_interval = 0;
	//实名开关
	public int realname_enable = 0;
	//游客限制信息
	public String guest_limit_msg = "";
	//实名状态
	public int real_name_status = 0;
	//实名通道关闭提示语
	public String login_real_name_close_msg = "";
	//手动实名开关
	public int login_real_name_enable_manual = 0;

	//注册类型
	public int reg_type = 0;
	//青少年模式信息
	public String teenager_info = "";
	/**
	 * Sent as teenagerModeName by the two auth-code payloads; no method here resets or copies it.
	 */
	public String teenerModeName = "";

	/**
	 * Backing field for getInstance; null until the first call.
	 */
	private static CommonBackLoginInfo commonBackLoginInfo = null;

	/**
	 * synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized CommonBackLoginInfo getInstance() {
		if (commonBackLoginInfo == null) {
			commonBackLoginInfo = new CommonBackLoginInfo();
		}
		return commonBackLoginInfo;
	}

	/**
	 * 通信返回的用户信息进行重置
	 */
	public void reset() {
		// Clears identity fields only; statusCode, userName, sign, channelToken and the rest keep
		// their values. phone becomes an empty string here, whereas release sets it to null.
		userId = "";
		cpUserId = "";
		guid = "";
		cpExt = null;
		extChannelResp = null;
		isBindPhone = 0;
		newSign = "";
		authCode = "";
		phone = "";
		isRealname = 0;
		isBindPhoneChannel = 0;
		agreementState = 0;
		checkUserOver = false;
		isLogined = false;
		reg_type = 0;
		teenager_info = "";
		K3Logger.d("设置静态变量userId=" + userId);
		// Pushes the now-empty userId and guid to the network-check statics.
		K3NetworkCheckUtils.userID = userId;
		K3NetworkCheckUtils.guid = guid;
	}


	/**
	 * 用传入的登录信息重新赋值
	 */
	public void setLoginInfo(CommonBackLoginInfo commonBackLoginInfo) {
		// Copies field by field from the argument, which must not be null. Fields such as
		// sessionData, isChangeUser, extChannelResp, authCode, isReward, ext, reg_type and
		// teenager_info keep this object's values.
		this.statusCode = commonBackLoginInfo.statusCode;
		this.userId = commonBackLoginInfo.userId;
		this.cpUserId = commonBackLoginInfo.cpUserId;
		this.guid = commonBackLoginInfo.guid;
		this.userName = commonBackLoginInfo.userName;
		this.timestamp = commonBackLoginInfo.timestamp;
		this.platformChanleId = commonBackLoginInfo.platformChanleId;
		this.hasCheck = commonBackLoginInfo.hasCheck;
		this.sign = commonBackLoginInfo.sign;
		this.newSign = commonBackLoginInfo.newSign;
		this.channelToken = commonBackLoginInfo.channelToken;
		this.cpExt = commonBackLoginInfo.cpExt;
		this.isRegUser = commonBackLoginInfo.isRegUser;
		this.isRealname = commonBackLoginInfo.isRealname;
		this.isBindPhone = commonBackLoginInfo.isBindPhone;
		this.isBindPhoneChannel = commonBackLoginInfo.isBindPhoneChannel;
		this.bindPhoneUrl = commonBackLoginInfo.bindPhoneUrl;
		this.phone = commonBackLoginInfo.phone;
		this.isLogined = commonBackLoginInfo.isLogined;
		this.loginRealNameCfgMode = commonBackLoginInfo.loginRealNameCfgMode;
		this.loginRealNameCfgShowCount = commonBackLoginInfo.loginRealNameCfgShowCount;
		this.guestLimitMsg = commonBackLoginInfo.guestLimitMsg;
		this.isSkipRealname = commonBackLoginInfo.isSkipRealname;
		this.age = commonBackLoginInfo.age;
		this.agreementState = commonBackLoginInfo.agreementState;
		K3Logger.d("设置静态变量userId=" + userId);
		// The statics follow the copied ids, so network checks see the new user.
		K3NetworkCheckUtils.userID = userId;
		K3NetworkCheckUtils.guid = guid;
	}

	/**
	 * 清除登录信息
	 */
	public void release() {
		// -1 equals login_platform_fail and marks the state as not logged in.
		statusCode = -1;
		userId = "";
		cpUserId = "";
		guid = "";
		userName = "";
		timestamp = null;
		sessionData = null;
		platformChanleId = 0;
		hasCheck = false;
		isChangeUser = false;
		sign = "";
		channelToken = "";
		cpExt = null;
		extChannelResp = null;
		newSign = "";
		isReward = false;
		isRegUser = 0;
		isRealname = 0;
		isBindPhone = 0;
		isBindPhoneChannel = 0;
		bindPhoneUrl = "";
		phone = null;
		isLogined = false;
		bdcpsAppId = null;
		bdcpsAppName = null;
		bdcpsTagId = null;
		loginRealNameCfgMode = 0;
		loginRealNameCfgShowCount = 0;
		guestLimitMsg = "";
		ext = "";
		isSkipRealname = 0;
		age = 0;
		agreementState = 0;
		reg_type = 0;
		teenager_info = "";
		K3Logger.d("设置静态变量userId=" + userId);
		K3NetworkCheckUtils.userID = userId;
		K3NetworkCheckUtils.guid = guid;
	}

	

	/**
	 * 拷贝一份新的commonBackLoginInfo
	 */
	public static CommonBackLoginInfo copyNew(CommonBackLoginInfo oldCommonBackLoginInfo) {
		// Builds a separate instance rather than the singleton, yet still overwrites the
		// K3NetworkCheckUtils statics with the copy's ids.
		CommonBackLoginInfo newCommonBackLoginInfo = new CommonBackLoginInfo();
		newCommonBackLoginInfo.statusCode = oldCommonBackLoginInfo.statusCode;
		newCommonBackLoginInfo.userId = oldCommonBackLoginInfo.userId;
		newCommonBackLoginInfo.cpUserId = oldCommonBackLoginInfo.cpUserId;
		newCommonBackLoginInfo.guid = oldCommonBackLoginInfo.guid;
		newCommonBackLoginInfo.userName = oldCommonBackLoginInfo.userName;
		newCommonBackLoginInfo.timestamp = oldCommonBackLoginInfo.timestamp;
		newCommonBackLoginInfo.platformChanleId = oldCommonBackLoginInfo.platformChanleId;
		newCommonBackLoginInfo.hasCheck = oldCommonBackLoginInfo.hasCheck;
		newCommonBackLoginInfo.sign = oldCommonBackLoginInfo.sign;
		newCommonBackLoginInfo.newSign = oldCommonBackLoginInfo.newSign;
		newCommonBackLoginInfo.channelToken = oldCommonBackLoginInfo.channelToken;
		newCommonBackLoginInfo.cpExt = oldCommonBackLoginInfo.cpExt;
		newCommonBackLoginInfo.isRegUser = oldCommonBackLoginInfo.isRegUser;
		newCommonBackLoginInfo.isRealname = oldCommonBackLoginInfo.isRealname;
		newCommonBackLoginInfo.isBindPhone = oldCommonBackLoginInfo.isBindPhone;
		newCommonBackLoginInfo.isBindPhoneChannel = oldCommonBackLoginInfo.isBindPhoneChannel;
		newCommonBackLoginInfo.bindPhoneUrl = oldCommonBackLoginInfo.bindPhoneUrl;
		newCommonBackLoginInfo.phone = oldCommonBackLoginInfo.phone;
		newCommonBackLoginInfo.isLogined = oldCommonBackLoginInfo.isLogined;
		newCommonBackLoginInfo.loginRealNameCfgMode = oldCommonBackLoginInfo.loginRealNameCfgMode;
		newCommonBackLoginInfo.loginRealNameCfgShowCount = oldCommonBackLoginInfo.loginRealNameCfgShowCount;
		// This copies guest_limit_msg, not guestLimitMsg. teenager_info is copied below, which
		// setLoginInfo does not do.
		newCommonBackLoginInfo.guest_limit_msg = oldCommonBackLoginInfo.guest_limit_msg;
		newCommonBackLoginInfo.isSkipRealname = oldCommonBackLoginInfo.isSkipRealname;
		newCommonBackLoginInfo.age = oldCommonBackLoginInfo.age;
		newCommonBackLoginInfo.agreementState = oldCommonBackLoginInfo.agreementState;
		newCommonBackLoginInfo.teenager_info = oldCommonBackLoginInfo.teenager_info;
		K3Logger.d("拷贝静态变量userId=" + newCommonBackLoginInfo.userId);
		K3NetworkCheckUtils.userID = newCommonBackLoginInfo.userId;
		K3NetworkCheckUtils.guid = newCommonBackLoginInfo.guid;
		return newCommonBackLoginInfo;
	}


	/**
	 * 登陆失败的信息
	 */
	public static final int login_platform_fail = -1;
	/**
	 * 登陆成功的信息
	 */
	public static final int login_success = 0;

	/**
	 * 转换成json
	 */
	public String toJson() {
		// Several keys are renamed in the output: userId carries cpUserId, sign carries newSign,
		// and user_age carries age.
		JSONObject obj = new JSONObject();
		try {
			obj.put("statusCode", statusCode);
			obj.put("userName", userName);
			obj.put("userId", cpUserId);
			obj.put("platformChanleId", platformChanleId);
			// A null timestamp, cpExt or extChannelResp removes its key instead of writing a JSON
			// null.
			obj.put("timestamp", timestamp);
			obj.put("isChangeUser", isChangeUser);
			obj.put("hasCheck", hasCheck);
			obj.put("guid", guid);
			obj.put("sign", newSign);
			obj.put("cp_ext", cpExt);
			obj.put("ext_channel_resp", extChannelResp);
			obj.put("isReward", isReward);
			obj.put("is_reg_user", isRegUser);

			obj.put("user_age", age);
			obj.put("agreementState", agreementState);

			obj.put("teenager_info", teenager_info);
		} catch (JSONException e) {
			// On a JSONException, the keys already put are kept and the partial object is still
			// returned as text.
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 转换成json
	 */
	public String toJsonForJunhai() {
		// Smaller payload: auth code, channel id, channel response and teenager mode name; a null
		// extChannelResp drops its key.
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth_code", authCode);
			obj.put("platformChanleId", platformChanleId);
			obj.put("ext_channel_resp", extChannelResp);

			obj.put("teenagerModeName", teenerModeName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 转换成json，传递authCode
	 */
	public String toJsonAuthCode() {
		// Smallest payload: only the auth code and the teenager mode name.
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth_code", authCode);
			obj.put("teenagerModeName", teenerModeName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public String toString() {
		// Debug text listing most fields, some under snake_case labels; the guest_limit_msg label
		// shows the guestLimitMsg field.
		return "CommonBackLoginInfo{" +
				"statusCode=" + statusCode +
				", userId='" + userId + '\'' +
				", reg_type='" + reg_type + '\'' +
				", cpUserId='" + cpUserId + '\'' +
				", guid='" + guid + '\'' +
				", userName='" + userName + '\'' +
				", timestamp='" + timestamp + '\'' +
				", sessionData=" + sessionData +
				", platformChanleId=" + platformChanleId +
				", hasCheck=" + hasCheck +
				", isChangeUser=" + isChangeUser +
				", sign='" + sign + '\'' +
				", auth_code='" + authCode + '\'' +
				", channelToken='" + channelToken + '\'' +
				", cp_ext=" + cpExt +
				", ext_channel_resp=" + extChannelResp +
				", new_sign='" + newSign + '\'' +
				", isReward=" + isReward +
				", is_reg_user=" + isRegUser +
				", is_realname=" + isRealname +
				", is_bind_phone=" + isBindPhone +
				", is_bind_phone_channel=" + isBindPhoneChannel +
				", bind_phone_url='" + bindPhoneUrl + '\'' +
				", phone='" + phone + '\'' +
				", isLogined=" + isLogined +
				", bdcps_AppId='" + bdcpsAppId + '\'' +
				", bdcps_AppName='" + bdcpsAppName + '\'' +
				", bdcps_TagId='" + bdcpsTagId + '\'' +
				", login_real_name_cfg_mode=" + loginRealNameCfgMode +
				", login_real_name_cfg_show_count=" + loginRealNameCfgShowCount +
				", guest_limit_msg='" + guestLimitMsg + '\'' +
				", ext='" + ext + '\'' +
				", is_skip_realname=" + isSkipRealname +
				", age=" + age +
				", agreementState=" + agreementState +
				", teenager_info=" + teenager_info +
				'}';
	}
}
