/*
 * Derives a 16-byte AES IV from a key and holds the CBC/PKCS5 transformation name.
 */
package cn.draritro.tools.volley.cipher.aes;

public class AesCommon {

    public static final int AES_IV_LENGTH = 16;

    protected static final String AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";

    public static byte[] generateIV(byte[] secretKey) {
        // Example: key {a,b,c,d} gives IV {d,c,b,a} followed by twelve 1s, while a key longer than
        // 16 bytes contributes only its last 16 bytes, reversed.
        int srcIdx = secretKey.length - 1;
        int idx = 0;
        byte[] iv = new byte[AES_IV_LENGTH];

        /**
         用secret的byte数组倒序生成IV，不足部分填1
         */
        for (;
             srcIdx >= 0 && idx < AES_IV_LENGTH;
             srcIdx--, idx++) {

            iv[idx] = secretKey[srcIdx];
        }

        for (; idx < AES_IV_LENGTH; idx++) {

            iv[idx] = 1;
        }
        return iv;
    }
}
