/*
 * RSA helpers working on Base64 key text. selectHostPublicKey picks the host public key from
 * K3Host state. Encryption and decryption decode the Base64 X.509 key and run rsaEncrypt or
 * rsaDecrypt with RSA/ECB/PKCS1Padding. Signing uses a Base64 PKCS#8 private key with SHA1withRSA.
 * Every failure is printed and turned into null.
 */
package cn.draritro.component.tools.encryption;

import android.text.TextUtils;
import android.util.Base64;

import cn.draritro.component.tools.setting.K3Host;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    public static String selectHostPublicKey() {
        // A non-empty K3Host.publicKey always overrides the built-in keys.
        if (!TextUtils.isEmpty(K3Host.publicKey)) {
            return K3Host.publicKey;
        }
        String rsaKey;
        // ipModel 2 and 3 return identical key text, while 1 and any other value fall to the
        // default key.
        switch (K3Host.ipModel) {
            case 2:
                rsaKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5UHMZ/37PjwuvRG5WwDO3scCNuEKv1D49ox9nNdUWLbJ4cOzQiR20dGdPPTLWq7bPV2Sgp8iLmPXsD062P8pXPdzdwBAm0jH8X8gsVVf2TBGOjYW+1GXwyKtBXsoXXKBJVCejAzJZw6uIqJfHJn6iPGlu3G/C55OwaffMRGhgvQIDAQAB";
                break;
            case 3:
                rsaKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5UHMZ/37PjwuvRG5WwDO3scCNuEKv1D49ox9nNdUWLbJ4cOzQiR20dGdPPTLWq7bPV2Sgp8iLmPXsD062P8pXPdzdwBAm0jH8X8gsVVf2TBGOjYW+1GXwyKtBXsoXXKBJVCejAzJZw6uIqJfHJn6iPGlu3G/C55OwaffMRGhgvQIDAQAB";
                break;
            case 1:
            default:
                rsaKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbi0FQS2gKhDIiYeU8+E7ejNFxDyF4FFrSFbnJ5ns7bXCTS2VBzlrgSOKyBxy0hmce8lCMkbhr7e9/2aU2n3yp7CdVEGE88765VQqCjW3APsYi6Ev/pG3Jhn+JTyYwlCkEl9qC5O/oI+RCAUvj0wc7n0zwlgczOeQkG6ccqWAW1wIDAQAB";
                break;
        }
        return rsaKey;
    }

    public static String encryptByPublicKey(String data, String publicKey) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(publicKey)) {
            return null;
        }
        // getBytes uses the platform default charset. PKCS#1 v1.5 padding limits the input to the
        // modulus size in bytes minus 11, and anything longer makes doFinal fail, so rsaEncrypt
        // returns null.
        byte[] bytes = rsaEncrypt(data.getBytes(), Base64Codec.decode(publicKey));
        return Base64Codec.encode(bytes);
    }

    public static String encryptBytesByPublicKey(byte[] data, String publicKey) {
        if (data == null || data.length == 0 || TextUtils.isEmpty(publicKey)) {
            return null;
        }
        // DataSdkEncryptor uses this to wrap its 16-byte AES key, which fits well within the
        // padding limit.
        byte[] bytes = rsaEncrypt(data, Base64Codec.decode(publicKey));
        return Base64Codec.encode(bytes);
    }

    /**
     * 加密,公钥是X509编码。
     */
    private static byte[] rsaEncrypt(byte[] data, byte[] publicKey) {
        if ((data == null || data.length == 0) && (publicKey == null || publicKey.length == 0)) {
            return null;
        }
        try {
            // The key bytes must be DER-encoded SubjectPublicKeyInfo, otherwise generatePublic
            // throws and the method returns null.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKeyj = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKeyj);
            byte[] resultBytes = cipher.doFinal(data);
            return resultBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decryptBytesByPublicKey(String content, String pubString) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(pubString)) {
            return null;
        }
        // Both arguments are Base64 text, and the raw plaintext bytes are returned without any
        // charset conversion.
        byte[] bytes = rsaDecrypt(Base64Codec.decode(content), Base64Codec.decode(pubString));
        return bytes;
    }

    public static String decryptStringByPublicKey(String content, String pubString) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(pubString)) {
            return null;
        }
        byte[] bytes = rsaDecrypt(Base64Codec.decode(content), Base64Codec.decode(pubString));
        if (bytes == null) {
            return null;
        }
        // The plaintext is read with the platform default charset.
        return new String(bytes);
    }

    /**
     * 解密,公钥是X509编码。
     */
    public static byte[] rsaDecrypt(byte[] data, byte[] publicKey) {
        if ((data == null || data.length == 0) && (publicKey == null || publicKey.length == 0)) {
            return null;
        }
        try {
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKeyj = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Because DECRYPT_MODE runs with a public key, the content must have been produced
            // with the matching private key.
            cipher.init(Cipher.DECRYPT_MODE, publicKeyj);
            byte[] resultBytes = cipher.doFinal(data);
            return resultBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String signWithPrivateKey(String content, String priString) {
        try {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(priString)) {
                return null;
            }
            // priString must be Base64 PKCS#8. Invalid Base64 or a key that is not PKCS#8 throws
            // and ends in the catch, returning null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(priString, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            // The content is hashed as UTF-8, so a verifier must sign-check the same UTF-8 bytes.
            signature.update(content.getBytes("utf-8"));
            byte[] signed = signature.sign();
            // Base64.DEFAULT wraps lines and appends a newline, so the result differs from the
            // Base64Codec output used elsewhere in this class.
            return Base64.encodeToString(signed, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
