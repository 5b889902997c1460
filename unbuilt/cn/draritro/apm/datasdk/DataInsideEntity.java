/*
 * Holds one domestic data report as public strings plus a few ints, and filterData fills the gaps
 * before sending. Most string fields start as empty strings, while background, opt_type and
 * user_privacy_version start as null and the ints as 0. filterData edits the given object in place
 * and returns it: empty or null values get fixed defaults, the current time or the OS release, and
 * a few fields are overwritten on every call. toString lists every field declared here for
 * logging.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.draritro.apm.vision.BaseEntity;

public class DataInsideEntity extends BaseEntity {
	
	public String pn = "";
	/** 不能为空，游戏ID */
	public String game_id = "";
	/** 不能为空，渠道ID */
	public String channel = "";
	/** 不能为空，统计码 */
	public String utma = "";
	/** 不能为空，uuid机器唯一码 */
	public String kdid = "";
    /** 不能为空 */
    public String addtime = "";
    /** 不能为空 */
    public String os = "";
    /** 非空 ， 例如 6.2.1 */
    public String os_version = "";
    /** 不能为空 */
    public String device_uuid = "";
    /** 非空 */
    public String operators = "";
    /** 非空*/
    public String isroot = "";
    /** platform_version 非空*/
    public String platform_version = "";
    /** version SDK版本 */
    public String version = "";
    /** server_version     1.0.1 */
    public String server_version = "";
    public String is_jsdk = "";
    public String cookie_uuid = "";
    public String package_id = "";
    public String from_id = "";
    public String oaid = "";
    /** user_id 非空 */
    public String user_id = "";
    /** guid 非空 */
    public String guid = "";
    /** server_id 非空 */
    public String server_id = "";
    /** server_name 非空名称 */
    public String server_name = "";
    /** role_id 非空*/
    public String role_id = "";
    /** role_name 非空 */
    public String role_name = "";
    /** role_level 非空 */
    public String role_level = "";
    /** vip_level 非空 */
    public String vip_level = "";
    /** balance 非空 */
    public String balance = "";
    /** button_id 非空 */
    public String button_id = "";
    /** ext 非空 */
    public String button_ext = "";
	/** background 是否处于后台，0否，1是*/
    public String background;
    /** 动作类型 */
    public String opt_type;
    /**
     * filterData does not touch alive_time or reg_type, so they stay 0 unless the caller sets
     * them.
     */
    public int alive_time;
    public String user_privacy_version;
	/** reg_type  注册类型说明：0，注册账号，1.老用户账号*/
	public int reg_type;

	/**
	 * Returns null for a null entity, otherwise the same instance. pn, game_id, channel, utma,
	 * kdid, platform_version, version, cookie_uuid, package_id and from_id are passed through as
	 * given.
	 */
	public static DataInsideEntity filterData(Context context, DataInsideEntity data) {

		if (data == null) {
			return null;
		}
		/** 网络状况 0，无网络，1，wifi，2.2G，3 3G，4 4G	 */
		data.net = 0;
		/** user_id 非空 */
		if (TextUtils.isEmpty(data.user_id)) {
			// user_id and guid default to "0" rather than to an empty string.
			data.user_id = "0";
		}
		/** guid 非空 */
		if (TextUtils.isEmpty(data.guid)) {
			data.guid = "0";
		}
		/** server_id 非空 */
		if (TextUtils.isEmpty(data.server_id)) {
			// Branches like this turn a null value into an empty string, so the field is never
			// null after filtering; an existing empty string stays as it is.
			data.server_id = "";
		}
		/**  server_name 非空名称 */
		if (TextUtils.isEmpty(data.server_name)) {
			data.server_name = "";
		}
		/** role_id 非空*/
		if (TextUtils.isEmpty(data.role_id)) {
			data.role_id = "";
		}
		/** role_name 非空 */
		if (TextUtils.isEmpty(data.role_name)) {
			data.role_name = "";
		}
		/** role_level 非空 */
		if (TextUtils.isEmpty(data.role_level)) {
			data.role_level = "0";
		}
		/** vip_level 非空 */
		if (TextUtils.isEmpty(data.vip_level)) {
			data.vip_level = "0";
		}
		/** balance 非空 */
		if (TextUtils.isEmpty(data.balance)) {
			data.balance = "0";
		}
		/** button_id 非空 */
		if (TextUtils.isEmpty(data.button_id)) {
			data.button_id = "";
		}
		/**  ext 非空 */
		if (TextUtils.isEmpty(data.button_ext)) {
			data.button_ext = "";
		}
		if (TextUtils.isEmpty(data.device_uuid)) {
			data.device_uuid = "";
		}
		if(TextUtils.isEmpty(data.oaid)){
			data.oaid= "";
		}
		TextUtils.isEmpty(data.kdid);
		if (TextUtils.isEmpty(data.addtime)) {
			// addtime is in seconds: 12345678 ms becomes "12345".
			data.addtime = System.currentTimeMillis()/1000 + "";
		}
		// os defaults to "1" and os_version to Build.VERSION.RELEASE only when they are empty, so
		// values set by the caller are kept.
		if (TextUtils.isEmpty(data.os)) {
			data.os = "1";
		}
		if (TextUtils.isEmpty(data.os_version)) {
			data.os_version= Build.VERSION.RELEASE;
		}
		if (TextUtils.isEmpty(data.server_version)) {
			data.server_version = "1.0";
		}
		// operators, isroot and the inherited net are overwritten on every call, whatever the
		// caller set.
		data.operators = "-1";
		data.isroot = "0";

		if (TextUtils.isEmpty(data.is_jsdk)) {
			data.is_jsdk = "0";
		}
		// After these branches background is "0", and opt_type and user_privacy_version are empty
		// strings if they were missing.
		if (TextUtils.isEmpty(data.background)) {
			data.background = "0";
		}
		if (TextUtils.isEmpty(data.opt_type)) {
			data.opt_type = "";
		}
		if(TextUtils.isEmpty(data.user_privacy_version)){
			data.user_privacy_version= "";
		}
		return data;
	}

	public DataInsideEntity(Context context) {
		super(context);
	}

	/**
	 * This form relies on BaseEntity having an accessible no-argument constructor.
	 */
	public DataInsideEntity() {

	}

    @Override
    public String toString() {
        // alive_time and reg_type are ints but are printed inside quotes like the string fields.
        return "DataInsideEntity{" +
                "pn='" + pn + '\'' +
                ", game_id='" + game_id + '\'' +
                ", channel='" + channel + '\'' +
                ", utma='" + utma + '\'' +
                ", kdid='" + kdid + '\'' +
                ", addtime='" + addtime + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", device_uuid='" + device_uuid + '\'' +
                ", operators='" + operators + '\'' +
                ", isroot='" + isroot + '\'' +
                ", platform_version='" + platform_version + '\'' +
                ", version='" + version + '\'' +
                ", server_version='" + server_version + '\'' +
                ", is_jsdk='" + is_jsdk + '\'' +
                ", cookie_uuid='" + cookie_uuid + '\'' +
                ", package_id='" + package_id + '\'' +
                ", from_id='" + from_id + '\'' +
                ", oaid='" + oaid + '\'' +
                ", user_id='" + user_id + '\'' +
                ", guid='" + guid + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", vip_level='" + vip_level + '\'' +
                ", balance='" + balance + '\'' +
                ", button_id='" + button_id + '\'' +
                ", button_ext='" + button_ext + '\'' +
                ", background='" + background + '\'' +
                ", opt_type='" + opt_type + '\'' +
                ", alive_time='" + alive_time + '\'' +
				", user_privacy_version='" + user_privacy_version + '\'' +
				", reg_type='" + reg_type + '\'' +
                '}';
    }
}
