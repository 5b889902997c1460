/*
 * Loads records by database name and key, and saves a single record, returning a boolean.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public interface DatabaseAccessor {
    List<DbRecord> loadFromDB(String dbName, String key);

    boolean saveToDB(DbRecord record);
}
