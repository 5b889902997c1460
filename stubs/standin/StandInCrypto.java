/*
 * Each call builds its Cipher afresh, decoding the PKCS#8 key again for RSA, so calls share no
 * state. The AES iv is made from the key, so one key always gives one iv and the same text always
 * encrypts to the same Base64.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in servers' own key pair (the real servers' private keys are nobody's here) and the
 * ciphers of the SDK's protocol: RSA with PKCS#1 padding, AES/CBC whose iv is the key reversed
 * and padded with 1. The SDK is given {@link #PUBLIC_KEY} by a setting.
 */
public final class StandInCrypto {
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsOBPwDsDsx68E1C7UMhPzQ5/M7zCr3MHntneXRBwvys7b1+kCvh+S/INbGaaSRfW3vf2j57mz+G7WaLrEv1oZK5fDunSndmMIn08W0praV6mI4HsEPWuPHwCsDgXJBDwBNKOeWYDG2VpcOmlnHZV2Chu7TmOj0kIG2gmndElGpQIDAQAB";
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgAAMtDODEw7K/PVtTsVtrBFWnIwT/UNd9thKQosohy0t7vOJW/EcaqN6PG+O3Q2v2uYcmOD7yq4/wHyvgX5ucTiymY/Pmbdh5Z5iCo3PuekYwcDthoUnSuxleS6w15qIXsLZgjODQI0m75WiZpIYyx2iWaveUPFT7yHU2VZSfyvXuo3KTnoNpMGTYZGcFDONwJ0H7BZZiKszO+jlHinaD9jvRVgDWlDKhz5yY/6bIN+CxJgjsRgKvrulsxTwzLnWNqqX3Z7EX5wOl5PMWAahtR+cZ9j+QO9PvY23nq5+i+BgfjfAgTe2rJLVkRq2uMaZa9yA4j1PanPLMlvmcTqZGByPpjP6syQgpsb0Imo6VTJSD1+Gbt/0OGg6Kxmz+13b8TQgvkPJCUUtCNf4LYyfbnmUDUo1l352SfVQZhMnNsI6Phof2//4U0i6mCFWeSJE2sBFNM+Tue/XrFNb68rm+KR/NYgjIgd37czH1D3cT5mPs3SqtaGR/v2aekrBra/HevFXCqowhm2x1Zv9IdBjxtvVwnPRiAPxDYtyooalOmJNyO/4lazhgNEhg3zaVQnoa5jgRxOV0B8HRYAl4PjmT4yOaXJ4sh1UE0CCtj4d2NYkJ4SEckfpBDYhsBhWmNhsY8+YP507abwqd15YQonEo0SiRt5ufAce5MbmQeBDx25O2vlEhbgia8228gpmsJ/J28MVveogy6lEhELdU1uj1UtwvLMVBN5SZIDn+QT/ocJn4mRFr4OB47f6Ki7QuYk3BQ7KEiNr+WdA0gATTeU8a/Wq6QjmHyi92jdeS==";

    private StandInCrypto() {
    }

    private static Cipher rsa(int mode) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher;
    }

    /** What the SDK decrypts with the public key, as Base64. */
    public static String rsaPrivateEncrypt(byte[] data) throws Exception {
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE).doFinal(data));
    }

    /** What the SDK encrypted with the public key, from Base64. */
    public static byte[] rsaPrivateDecrypt(String base64) throws Exception {
        return rsa(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64));
    }

    private static Cipher aes(int mode, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        int idx = 0;
        for (int src = key.length - 1; src >= 0 && idx < 16; src--, idx++) {
            iv[idx] = key[src];
        }
        for (; idx < 16; idx++) {
            iv[idx] = 1;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String aesEncrypt(String text, byte[] key) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String aesDecrypt(String base64, byte[] key) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
