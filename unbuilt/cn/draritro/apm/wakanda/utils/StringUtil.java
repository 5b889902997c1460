/*
 * String helpers for upload: joining distinct pn values with "|", building a URL from its parts
 * and a parameter map, and parsing text into a JSONObject, with null for empty text or a parse
 * error.
 */
package cn.draritro.apm.wakanda.utils;

import android.text.TextUtils;

import cn.draritro.apm.wakanda.db.entity.DBData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
	/**
	 * 组装pn:最终返回的格式是a|b|c|d
	 */
	public static String assemblePN(List<DBData> mLst) {
		String result = "";
		if (mLst.size() <= 0) {
			return result;
		}

		// The set drops duplicates, so pn values a, b, a give two entries; HashSet order is not
		// defined, so the joined order can vary.
		Set<String> pnSet = new HashSet<String>();
		for (DBData dbData : mLst) {
			pnSet.add(dbData.pn);
		}

		Iterator<String> it = pnSet.iterator();
		StringBuilder sb = new StringBuilder();
		while (it.hasNext()) {
			sb.append(it.next());
			sb.append("|");
		}
		pnSet.clear();

		// Removes the trailing "|" left by the loop, so "a|b|" becomes "a|b".
		result = sb.substring(0, sb.length() - 1);
		return result;
	}

	/**
	 * 拼接URL路由
	 */
	public static String spliceURL(String domain, String path, Map<String, String> params) {
		StringBuilder httpUrl = new StringBuilder();
		httpUrl.append(path);
		httpUrl.append(domain);

		if (params != null && params.size() > 0) {
			httpUrl.append("?");
			for (Map.Entry<String, String> _iterator : params.entrySet()) {
				httpUrl.append(_iterator.getKey() + "=" + _iterator.getValue() + "&");
			}

			// Drops the last "&", so a map {x=1, y=2} ends in "?x=1&y=2", in map iteration order.
			httpUrl = httpUrl.deleteCharAt(httpUrl.length() - 1);
		}

		System.out.println("Wakanda spliceURL : " + httpUrl.toString());
		return httpUrl.toString();
	}

	public static JSONObject stringToJSONObject(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}

		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
