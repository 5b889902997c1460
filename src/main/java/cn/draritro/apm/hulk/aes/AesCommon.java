package cn.draritro.apm.hulk.aes;

public class AesCommon {

    public static final int AES_IV_LENGTH = 16;

    /**
     * The IV is the key reversed: for a 16-byte key k0..k15 the IV is k15..k0. Longer keys use
     * only their last 16 bytes.
     */
    public static byte[] generateIV(byte[] key) {
        byte[] iv = new byte[AES_IV_LENGTH];
        int i = key.length-1;
        int j = 0;
        for (;i>=0 && j<AES_IV_LENGTH;i--,j++) {
            iv[j] = key[i];
        }
        // a key shorter than the IV is padded with 1s
        for (;j<AES_IV_LENGTH;j++) {
            iv[j] = 1;
        }
        return iv;
    }
}
