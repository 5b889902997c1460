/*
 * Builds command URLs that carry the current time in milliseconds and a token computed from that
 * time's decimal digits, so each URL is tied to the moment it was made.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import java.util.ArrayList;

public class CloudGameRequestHelper {
    private static final String BASE_URL = "https://ysdk.qq.com/cmd/%s?timestamp=%d&g_token=%d";
    private static final String TEST_BASE_URL = "http://cloudgame-test.example/cmd/%s?timestamp=%d&g_token=%d";

    public static String genReqUrl(String cmd) {
        // The same timestamp value feeds both the query string and the token, so the two always
        // belong together.
        final long timestamp = System.currentTimeMillis();
        final int gToken = getHashTokenValue(timestamp);
        return String.format("https://ysdk.qq.com/cmd/%s?timestamp=%d&g_token=%d", cmd, timestamp, gToken);
    }

    // 云游hash算法
    public static int getHashTokenValue(long timeStamp) {
        int hash = 5381;
        ArrayList<Short> arrayList = new ArrayList<>();
        // Digits are inserted at index 0, so the list ends up most significant first; a timestamp
        // of zero or less yields no digits and the method returns 5381.
        while (timeStamp > 0) {
            arrayList.add(0, (short) (timeStamp % 10));
            timeStamp /= 10;
        }

        for (int i = 0; i < arrayList.size(); i++) {
            // Since hash + (hash << 5) equals 33 * hash, each step is hash = 33 * hash + digit -
            // 48, wrapping on int overflow; for timestamp 12: 5381 becomes 177526, then 5858312.
            hash += ((hash << 5) + arrayList.get(i) - '0');
        }

        // 计算返回值
        return 0x7FFFFFFF & hash;
    }
}
