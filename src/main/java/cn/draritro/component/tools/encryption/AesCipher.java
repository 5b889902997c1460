/*
 * AES helpers that turn strings into Base64 or hex ciphertext and back. Every string method
 * rejects empty input, converts its arguments to bytes and hands off to encryptAesBytes or
 * decryptAesBytes. Those two choose CBC with PKCS5 padding when an IV is given, and the provider's
 * default "AES" transformation when the IV is null. The Base64 variants fill a missing IV from
 * K3ByteArrayCategory.invert of the key, while the hex variants always pass null. Failures come
 * back as null, except where a bad key length escapes as the RuntimeException thrown by the byte
 * methods.
 */
package cn.draritro.component.tools.encryption;

import android.text.TextUtils;

import cn.draritro.component.tools.category.K3ByteArrayCategory;
import cn.draritro.component.tools.category.K3StringCategory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * The key arrives as raw bytes and there is no try block here, so a key that is not 16 or 32
     * bytes long propagates the RuntimeException from decryptAesBytes to the caller instead of
     * becoming null.
     */
    public static String decryptAesBase64(String src, byte[] keyBytes, byte[] ivParam) {
        if (TextUtils.isEmpty(src) || keyBytes == null) {
            return null;
        }
        byte[] data = Base64Codec.decode(src);
        // A null IV is replaced by a value derived from the key, so this path always reaches the
        // CBC branch, never the default transformation.
        if (ivParam == null) {
            ivParam = K3ByteArrayCategory.invert(keyBytes);
        }
        byte[] bytes = decryptAesBytes(data, keyBytes, ivParam);
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }

    public static String encryptAesBase64(String src, String key, String ivParam) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            return null;
        }
        // It stays null if any step throws, including the key-length RuntimeException, so callers
        // see null for every failure.
        String base64 = null;
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            byte[] ivBytes = ivParam == null ? null : ivParam.getBytes("utf-8");
            // Only a null ivParam triggers derivation, which keeps this method compatible with
            // decryptAesBase64String, which derives the IV the same way.
            if (ivBytes == null) {
                ivBytes = K3ByteArrayCategory.invert(keyBytes);
            }
            byte[] bytes = encryptAesBytes(src.getBytes("utf-8"), keyBytes, ivBytes);
            base64 = Base64Codec.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    public static String decryptAesBase64String(String src, String key, String ivParam) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            return null;
        }
        String result = null;
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            byte[] ivBytes = ivParam == null ? null : ivParam.getBytes("utf-8");
            if (ivBytes == null) {
                ivBytes = K3ByteArrayCategory.invert(keyBytes);
            }
            byte[] bytes = decryptAesBytes(Base64Codec.decode(src), keyBytes, ivBytes);
            if (bytes == null) {
                return null;
            }
            result = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encryptAesHex(String src, String key) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            return null;
        }
        String hex = null;
        try {
            // A null IV selects the default "AES" transformation in encryptAesBytes, so
            // decryptAesHex must also pass null to read this output.
            byte[] bytes = encryptAesBytes(src.getBytes("utf-8"), key.getBytes("utf-8"), null);
            hex = K3ByteArrayCategory.bytesToHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    public static String decryptAesHex(String src, String key) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            return null;
        }
        String result = null;
        try {
            // hex2byte undoes bytesToHex. The text must therefore come from encryptAesHex with the
            // same key.
            byte[] bytes = decryptAesBytes(K3StringCategory.hex2byte(src), key.getBytes("utf-8"), null);
            if (bytes == null) {
                return null;
            }
            result = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * AES加密
     *
     * @param src 源数据
     * @param key 加密key，必须为时16位或者32位
     * @param iv  加密向量，可以为null
     */
    public static byte[] encryptAesBytes(byte[] src, byte[] key, byte[] iv) {
        // Empty input returns null rather than a padded empty block, so callers cannot tell
        // "nothing to encrypt" from a failure.
        if (src == null || src.length == 0 || key == null || key.length == 0) {
            return null;
        }
        int len = key.length;
        // Only AES-128 and AES-256 keys pass. For example, a 16-character ASCII key gives 16 bytes
        // and passes, while a 24-byte key is rejected here even though AES defines 192-bit keys.
        if (len != 16 && len != 32) {
            throw new RuntimeException("aes key should be 16 bytes(128bits) or 32 bytes(256bits)");
        }
        try {
            Cipher cipher;
            if (iv == null) {
                // The bare algorithm name leaves the mode and padding to the provider's default.
                cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                byte[] resultBytes = cipher.doFinal(src);
                return resultBytes;
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // IvParameterSpec takes the whole iv array. CBC needs exactly 16 bytes, otherwise
                // init throws and the catch returns null.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv, 0, iv.length));
                byte[] resultBytes = cipher.doFinal(src, 0, src.length);
                return resultBytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES解密
     *
     * @param encrypted 待解密数据
     * @param key       解密key，必须为时16位或者32位
     * @param iv        加密向量，可以为null
     */
    public static byte[] decryptAesBytes(byte[] encrypted, byte[] key, byte[] iv) {
        // The same checks as encryptAesBytes, so an empty ciphertext yields null and a bad key
        // length throws before any cipher is created.
        if (encrypted == null || encrypted.length == 0 || key == null || key.length == 0) {
            return null;
        }
        int len = key.length;
        if (len != 16 && len != 32) {
            throw new RuntimeException("aes key should be 16 bytes(128bits) or 32 bytes(256bits)");
        }
        try {
            Cipher cipher;
            if (iv == null) {
                cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                return cipher.doFinal(encrypted);
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key and IV must match those used to encrypt. A mismatch usually fails the
                // PKCS5 padding check in doFinal and ends in the catch below.
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv, 0, iv.length));
                byte[] resultBytes = cipher.doFinal(encrypted, 0, encrypted.length);
                return resultBytes;
            }
        } catch (Exception e) {
            // A padding or key failure is swallowed here, so callers only see null.
            e.printStackTrace();
            return null;
        }
    }
}
