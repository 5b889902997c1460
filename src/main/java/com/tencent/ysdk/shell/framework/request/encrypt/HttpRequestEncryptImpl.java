/*
 * Encrypts a request value with AES under a key derived per call: the MD5 of tkTime joined to a
 * fixed key is uppercased, cut to 16 characters and used with a fixed IV. The ciphertext is
 * returned as a hex string. Empty input and any failure both give an empty string.
 */
package com.tencent.ysdk.shell.framework.request.encrypt;

import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.encrypt.HexUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.encrypt.AESHelper;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.module.stat.StatHelper;

public class HttpRequestEncryptImpl implements IHttpRequestEncrypt {
    private static final String TAG = "HttpRequestEncryptImpl";
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final int DEFAULT_KEY_LENGTH = 16;
    public static final String DEFAULT_KEY ="<KEY_PLACEHOLDER>";
    public static final String DEFAULT_IV ="<IV_PLACEHOLDER>";

    @Override
    public String encrypt(String tkTime, String val) {
        if (TextUtils.isEmpty(tkTime) || TextUtils.isEmpty(val)) {
            return "";
        }

        byte[] encryptByte;
        try {
            String spliceTkTimeKey = tkTime + DEFAULT_KEY;
            String secretKey = MD5.toMD5(spliceTkTimeKey).toUpperCase();
            // Only the first 16 characters become the key bytes, which keeps the key length fixed
            // whatever tkTime is.
            secretKey = secretKey.substring(0, DEFAULT_KEY_LENGTH);
            byte[] encryptKey = secretKey.getBytes(DEFAULT_CHARSET);
            byte[] IV = DEFAULT_IV.getBytes(DEFAULT_CHARSET);
            byte[] input = val.getBytes(DEFAULT_CHARSET);
            encryptByte = AESHelper.encrypt(encryptKey, IV, input);
        } catch (Exception e) {
            // Failures are logged and reported, then return the same empty string as empty input,
            // so callers cannot tell the two apart.
            Logger.e(TAG, e);
            StatHelper.reportStatError(null, e);
            return "";
        }
        return HexUtils.bytes2HexStr(encryptByte);
    }
}
