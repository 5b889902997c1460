/*
 * Makes reading an absent key return a fallback instead of throwing JSONException. Each overridden
 * getter checks has(key) first and, when the key is missing, returns a fixed value: false, -1, an
 * empty array, an empty SafeJSONObject or an empty string. Each two-argument overload returns the
 * caller's default instead. A key that is present still goes to the JSONObject getter, so a value
 * that cannot be coerced to the asked type still throws.
 */
package com.tencent.ysdk.shell.libware.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {

	public SafeJSONObject(String json) throws JSONException{
		super(json);
	}
	public SafeJSONObject() {
	}

	/**
	 * Copies by serializing and reparsing, so later changes to the argument do not reach this
	 * object.
	 */
	public SafeJSONObject(JSONObject json) throws JSONException {
		super(json.toString());
	}

	@Override
	public boolean getBoolean(String key) throws JSONException {
		if (!this.has(key)) {
			return false;
		}
		return super.getBoolean(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) throws JSONException {
		if (!this.has(key)) {
			return defaultValue;
		}
		return super.getBoolean(key);
	}
	@Override
	public double getDouble(String key) throws JSONException {
		if (!this.has(key)) {
			// -1 comes back both for a missing key and for a stored -1, so the result alone cannot
			// tell them apart; the overload with a default lets callers choose a distinct
			// sentinel.
			return -1;
		}
		return super.getDouble(key);
	}

	public double getDouble(String key, double defaultValue) throws JSONException {
		if (!this.has(key)) {
			return defaultValue;
		}
		return super.getDouble(key);
	}
	
	@Override
	public int getInt(String key) throws JSONException {
		if (!this.has(key)) {
			return -1;
		}
		return super.getInt(key);
	}
	
	public int getInt(String key, int defaultValue) throws JSONException {
		if (!this.has(key)) {
			return defaultValue;
		}
		return super.getInt(key);
	}

	@Override
	public JSONArray getJSONArray(String key) throws JSONException {
		if (!this.has(key)) {
			return new JSONArray();
		}
		return super.getJSONArray(key);
	}

	public JSONArray getJSONArray(String key, JSONArray defaultValue) throws JSONException {
		if (!this.has(key)) {
			return defaultValue;
		}
		return super.getJSONArray(key);
	}
	@Override
	public JSONObject getJSONObject(String key) throws JSONException {
		if (!this.has(key)) {
			return new SafeJSONObject();
		}
		return super.getJSONObject(key);
	}

	public JSONObject getJSONObject(String key, JSONObject defaultValue) throws JSONException {
		if (!this.has(key)) {
			return defaultValue;
		}
		return super.getJSONObject(key);
	}
	@Override
	public long getLong(String key) throws JSONException {
		if (!this.has(key)) {
			return -1;
		}
		return super.getLong(key);
	}

	public long getLong(String key, Long defaultValue) throws JSONException {
		if (!this.has(key)) {
			return defaultValue;
		}
		return super.getLong(key);
	}
	@Override
	public String getString(String key) throws JSONException {
		if (!this.has(key)) {
			return "";
		}
		return super.getString(key);
	}

	public String getString(String key, String defaultValue) throws JSONException {
		if (!this.has(key)) {
			return defaultValue;
		}
		return super.getString(key);
	}

}
