/*
 * A static facade that forwards each call unchanged to AesCipher, RsaCipher, NumericCodec,
 * Base64Codec, DigestHelper or DataSdkEncryptor, so callers depend on a single class. It holds no
 * state and cannot be instantiated. Only urlDecode and the media key getter carry logic of their
 * own.
 */
package cn.draritro.component.tools.encryption;

import java.net.URLDecoder;

public class K3EncryptionHelper {

    private K3EncryptionHelper() {
    }

    /**
     * The byte-key overload throws on a key that is not 16 or 32 bytes, whereas the String-key
     * overload below returns null.
     */
    public static String decryptForNetwork(String src, byte[] keyBytes, byte[] ivParam) {
        return AesCipher.decryptAesBase64(src, keyBytes, ivParam);
    }

    public static String encryptForNetwork(String src, String key, String ivParam) {
        return AesCipher.encryptAesBase64(src, key, ivParam);
    }

    public static String decryptForNetwork(String src, String key, String ivParam) {
        return AesCipher.decryptAesBase64String(src, key, ivParam);
    }

    /**
     * The file pair uses hex text and no IV, so output from encryptForFile can only be read back
     * by decryptForFile with the same key.
     */
    public static String encryptForFile(String src, String key) {
        return AesCipher.encryptAesHex(src, key);
    }

    public static String decryptForFile(String src, String key) {
        return AesCipher.decryptAesHex(src, key);
    }

    public static String k3Encode(String src) {
        return NumericCodec.encodeNumeric(src);
    }

    public static String k3Decode(String src) {
        return NumericCodec.decodeNumeric(src);
    }

    /**
     * Returns a fixed Base64 X.509 key text that does not depend on K3Host, unlike
     * getRSA_PUBLIC_KEY_HOST.
     */
    public static String getRSA_PUBLIC_KEY_MEDIA() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBV5PXzLuosh9IRqMu+i/ZOWq7JfXgW/3Aj7wnoGO5temaXOkGfaBJp0qtfWfh3Y0Bn1wRRPTYFT80i3q/tlVgkB9q6dsTnpD6lMEG8Ls+hl7gD7c+pwcEJFH6eRaKPNxUpi62l99PQSNHpGis3SnM2mR8YU9WKGOo9+lY2UbQ3wIDAQAB";
    }

    public static String getRSA_PUBLIC_KEY_HOST() {
        return RsaCipher.selectHostPublicKey();
    }

    public static String encryptByPublicKey(String content, String pubString) {
        return RsaCipher.encryptByPublicKey(content, pubString);
    }

    public static byte[] decryptBytesByPublicKey(String content, String pubString) {
        return RsaCipher.decryptBytesByPublicKey(content, pubString);
    }

    public static String decryptByPublicKey(String content, String pubString) {
        return RsaCipher.decryptStringByPublicKey(content, pubString);
    }

    /**
     * Despite the name, this produces a Base64 SHA1withRSA signature of content; nothing is
     * encrypted.
     */
    public static String encryptForSign(String content, String priString) {
        return RsaCipher.signWithPrivateKey(content, priString);
    }

    public static String base64Encode(byte[] b) {
        return Base64Codec.encode(b);
    }

    public static byte[] base64Decode(String data) {
        return Base64Codec.decode(data);
    }

    public static String encodeByMD5(String str) {
        return DigestHelper.md5(str);
    }

    /**
     * Returns [Base64 RSA-wrapped AES key, compressed ciphertext], or null.
     */
    public static Object[] dataSdkEncryptZip(String str, String rsaPublicKey) {
        return DataSdkEncryptor.encryptForDataSdk(str, rsaPublicKey);
    }

    /**
     * Decodes as UTF-8, so "a%20b" and "a+b" both give "a b". Malformed escapes such as "%zz"
     * throw, are caught, and the method returns null.
     */
    public static String urlDecode(String src) {
        String result = null;
        try {
            result = URLDecoder.decode(src, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }
}
