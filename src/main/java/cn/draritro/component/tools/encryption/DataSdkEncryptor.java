/*
 * Builds a hybrid envelope for a data SDK. The source is URL-encoded and encrypted under a fresh
 * random 16-byte AES key in CBC mode, with an IV built from that same key. The AES key is then
 * RSA-encrypted with the caller's public key, and the AES ciphertext is compressed. The result is
 * a two-element array holding the Base64 RSA-wrapped key and the compressed bytes, or null on
 * empty input or any failure.
 */
package cn.draritro.component.tools.encryption;

import android.text.TextUtils;

import cn.draritro.component.tools.zip.K3ZipUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

public class DataSdkEncryptor {
    public static Object[] encryptForDataSdk(String src, String key) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            return null;
        }
        //先URL编码，再以UTF-8取字节
        src = URLEncoder.encode(src);
        try {
            byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
            byte[] aesKey = generateRandomKey(16);
            // buildIv always returns 16 bytes, so encryptAesBytes takes its CBC branch.
            byte[] aesDataBytes = AesCipher.encryptAesBytes(bytes, aesKey, buildIv(aesKey));

            // The receiver needs the matching private key to recover aesKey, rebuild the IV with
            // the same reversal, and decrypt after decompressing.
            String eBase64 = RsaCipher.encryptBytesByPublicKey(aesKey, key);

            byte[] zipResult = K3ZipUtils.compress(aesDataBytes);

            return new Object[]{eBase64, zipResult};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each byte is the ASCII code of a letter or digit picked by SecureRandom, so the key is also
     * printable text.
     */
    private static byte[] generateRandomKey(int len) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        byte[] btKey = new byte[len];
        for (int i = 0; i < len; i++) {
            btKey[i] = (byte) base.charAt(random.nextInt(base.length()));
        }
        return btKey;
    }

    /**
     * 向量取key的倒序，不足16位以1补齐
     */
    private static byte[] buildIv(byte[] key) {
        // For a 16-byte key k0..k15 the IV is k15..k0. A 4-byte key gives k3..k0 followed by
        // twelve 1s. A key longer than 16 contributes only its last 16 bytes, reversed.
        byte[] iv = new byte[16];
        int i = key.length - 1;
        int offset = 0;
        while (i >= 0 && offset < 16) {
            iv[offset] = key[i];
            i--;
            offset++;
        }
        while (offset < 16) {
            iv[offset] = 1;
            offset++;
        }
        return iv;
    }
}
