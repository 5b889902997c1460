// Stand-in for the Gionee SDK's string helper: a random string of hex digits.
package com.jinli.util;

import java.util.UUID;

public class StringUtil {
    public static String randomStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
