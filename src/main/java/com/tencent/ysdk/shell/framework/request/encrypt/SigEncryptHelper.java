/*
 * Builds a request signature as the lowercase hex MD5 of the four arguments joined without
 * separators; a null openId contributes nothing to the joined text.
 */
package com.tencent.ysdk.shell.framework.request.encrypt;

import com.tencent.ysdk.shell.libware.encrypt.MD5;

/**
 * 请求签名：时间戳、appid、openid和版本拼接后的MD5
 */
public class SigEncryptHelper {
    public static String makeSig(String timestamp, String appId, String openId, String version) {
        return MD5.toMD5(timestamp + appId + (openId == null ? "" : openId) + version);
    }
}
