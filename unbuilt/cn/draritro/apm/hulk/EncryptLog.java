/*
 * Encrypts a slice of a log with a fresh random AES key and wraps that key with RSA under the
 * public key given at construction. encryptLog returns both pieces as raw bytes.
 * encryptLogForBase64 returns the same two pieces, in the same order, as single-line Base64
 * strings.
 */
package cn.draritro.apm.hulk;

import cn.draritro.apm.hulk.aes.AesEncrypt;
import cn.draritro.apm.hulk.base64.Base64Utils;
import cn.draritro.apm.hulk.rsa.RsaEncrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class EncryptLog {

    /**
     * Sixteen bytes is the AES-128 key size; each encryptLog call draws a new key of this length.
     */
    private final int keyLength = 16;
    private final RsaEncrypt rsa;
    private final Random random;

    public EncryptLog(String pubKey) {
        this.rsa = new RsaEncrypt(pubKey);
        this.random = new SecureRandom();
    }

    private byte[] aesEncrypt(byte[] aesKey, byte[] rawLog, int offset, int len) throws IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        AesEncrypt aes = new AesEncrypt(aesKey);
        return aes.encrypt(rawLog, offset, len);
    }

    /**
     * Returns a two-element array: index 0 is the RSA-wrapped AES key and index 1 is the AES
     * ciphertext of rawLog[offset, offset+len), so a reader must unwrap the key before it can
     * decrypt the log.
     */
    public Object[] encryptLog(byte[] rawLog, int offset, int len) throws InvalidKeyException, BadPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException {
        byte[] aesKey = randomBytes(keyLength);
        byte[] encryptLog = aesEncrypt(aesKey, rawLog, offset, len);
        byte[] encryptKey = rsa.encrypt(aesKey,0,aesKey.length);
        return new Object[] {encryptKey, encryptLog};
    }

    public String encryptLog2Base64(byte[] rawLog) throws IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        byte[] buf=rawLog;
        String encryptLogStr= Base64Utils.encodeBase64((buf));
        return encryptLogStr.replace("\n","");
    }

    /**
     * Removing "\n" keeps each value on one line whatever line wrapping the encoder adds; the key
     * comes first, as in encryptLog.
     */
    public String[] encryptLogForBase64(byte[] rawLog, int offset, int len) throws IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        Object[] results = encryptLog(rawLog,offset,len);
        byte[] encryptKey = (byte[])results[0];
        byte[] encryptLog = (byte[])results[1];
        String encryptKeyBase64 = Base64Utils.encodeBase64(encryptKey);
        String encryptLogBase64 = Base64Utils.encodeBase64(encryptLog);
        return new String[] { encryptKeyBase64.replace("\n",""), encryptLogBase64.replace("\n","")};
    }

    private byte[] randomBytes(int len) {
        byte[] buf=new byte[len];
        for(int i=0;i<len;i++) {
            // nextInt(256) yields 0..255, and the byte cast maps 128..255 to -128..-1, so each
            // byte value is equally likely.
            int ran=random.nextInt(256);
            buf[i]=(byte)ran;
        }
        return buf;
    }

}
