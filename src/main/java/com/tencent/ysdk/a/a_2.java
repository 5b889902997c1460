package com.tencent.ysdk.a;

/**
 * 原生库版本：本包不带原生库
 */
public class a_2 {
    public static String e() {
        return "";
    }
}
