/*
 * Formats and parses dates with SimpleDateFormat in the default locale, building a new formatter
 * on each call; a null format falls back to DEFAULT_FORMAT in both directions.
 */
package cn.draritro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text; a null format is "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getDateTimeByStr(Date date, String format) {
        // A new formatter per call avoids sharing SimpleDateFormat, which keeps state and is not
        // thread-safe.
        return new SimpleDateFormat(format == null ? DEFAULT_FORMAT : format, Locale.getDefault()).format(date);
    }

    /**
     * Null when the text does not match the format.
     */
    public static Date getStrByDataTime(String text, String format) {
        try {
            // Parsing reads from the start of the text, so trailing text after a match is ignored.
            return new SimpleDateFormat(format == null ? DEFAULT_FORMAT : format, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
