/*
 * Encrypts and decrypts byte arrays with DES in CBC mode and PKCS5 padding, using one string that
 * setKey stores. The key's UTF-8 bytes serve as both the DES key and the IV.
 */
package com.tencent.bugly.proguard;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher implements SymmetricCipher {
    /**
     * While this is null, encrypt and decrypt return null instead of throwing.
     */
    public String key = null;

    public DesCipher() {
    }

    @Override
    public byte[] decrypt(byte[] bArr) throws Exception {
        if (this.key == null || bArr == null) {
            return null;
        }
        Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. Because the same bytes are the IV and DES CBC needs an
        // 8-byte IV, the key must encode to exactly 8 UTF-8 bytes.
        instance.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(this.key.getBytes("UTF-8"))), new IvParameterSpec(this.key.getBytes("UTF-8")));
        return instance.doFinal(bArr);
    }

    @Override
    public byte[] encrypt(byte[] bArr) throws Exception, NoSuchAlgorithmException {
        if (this.key == null || bArr == null) {
            return null;
        }
        Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE, with the same key-and-IV rule as decrypt.
        instance.init(1, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(this.key.getBytes("UTF-8"))), new IvParameterSpec(this.key.getBytes("UTF-8")));
        return instance.doFinal(bArr);
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void setKey(String str) {
        // A null argument is ignored, so a key once set can't be cleared.
        if (str != null) {
            this.key = str;
        }
    }
}
