/*
 * Static byte-array helpers: an IV built from a key, and two hex encodings, plain and
 * colon-separated.
 */
package cn.draritro.component.tools.category;

/**
 * Byte array helpers: the AES iv made from a key, and hex text.
 */
public class K3ByteArrayCategory {
    private static final int IV_LENGTH = 16;

    private K3ByteArrayCategory() {
    }

    /**
     * The 16-byte iv: the key's bytes in reverse order, padded with 1.
     */
    public static byte[] invert(byte[] key) {
        // Example: key {1,2,3,4} gives {4,3,2,1} followed by twelve bytes of 1. A key longer than
        // 16 bytes contributes only its last 16, reversed. A null key throws NullPointerException.
        byte[] iv = new byte[IV_LENGTH];
        int idx = 0;
        for (int src = key.length - 1; src >= 0 && idx < IV_LENGTH; src--, idx++) {
            iv[idx] = key[src];
        }
        for (; idx < IV_LENGTH; idx++) {
            iv[idx] = 1;
        }
        return iv;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two digits: byte -1 becomes "ff", not
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * A MAC address as "aa:bb:cc:dd:ee:ff"; null for a null or empty array.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The separator goes before every byte but the first: {0x0a, 0xff} gives "0a:ff".
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
