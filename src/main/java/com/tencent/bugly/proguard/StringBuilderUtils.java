package com.tencent.bugly.proguard;

public final class StringBuilderUtils {
    /**
     * 将需要拼接的字符添加到 StringBuilder 中
     * @param stringBuilder  StringBuilder
     * @param key            key
     * @param value          value
     * @return 拼接后的字符串
     */
    public static String appendPair(StringBuilder stringBuilder, String key, String value) {
        stringBuilder.append(key);
        stringBuilder.append(value);
        return stringBuilder.toString();
    }
}
