/*
 * Static string helpers: zero-padding to a fixed width, random alphanumeric strings, hex decoding,
 * url file names and adding an https scheme.
 */
package cn.draritro.component.tools.category;

import android.text.TextUtils;

import java.security.SecureRandom;

/**
 * String helpers shared by the id makers, the ciphers and the domain list.
 */
public class K3StringCategory {
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private K3StringCategory() {
    }

    /**
     * Left-pads with '0' up to the given length; a longer string keeps only its last characters.
     */
    public static String appendLength(String str, int length) {
        if (str == null) {
            str = "";
        }
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        // Example: ("42", 5) gives "00042", ("123456", 4) gives "3456" and a null input with
        // length 3 gives "000".
        return sb.substring(sb.length() - length);
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits, using
            // SecureRandom.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static byte[] hex2byte(String hex) {
        // Null or odd-length text returns null. A pair that is not hex makes parseInt throw
        // NumberFormatException.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each two-character pair becomes one byte, so "0aff" gives {10, -1}.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The last path segment of the url, without its query.
     */
    public static String getUrlFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The query is cut first so that a '/' inside it cannot be taken as the last separator.
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        // Example: "a/b/c.apk?v=1" gives "c.apk". Text without '/' is returned whole, and a
        // trailing '/' gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Adds "https://" to a domain that has no scheme yet.
     */
    public static String appendHttpsProtocol(String domain) {
        // Null or empty text comes back unchanged, as do values that already carry a scheme.
        if (TextUtils.isEmpty(domain) || domain.startsWith("http://") || domain.startsWith("https://")) {
            return domain;
        }
        return "https://" + domain;
    }
}
