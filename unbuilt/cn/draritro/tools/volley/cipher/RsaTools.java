/*
 * Wraps RSAUtils so callers work with strings. Encryption turns text into bytes, runs RSA with a
 * public key and returns Base64. Decryption Base64-decodes its input, runs the public-key
 * operation and reads the bytes as UTF-8. Each operation has one overload that uses the built-in
 * key and one that takes a caller-supplied Base64 X.509 key, and every call decodes its key
 * afresh.
 */
package cn.draritro.tools.volley.cipher;

import cn.draritro.tools.encryption.Base64Utils;
import cn.draritro.tools.encryption.RSAUtils;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaTools {

    protected static final String RSA_PADDING = "RSA/ECB/PKCS1Padding";

    public static final Charset UTF8 = Charset.forName("UTF-8");

    /* 公钥，除去：-----BEGIN PUBLIC KEY-----和-----END PUBLIC KEY----- 受限于一行
     */
    public static final String RSA_PUBLIC_1024_X509_PEM =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5UHMZ/37PjwuvRG5WwDO3scCNuEKv1D49ox9nNdUW" +
                    "LbJ4cOzQiR20dGdPPTLWq7bPV2Sgp8iLmPXsD062P8pXPdzdwBAm0jH8X8gsVVf2TBGOjYW+1GXwyKtBX" +
                    "soXXKBJVCejAzJZw6uIqJfHJn6iPGlu3G/C55OwaffMRGhgvQIDAQAB";

    public static String encryptByPublicKey(String data) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] pubKeyBytes = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM);
        // data.getBytes() uses the platform default charset, while the decrypt methods always read
        // their results as UTF-8.
        return Base64Utils.encode(
                RSAUtils.encryptByPublicKey(data.getBytes(), pubKeyBytes));
    }


    /**
     * @param publicKey X509格式公钥
     */
    public static String encryptByPublicKey(String data, String publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // publicKey is expected as Base64 without PEM header and footer lines, in the same form as
        // the built-in constant.
        byte[] pubKeyBytes = Base64Utils.decode(publicKey);
        return Base64Utils.encode(
                RSAUtils.encryptByPublicKey(data.getBytes(), pubKeyBytes));
    }

    public static String decryptByPublicKey(String data) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] pubKeyBytes = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM);
        // Input must be Base64 text; the decoded bytes go to RSAUtils with the built-in key, and
        // the plain result is read as UTF-8.
        byte[] decodedData = RSAUtils.decryptByPublicKey(Base64Utils.decode(data), pubKeyBytes);
        return new String(decodedData, UTF8);
    }


    public static String decryptByPublicKey(String data, String publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] pubKeyBytes = Base64Utils.decode(publicKey);
        byte[] decodedData = RSAUtils.decryptByPublicKey(Base64Utils.decode(data), pubKeyBytes);
        return new String(decodedData, UTF8);
    }

    public static void main(String[] args) {

    }

}
