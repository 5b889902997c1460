/*
 * Converts strings to and from Base64 text with the platform's DEFAULT flags and the default
 * charset for bytes.
 */
package cn.draritro.apm.jarvis.tools;

import android.text.TextUtils;
import android.util.Base64;

public class JBase64 {

    public static String decode(String content) {
        // Null or empty input gives null in both directions; malformed Base64 in decode gives ""
        // after printing the trace.
        if(TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            return new String(Base64.decode(content, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encode(String content) {
        if(TextUtils.isEmpty(content)) {
            return null;
        }
        return Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
    }

}
