/*
 * Extracts the charset parameter of Content-Type for StringRequest and JsonObjectRequest.
 */
package cn.draritro.tools.volley.source.toolbox;

import java.util.Map;

/**
 * Reads what the request types need from answer headers.
 */
public class HttpHeaderParser {

    /** The charset named in Content-Type, or defaultCharset when none is named. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // A null map counts as having no Content-Type; the name lookup ignores case only when the
        // map does, as HurlNetwork's maps do.
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    // For example, text/html; charset="GBK" gives GBK with the quotes removed.
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return defaultCharset;
    }
}
