/*
 * Returns true only when the JSON object has the key and its value, read as a string, is neither
 * the text [] nor {}; any lookup exception returns false.
 */
package cn.draritro.gamesdk.channel.util;

import org.json.JSONObject;

public class JsonUtil2 {

	public static boolean hasValue(JSONObject json, String name) {
		if(json == null || name == null) {
			return false;
		}
		try {
			if(json.has(name) && !"[]".equals(json.getString(name)) && !"{}".equals(json.getString(name))) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
}
