/*
 * Converts between bytes and uppercase hex text, two digits per byte with the high nibble first;
 * parsing accepts either case and does not fail on bad input.
 */
package com.tencent.bugly.proguard;

public class HexUtils {
    public final static char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Characters outside 0-9, a-f and A-F map to 0 rather than failing, so 'G' parses as 0.
     */
    public static byte charToNibble(char c) {
        if (c >= '0' && c <= '9') {
            return (byte) (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            return (byte) (c - 'a' + 10);
        } else if (c >= 'A' && c <= 'F') {
            return (byte) (c - 'A' + 10);
        } else {
            return 0;
        }
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return EMPTY_BYTES;
        } else {
            int length = hexString.length();
            // An odd-length string yields length/2 bytes, so its last character is dropped; for
            // example "ABC" gives the single byte 0xAB.
            byte[] bA = new byte[length / 2];
            for (int n = 0; n < bA.length; n++) {
                int m = n * 2;
                char c0 = hexString.charAt(m);
                char c1 = hexString.charAt(m + 1);
                bA[n] = (byte) (charToNibble(c0) * 16 + charToNibble(c1));
            }
            return bA;
        }
    }

    public static String byteToHex(byte b) {
        char[] hex = new char[2];
        hex[1] = HEX_DIGITS[b & 0x0F];
        // The unsigned shift followed by the mask keeps only bits 4-7, so negative bytes still
        // index 0-15; for example (byte) 0xF3 gives "F3".
        hex[0] = HEX_DIGITS[(b >>> 4) & 0x0F];
        return new String(hex);
    }

    public static String bytesToHex(byte[] sourceBytes) {
        if (sourceBytes == null || sourceBytes.length == 0) {
            // Null and empty arrays both give null, not an empty string.
            return null;
        }

        char[] hexChars = new char[sourceBytes.length * 2];

        for (int j = 0; j < sourceBytes.length; j++) {
            int b = sourceBytes[j];
            hexChars[j * 2 + 1] = HEX_DIGITS[b & 0x0F];
            hexChars[j * 2 + 0] = HEX_DIGITS[(b >>> 4) & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte stringToNibble(final String hexString) {
        // Only a one-character string is parsed; null or any other length returns 0.
        if (hexString != null && hexString.length() == 1) {
            return charToNibble(hexString.charAt(0));
        }
        return (byte) 0;
    }

    public static void benchmark(String[] args) {
        long startTime = System.currentTimeMillis();
        for (int m = 0; m < 1000000; m++) {
            String sourceChars = com.tencent.bugly.proguard.StringGenerator.join("234", m);
            // Each string goes to hex and back and any mismatch is printed, then the elapsed
            // milliseconds are printed.
            String resultChars = new String(hexToBytes(bytesToHex(sourceChars.getBytes())));
            if (!resultChars.equals(sourceChars)) {
                System.out.println("error:" + sourceChars);
            }
        }
        System.out.println("use:" + (System.currentTimeMillis() - startTime));
    }
}
