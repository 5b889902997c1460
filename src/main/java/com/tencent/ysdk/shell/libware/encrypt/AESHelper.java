/*
 * Encrypts a whole buffer with AES in CBC mode with PKCS5 padding. Unlike the other helpers, it
 * lets exceptions reach the caller, for example a key that is not 16, 24 or 32 bytes or an IV that
 * is not 16 bytes. Output is padded up to a multiple of 16, so 20 input bytes give 32.
 */
package com.tencent.ysdk.shell.libware.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }
}
