/*
 * Helper routines for the SDK: display formatting and masking of account fields, random credential
 * generation, and a validity check for identity-card numbers. It also includes signing of a shared
 * URL and a reversible numeric encoding keyed by the KEY constant. The methods are static and
 * independent, apart from dealGMUrl relying on bubbleSort and on the current UserSession, and
 * decode reversing encode.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.component.tools.file.K3PropertiesUtils;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private static final String KEY = "www.sdk-vendor.example";
	public static final String chars = "abcdefghijklmnopqrstuvwxyz";
	public static final String CONFIG_NAME = "fuse_cfg.properties";
	private static String KWAN_MAJIA_FLAG = "3KWAN_MAJIA_FLAG";
	private static final Pattern PATTERN = Pattern.compile("\\d+"); // 匹配的模式
	
	/**
	 * 
	 * @param inputStr
	 * @return 按字符（忽略大小写）排序后的字符串
	 */
	public static String SortByASCII(String inputStr) {
		// Sorts the characters ignoring case. Arrays.sort on objects is stable, so letters that
		// differ only in case keep their input order. Example: "bBa" becomes "abB".
		char[] cs = inputStr.toCharArray();// 把String存成char型数组
		String[] test = new String[cs.length];
		for(int i=0;i<cs.length;i++) {
			test[i] = cs[i]+"";
		}
		Arrays.sort(test,String.CASE_INSENSITIVE_ORDER);
		/** 结果String对象 */
		StringBuffer result = new StringBuffer();
		
		
		for(String s : test) {
			result.append(s);
		}
		return result.toString();
	}
	
	/**
	 *  冒泡算法
	 * @param a
	 */
	public static void bubbleSort(char[] a) {
		char temp;
		for (int i = 0; i < a.length -1; i ++) {
			for (int j = 0; j < a.length -1 - i; j ++) {
				if (a[j] > a[j+1]) {
					temp = a[j];
					a[j] = a[j+1];
					a[j+1] = temp;
				}
			}
		}
	}
	
	/**
	 * 处理GM分享的url参数
	 * @param url
	 * @return
	 */
	public static String dealGMUrl(String url) {
		// Adding a dummy first parameter lets every later parameter be appended with "&". This
		// requires UserSession.current to be set.
		if (!url.contains("?")) {
			url = url + "?a=a";
		}
		String account = UserSession.current.userName;
		String token =  "SIGN_SALT_HERE";
		long timeSpan = System.currentTimeMillis() / 1000;
		StringBuilder builder = new StringBuilder();
		builder.append(account).append(timeSpan).append(token);
		char[] c = K3EncryptionHelper.encodeByMD5(builder.toString()).toCharArray();
		// The sign is the hex MD5 of account, seconds and token with its characters sorted
		// ascending, not the digest in its normal order.
		bubbleSort(c);

		url += "&account="+account+"&_t=" + timeSpan +"&sign="+ new String(c)+"&server_version=2.0.0";
		return url;
	}
	
	public static String dealPhoneNumber(String src) {
		// Masks the middle four digits of each eleven-digit run. Example: "12345678901" becomes
		// "123****8901".
		return src.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	public static String dealRealName(String src) {
		String ret = "";
		if (TextUtils.isEmpty(src)) {
			return ret;
		}
		int len = src.length();
		// Keeps the first character and replaces every following one with "*". Example: "abc"
		// becomes "a**".
		String temp = src.substring(0, 1);
		StringBuffer buffer = new StringBuffer(temp);
		for (int i = 1; i < len; i++) {
			buffer.append("*");
		}
		ret = buffer.toString();
		return ret;
	}
	
	private static String getCharAndNumr(int length) {
		String val = "";
		try {
			Random random = new SecureRandom();
			for (int j = 0; j < length; j++) {
				int temp = random.nextInt(2);
				String charOrNum;
				if (temp % 2 == 0) {
					charOrNum = "char";
				} else {
					charOrNum = "num";
				}
				if ("char".equalsIgnoreCase(charOrNum)) {
					// 97 is 'a', so this adds a lowercase letter from a to z.
					val += (char) (97 + random.nextInt(26));
				} else if ("num".equalsIgnoreCase(charOrNum)) {
					val += String.valueOf(random.nextInt(10));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			val = null;
		}
		return val;
	}

	public static boolean getMaJiaFlag(Context context) {
		String value = K3PropertiesUtils.getValue4Properties(context, CONFIG_NAME,
				KWAN_MAJIA_FLAG);
		if (value != null) {
			// The flag is true only for the text "true", in any letter case. A missing key or any
			// other value gives false.
			return Boolean.parseBoolean(value);
		}
		return false;
	}

	public static String getRandomUserNameOrPassword() {
		String text = null;
		// 首先生成一个字母
		try {
			Random random = new SecureRandom();
			text = "";
			// The result is always 12 characters long: one lowercase letter, ten digits, and then
			// one letter or digit.
			text += chars.charAt(random.nextInt(26));
			for (int i = 0; i < 10; i++) {
				int number = random.nextInt(10);
				text += number;
			}
			text += getCharAndNumr(1);
		} catch (Exception e) {
			e.printStackTrace();
			text = null;
		}
		return text;
	}

	public static String getUserName(LocalAccount account) {
		String name;
		switch (account.loginType) {
		case 0:
		case 1:
			if (!TextUtils.isEmpty(account.nickName)) {
				name = account.nickName;
			} else {
				name = account.userName;
			}
			break;
		case 2:
		case 3:
			//显示手机号码
			if (!TextUtils.isEmpty(account.phoneNumber)) {
				name = account.phoneNumber;
			} else {
				name = account.userName;
			}
			break;
		case 4:
			if (!TextUtils.isEmpty(account.nickName)) {
				name = account.nickName;
			} else {
				name = account.userName;
			}
			break;

		default:
			if (!TextUtils.isEmpty(account.nickName)) {
				name = account.nickName;
			} else {
				name = account.userName;
			}
			break;
		}
		return name;
	}
	/**
	 * 获取用户昵称
	 * @param account
	 * @return
	 */
	public static String getUserNickName(LocalAccount account) {
		String name;
		switch (account.loginType) {
		case 0:
		case 1:
			if (!TextUtils.isEmpty(account.nickName)) {
				name = account.nickName;
			} else {
				name = account.userName;
			}
			break;
		case 2:
		case 3:
			if (!TextUtils.isEmpty(account.phoneNumber)) {
				name = account.phoneNumber;
			} else {
				name = account.userName;
			}
			break;
		case 4:
			if (!TextUtils.isEmpty(account.nickName)) {
				if (account.nickName.length() > 6) {
					// A nickname longer than 6 characters is cut to its first 5, so a 6-character
					// nickname stays whole. Example: user "u1" with nickname "abcdefg" becomes
					// "u1(abcde...)".
					String nickName = account.nickName.substring(0, 5);
					name = account.userName + "(" + nickName+"..."+")";
				} else {
					name = account.userName + "(" + account.nickName + ")";
				}
			} else {
				name = account.userName;
			}
			break;

		default:
			if (!TextUtils.isEmpty(account.nickName)) {
				name = account.nickName;
			} else {
				name = account.userName;
			}
			break;
		}
		return name;
	}

	/**
	 * 判断身份证号
	 * 
	 * @param idcard
	 * @return
	 */
	public static boolean idCardValid(String idcard) {

		// The first branch accepts 18 characters: a nonzero digit, 5 digits, a year beginning 18,
		// 19, 2 or 3, then month 01–12, a day pattern, 3 digits and a final digit or X. The second
		// branch accepts 15 digits with a two-digit year.
		String regex = "(^[1-9]\\d{" + 5 + "}(18|19|([23]\\d))\\d{2}(" + "(0[1-9])|(10|11|12))"
		+ "(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{" + 5 + "}" + "\\d{2}((0[1-9])|(10|11|12))" + "(([0-2][1-9])|10|20|30|31)\\d{3}$)";
		return idcard.matches(regex);
	}

	public static boolean hasJsonKey(JSONObject jsonObject, String key) throws JSONException {
		// A value of "[]" or "{}" is treated as absent. getString can throw for a value it cannot
		// return as text.
		return jsonObject.has(key) &&
				!jsonObject.getString(key).equals("[]") &&
				!jsonObject.getString(key).equals("{}");
	}


	/**
	 * 将encode生成的数字串解码还原
	 *
	 * @param content 编码后的字符串
	 * @return 解码后的字符串，无法解码时返回原内容
	 */
	public static String decode(String content) {
		if (null == content || content.length() == 0)
			return content;

		Matcher matcher = PATTERN.matcher(content); // 进行匹配
		String decodeOrigin = content;
		List<Integer> values = new ArrayList<Integer>(); // 匹配到的数字
		// Every run of digits is read as one value, so the "%" separators and any other non-digit
		// text are ignored. A run too large for an int returns the input unchanged.
		while (matcher.find()) {
			try {
				values.add(Integer.valueOf(matcher.group()));
			} catch (Exception e) {
				e.printStackTrace();
				return decodeOrigin;
			}
		}
		if (values.size() > 0) {

			byte[] decodeData = new byte[values.size()];
			byte[] keydata = KEY.getBytes();
			for (int i = 0; i < decodeData.length; i++) {
				// Reverses encode by subtracting the key byte at the same index, with the key
				// repeated cyclically. The cast keeps the low 8 bits. Example: 165 with key byte
				// 100 gives byte 65.
				int a = values.get(i) - (keydata[i % keydata.length] & 0xFF);
				decodeData[i] = (byte) a;
			}
			try {
				String str = new String(decodeData, "utf-8");
				decodeOrigin = str;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return decodeOrigin;
			}
		}
		return decodeOrigin;
	}

	/**
	 * 将字符串编码成以%分隔的数字串
	 *
	 * @param tinyJdkalue
	 * @return 编码后的字符串，编码失败时返回原内容
	 */
	public static String encode(String tinyJdkalue) {
		byte[] datasource = null;
		String encodeFormat = tinyJdkalue;
		try {
			datasource = tinyJdkalue.getBytes("utf-8");
			byte[] keydata = KEY.getBytes();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < datasource.length; i++) {
				// Each UTF-8 byte, read as 0–255, is added to the key byte at i mod key length and
				// written as "%" plus the decimal sum. Example: byte 65 with key byte 100 gives
				// "%165".
				sb.append("%" + ((datasource[i] & 0xff) + (keydata[i % keydata.length] & 0xff)));
			}
			encodeFormat = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeFormat;
	}

}
