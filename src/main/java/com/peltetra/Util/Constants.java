/*
 * Holds the order server URL in a mutable static field that other code sets and reads.
 */
package com.peltetra.Util;

public class Constants {
    /** The order server; developerInfo.xml's order_url replaces it, each pay plugin names its own. */
    public static String url_order = "";
}
