/*
 * Looks up one key in the application's manifest meta-data and returns it as text. The caller
 * picks which typed getter reads the value, so a stored int, boolean or float comes back as its
 * string form.
 */
package com.cyverex.gameapi.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class RayMetaUtil {

	/**
	 * The value of the meta-data key as a string, read as the given type ("int", "boolean",
	 * "float", anything else as a string); null when the key is absent.
	 */
	public static String getMetaValue(Activity activity, String key, String valueType) {
		Bundle metaData;
		try {
			metaData = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		// A missing bundle or key gives null, so callers can tell absence apart from a stored
		// default such as 0 or false.
		if (metaData == null || !metaData.containsKey(key)) {
			return null;
		}
		// Bundle's typed getters return the type's default when the stored value has another type,
		// so a string read as "int" gives "0".
		if ("int".equals(valueType)) {
			return String.valueOf(metaData.getInt(key));
		} else if ("boolean".equals(valueType)) {
			return String.valueOf(metaData.getBoolean(key));
		} else if ("float".equals(valueType)) {
			return String.valueOf(metaData.getFloat(key));
		}
		return metaData.getString(key);
	}
}
