/*
 * Builds query strings: values are form-encoded as UTF-8, with null giving an empty string, and
 * marge appends params that are already encoded.
 */
package com.tencent.ysdk.shell.libware.util;

import java.net.URLEncoder;

public class YSDKURLUtils {
    public static String getUrlEncodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 将已编码的参数串拼接到url上
     */
    public static String marge(String url, String params) {
        if (params == null || params.length() == 0) {
            return url;
        }
        String base = url == null ? "" : url;
        // Example: "a?x=1" with "y=2" gives "a?x=1&y=2", while "a" gives "a?y=2".
        return base + (base.indexOf('?') < 0 ? "?" : "&") + params;
    }
}
