/*
 * Encrypts or decrypts a whole byte array with AES in CBC mode and PKCS7 padding. Each call passes
 * the IV array to setKey, so the same bytes, zero-padded, become the key, and the first 16 of them
 * become the IV. setKey overwrites the shared key and cipher fields on every call.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.util.Log;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String KEY_ALGORITHM = "AES";
    private static final String ALGORITHM = "AES";

    private final String transformation = "AES" + "/CBC/PKCS7Padding";

    private Cipher cipher;
    private Key key;

    /**
     * Zero-pads the key up to the next multiple of 16: 20 bytes become 32, 24 bytes also become
     * 32, and 16 bytes stay as they are. If the Cipher lookup fails, the error is swallowed and
     * the cipher field keeps its earlier value.
     */
    public void setKey(byte[] keyBytes) {
        int length = keyBytes.length;
        if (keyBytes.length % 16 != 0) {
            length = (keyBytes.length / 16 + 1) * 16;
            byte[] temp = new byte[length];
            Arrays.fill(temp, (byte) 0);
            System.arraycopy(keyBytes, 0, temp, 0, keyBytes.length);
            keyBytes = temp;
        }
        key = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
        try {
            cipher = Cipher.getInstance(transformation);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null, after logging the message under the tag "AES", on any failure inside the try,
     * such as an IV shorter than 16 bytes or bad padding. A null IV throws from setKey instead.
     */
    public byte[] decrypt(byte[] content, byte[] IV) {
        setKey(IV);
        byte[] result = null;
        try {
            byte[] data = new byte[16];
            System.arraycopy(IV, 0, data, 0, 16);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data));
            result = cipher.doFinal(content);
        } catch (Exception e) {
            Log.w(ALGORITHM, e.getMessage());
        }
        return result;
    }

    /**
     * Same steps as decrypt, but failures return null without logging.
     */
    public byte[] encrypt(byte[] content, byte[] IV) {
        setKey(IV);
        byte[] result = null;
        try {
            byte[] data = new byte[16];
            System.arraycopy(IV, 0, data, 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(data));
            result = cipher.doFinal(content);
        } catch (Exception ignored) {
        }
        return result;
    }
}
