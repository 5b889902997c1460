/*
 * A reversible numeric text encoding. Each UTF-8 byte of the source is added to the matching byte
 * of a fixed, repeating key string, and the sum is written as "%" followed by its decimal value.
 * Decoding collects the digit runs and subtracts the same key bytes at the same positions. Both
 * directions return null for empty input and fall back to the unchanged source when something
 * fails.
 */
package cn.draritro.component.tools.encryption;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericCodec {
    public static String encodeNumeric(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            byte[] srcDataBtyes = source.getBytes("utf-8");
            byte[] keyBytes = "www.company.example".getBytes();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < srcDataBtyes.length; i++) {
                int a = srcDataBtyes[i] & 0xff;
                // Both bytes are masked to 0..255, so a sum is at most 510. For example, source
                // byte 65 with key byte 119 appends "%184".
                int b = keyBytes[i % keyBytes.length] & 0xff;
                sb.append("%").append(a + b);
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 is unsupported.
        return source;
    }

    public static String decodeNumeric(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // Any run of digits counts as one value, whatever separates them. The index of each number
        // lines up with the key index used when encoding.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(source);
        List<Integer> nums = new ArrayList<>();
        while (m.find()) {
            try {
                // A digit run too long for an int throws NumberFormatException, so the whole
                // source is returned unchanged.
                nums.add(Integer.valueOf(m.group()));
            } catch (Exception e) {
                e.printStackTrace();
                return source;
            }
        }
        if (nums.size() > 0) {
            try {
                byte[] target = new byte[nums.size()];
                byte[] keyBytes = "www.company.example".getBytes();
                for (int i = 0; i < target.length; i++) {
                    // Subtracting gives back the original byte value, and the byte cast keeps the
                    // low 8 bits. For example, 184 - 119 = 65.
                    target[i] = (byte) (nums.get(i) - (keyBytes[i % keyBytes.length] & 0xff));
                }
                // The bytes are rebuilt with the platform default charset, not the explicit UTF-8
                // used when encoding.
                return new String(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return source;
        }
        return source;
    }
}
