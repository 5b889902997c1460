/*
 * MD5 of text or bytes as a 32-character lower-case hex string. digest is only another entry point
 * to md5.
 */
package cn.draritro.component.tools.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class DigestHelper {

    private DigestHelper() {
    }

    public static String md5(String str) {
        if (str == null) {
            // Null text returns "", not the MD5 of an empty input.
            return "";
        }
        return md5Bytes(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Bytes(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives two digits per byte: 16 bytes of digest make 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing MD5 provider yields "", which is the same result as null text.
            return "";
        }
    }

    /**
     * The device digest (UTMA) of model, MAC and IMEI.
     */
    public static String digest(String str) {
        // The caller is expected to join model, MAC and IMEI into str. This method only hashes
        // what it is given.
        return md5(str);
    }
}
