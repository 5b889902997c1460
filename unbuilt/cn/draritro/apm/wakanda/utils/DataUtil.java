/*
 * Packs database rows or a single JSON object into a JSON string with "rows" and "data", and
 * encrypts a string for upload. assembleMuchData and assembleSingleData both build a JSONArray and
 * delegate to assembleData. encryptData URL-encodes its input, encrypts the UTF-8 bytes with
 * EncryptLog, Base64-encodes the first result and compresses the second with K3ZipUtils.
 */
package cn.draritro.apm.wakanda.utils;

import cn.draritro.apm.hulk.EncryptLog;
import cn.draritro.component.tools.zip.K3ZipUtils;
import cn.draritro.apm.wakanda.db.entity.DBData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

	/**
	 * 封装数据
	 * 
	 * @param jsonArray
	 *            待加密数据
	 */
	public static String assembleData(JSONArray jsonArray) {
		JSONObject jsonObject = new JSONObject();
		try {
			// rows is written as a string, so three elements give {"rows":"3","data":[...]}.
			jsonObject.put("rows", "" + jsonArray.length());
			jsonObject.put("data", jsonArray);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 封装多条数据源
	 */
	public static String assembleMuchData(List<DBData> dataLst) {
		// An empty list returns null rather than a payload with rows "0".
		if (dataLst.size() <= 0) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();
		for (DBData dbData : dataLst) {
			jsonArray.put(dbData.data);
		}
		return assembleData(jsonArray);
	}

	/**
	 * 封装单条数据源
	 */
	public static String assembleSingleData(JSONObject jsonObject) {
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(jsonObject);
		return assembleData(jsonArray);
	}

	/**
	 * 把原始数据URL编码后按照指定的加密算法加密，并将密匙通过gzip压缩
	 *
	 * @param originalData
	 * @param key
	 * @return Object[0]为Base64编码的加密后数据，Object[1]为gzip压缩后的加密密匙；失败时返回null
	 */
	public static Object[] encryptData(String originalData, String key) {
		String urlEncode = null;
		urlEncode = URLEncoder.encode(originalData);
		EncryptLog mEncryptLog = null;
		byte[] encryptBytes = null;
		byte[] gzipBytes = null;
		try {
			byte[] originalBytes = urlEncode.getBytes("utf-8");

			mEncryptLog = new EncryptLog(key);
			Object[] objects = mEncryptLog.encryptLog(originalBytes, 0, originalBytes.length);
			encryptBytes = mEncryptLog.encryptLog2Base64(((byte[]) objects[0]));// 加密
			gzipBytes = K3ZipUtils.compress((byte[]) objects[1]);// 压缩
			return new Object[]{encryptBytes, gzipBytes};
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

		// Reached only after one of the caught encoding or crypto exceptions, so callers must
		// check for null before indexing the array.
		return null;
	}
}
