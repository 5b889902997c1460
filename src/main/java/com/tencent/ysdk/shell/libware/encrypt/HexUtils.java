/*
 * Converts bytes to lowercase hex, two characters per byte; null gives "".
 */
package com.tencent.ysdk.shell.libware.encrypt;

public class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xf is
            // 10, giving 'a'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
