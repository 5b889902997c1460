/*
 * Exercises AesEncrypt and AesDecrypt with a fixed 16-byte secret through three checks: a short
 * text round trip, a correctness check on about 1 MiB of random data, and a timing loop over about
 * 4 MiB. main runs only the short round trip; the other two must be invoked by hand.
 */
package cn.draritro.tools.volley.cipher.aes;

import cn.draritro.tools.encryption.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class AesTest {

    public static void main(String[] args) throws UnsupportedEncodingException {

        testAesEncryptAndDecrypt();
    }

    static void testAesEncryptAndDecrypt() throws UnsupportedEncodingException {

        byte[] secret = "1234567890abcdef".getBytes("utf-8");

        byte[] bytes = "hello world!".getBytes("utf-8");

        AesEncrypt aesEncrypt = new AesEncrypt(secret);
        byte[] encryptedContent = aesEncrypt.encrypt(bytes, 0, bytes.length);

        AesDecrypt aesDecrypt = new AesDecrypt(secret);
        byte[] decryptedConetent = aesDecrypt.decrypt(encryptedContent, 0, encryptedContent.length);

        System.out.println("encryptedContent = " + Base64Utils.encode(encryptedContent));
        System.out.println("decryptedConetent = " + new String(decryptedConetent));
    }

    static void testEncryptBigBuffer() throws UnsupportedEncodingException {
        // 1048589 is 1024*1024 + 13, so the length is not a multiple of the 16-byte AES block and
        // the final partial block must survive padding.
        int LEN = 1048589;
        byte[] secret = "1234567890abcdef".getBytes("utf-8");

        // if this is too big, it will spend several seconds
        byte[] bytes = new byte[LEN];
        Random random = new Random();
        for (int i = 0; i < LEN; ++i) {
            // nextInt(1000) gives 0 to 999, and the byte cast keeps only the low 8 bits, so any
            // byte value can appear.
            bytes[i] = (byte) random.nextInt(1000);
        }

        AesEncrypt aesEncrypt = new AesEncrypt(secret);
        byte[] encrypted = aesEncrypt.encrypt(bytes, 0, LEN);

        AesDecrypt aesDecrypt = new AesDecrypt(secret);
        // The ciphertext length is taken from the array rather than from LEN, since encrypt's
        // output need not match the input's length.
        byte[] recovered = aesDecrypt.decrypt(encrypted, 0, encrypted.length);

        // Length is checked first so that the comparison loop below never indexes past the end of
        // recovered.
        if(recovered.length != LEN){
            throw new RuntimeException("bug");
        }

        for(int i=0;i<LEN;++i){
            if(bytes[i] != recovered[i]){
                throw new RuntimeException("bug");
            }
        }

        System.out.println("Test encrypt big buffer successfully.");
    }

    static void testEncryptBigBufferPerformance() throws UnsupportedEncodingException {
        String format = "Encrypt and Decrypt %d rounds, spent %d ms";
        int LEN = 4*1024*1024+13;
        byte[] secret = "1234567890abcdef".getBytes("utf-8");

        // if this is too big, it will spend several seconds
        byte[] bytes = new byte[LEN];
        Random random = new Random();
        for (int i = 0; i < LEN; ++i) {
            bytes[i] = (byte) random.nextInt(1000);
        }

        AesEncrypt aesEncrypt = new AesEncrypt(secret);
        AesDecrypt aesDecrypt = new AesDecrypt(secret);

        // Each round encrypts and decrypts the whole 4 MiB + 13 buffer, so 1000 rounds move about
        // 4 GiB each way, and the elapsed wall-clock time covers both directions.
        int rounds = 1000;
        long start = System.currentTimeMillis();
        for(int i=0;i<rounds;++i) {
            byte[] encrypted = aesEncrypt.encrypt(bytes, 0, LEN);
            aesDecrypt.decrypt(encrypted, 0, encrypted.length);
        }
        long end = System.currentTimeMillis();
        String result = String.format(format, rounds, (end-start));
        System.out.println(result);
    }
}
