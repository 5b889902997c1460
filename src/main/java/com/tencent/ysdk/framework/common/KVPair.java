/*
 * A mutable pair of strings, both starting empty rather than null.
 */
package com.tencent.ysdk.framework.common;

public class KVPair {
    public String key = "";
    public String value = "";
}
