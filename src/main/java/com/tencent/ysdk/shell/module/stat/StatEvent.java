/*
 * Holds the current pay event's buy type in one static string, which stays empty until it is set.
 */
package com.tencent.ysdk.shell.module.stat;

public class StatEvent {
    public static class PayEvent {
        private static String sBuyType = "";

        public static String getBuyType() {
            return sBuyType;
        }

        public static void setBuyType(String buyType) {
            sBuyType = buyType;
        }
    }
}
