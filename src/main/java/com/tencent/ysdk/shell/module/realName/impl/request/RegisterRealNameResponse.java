/*
 * Turns the server's registration reply into the codes callers check. After the base fields are
 * parsed, a reply whose ret equals 1 has its server flag mapped to one of the public constants
 * below, or to a shared fallback code, and the result is appended to msg. Any other ret resets
 * flag to 0.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 注册实名返回，可以通过{@link #flag} 查看结果
 */
public class RegisterRealNameResponse extends HttpResponse {
	/**
	 * 用户已实名过
	 */
	public static final int REG_ALREADY = 1;
	/**
	 * 短期内同一身份证被用于注册超过限定数量的实名
	 */
	public static final int CERT_BIND_COUNT_LIMIT = 2;
	/**
	 * 实名认证的身份证无效
	 */
	public static final int INVALID_ID_CARD = 3;

	/**
	 * 出生日期无效
	 */
	public static final int INVALID_BIRTH = 4;

	/**
	 * 实名认证的中文名无效
	 */
	public static final int INVALID_CN_NAME = 5;
	/**
	 * 参数错误
	 */
	public static final int INVALID_PARA = 6;

	@Override
	public void parseJson(SafeJSONObject json) {
		super.parseBaseJson(json);

		// Only ret == 1 leads to the flag translation; every other ret value leaves a flag of 0.
		if (1 == ret) {
			Logger.w("YSDK_RealName", json.toString());
			// 服务端返回码转换为对外的错误码
			switch (flag) {
			// Server flags 1–4 and 7, and any unlisted flag such as 8, all become 100105. For
			// example, a server flag of 5 becomes REG_ALREADY (1), and 101 becomes INVALID_ID_CARD
			// (3).
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
				flag = 100105;
				break;
			case 5:
				flag = REG_ALREADY;
				break;
			case 6:
				flag = CERT_BIND_COUNT_LIMIT;
				break;
			case 32:
			case 104:
				flag = 103001;
				break;
			case 100:
				flag = INVALID_PARA;
				break;
			case 101:
				flag = INVALID_ID_CARD;
				break;
			case 102:
				flag = INVALID_BIRTH;
				break;
			case 103:
				flag = INVALID_CN_NAME;
				break;
			default:
				flag = 100105;
				break;
			}
			// The translated flag is appended to the message text, so msg "fail" with flag 3
			// becomes "fail3".
			msg += "" + flag;
		} else {
			flag = 0;
		}
	}

}
