/*
 * Parses date text with a caller-supplied pattern and returns null instead of throwing on bad
 * input.
 */
package cn.draritro.component.tools.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class K3DateUtils {

    private K3DateUtils() {
    }

    /**
     * Parses the text with the pattern; null when either is null or the text does not match.
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null || pattern == null) {
            return null;
        }
        try {
            // A new formatter each call means no SimpleDateFormat instance is shared between
            // threads. parse(String) may stop before the end of the text, so trailing extra
            // characters are ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
