/*
 * Declares a key-value store: single and bulk writes that return success flags, typed reads that
 * take a fallback value, a whole-map read, a presence check and clear.
 */
package com.tencent.ysdk.shell.framework.storage;

import java.util.Map;

/**
 * 轻量键值存储
 */
public interface ILightStorage {

    boolean write(String key, Object val);

    boolean writeAndCommit(String key, Object val);

    <T> boolean writeMap(Map<String, T> map);

    Map<String, ?> readAll();

    String readString(String key, String defaultVal);

    Long readLong(String key, long defaultVal);

    Integer readInt(String key, int defaultVal);

    Boolean readBoolean(String key, boolean defaultVal);

    Float readFloat(String key, Float defaultVal);

    boolean contains(String key);

    void clear();
}
