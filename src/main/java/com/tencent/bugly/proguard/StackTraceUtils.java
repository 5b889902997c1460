/*
 * Carries a nullable String map through an Android Parcel and back. readStringMap only works on
 * data laid out by writeStringMap, read from the same position.
 */
package com.tencent.bugly.proguard;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcel helpers for string maps: a size (-1 for null) followed by key, value pairs.
 */
public class StackTraceUtils {

    public static void writeStringMap(Parcel parcel, Map<String, String> map) {
        if (map == null) {
            // -1 marks null. An empty map is written as size 0, so it reads back as empty, not
            // null.
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public static Map<String, String> readStringMap(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates the arguments left to right, so the key is read before the value,
            // matching the order they were written.
            map.put(parcel.readString(), parcel.readString());
        }
        return map;
    }
}
