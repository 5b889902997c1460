/*
 * Holds one process-wide table that maps API names to permission flags, parsed from JSON. init
 * loads a built-in default that grants a fixed set of login, share and token-refresh calls,
 * setApiPermission replaces the table, and hasApiPermission reads it; until a set succeeds, every
 * check returns false.
 */
package com.tencent.ysdk.shell.framework.config;

import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;

/**
 * 权限管理器
 */
public class PermissionManager {

	private static final String DEFAULT_API_PERMISSION = "{ " + "\"WGLoginQQ\" : 1,\"WGLoginWX\" : 1 ,"
			+ "\"WGSendToQQ\" : 1 ," + "\"WGSendToWeixin\" : 1 ," + "\"WGSendToWeixinWithPhoto\" : 1 ,"
			+ "\"WGRefreshWXToken\" : 1 }";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile PermissionManager instance = null;

	public static PermissionManager getInstance() {
		if (null == instance) {
			synchronized (PermissionManager.class) {
				if (null == instance) {
					instance = new PermissionManager();
				}
			}
		}
		return instance;
	}

	private SafeJSONObject mApiPermissionJson = null;

	public void init() {
		setApiPermission(DEFAULT_API_PERMISSION);
	}

	/**
	 * Null or malformed JSON leaves the previous table in place.
	 */
	public void setApiPermission(String apiPermission) {
		if (null != apiPermission) {
			try {
				mApiPermissionJson = new SafeJSONObject(apiPermission);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With the default table, "WGLoginQQ" maps to 1 and gives true; an absent name or any other
	 * value gives false.
	 */
	public boolean hasApiPermission(String function) {
		boolean ret = false;
		try {
			if (null != mApiPermissionJson && mApiPermissionJson.has(function)) {
				int hasPermission = mApiPermissionJson.getInt(function);
				if (1 == hasPermission) {
					ret = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

}
