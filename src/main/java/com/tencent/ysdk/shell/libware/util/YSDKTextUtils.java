/*
 * Null-tolerant string helpers. Emptiness also covers blank text and the exact text "null", and
 * null converts to an empty UTF-8 byte array.
 */
package com.tencent.ysdk.shell.libware.util;

import java.nio.charset.StandardCharsets;

public class YSDKTextUtils {
    public static boolean ckIsEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static byte[] getBytesUTF8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
