/*
 * Base for a table set in one SQLite database: subclasses give the names and create logic, and a
 * version change in either direction drops every listed table and rebuilds it.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

public abstract class DatabaseTable {
    public String dbName;
    public String tableName;
    public int version;
    public String createSql;

    public abstract void initialize(Context context, boolean isDebug, CrashConfig config);

    public abstract String[] getTableNames();

    public void onCreate(SQLiteDatabase database) {
    }

    /**
     * All stored rows are lost: each name from getTableNames is dropped, then onCreate recreates
     * the schema. With the empty default onCreate, the tables are only dropped.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            if (getTableNames() == null) {
                return;
            }
            String[] tableNames = getTableNames();
            for (String tableName : tableNames) {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            onCreate(database);
        } catch (Throwable t) {
            // The stack trace is printed only when BuglyLog.errorThrowable returns false.
            if (!BuglyLog.errorThrowable(t)) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Same drop-and-recreate path as onUpgrade; the version numbers are not used.
     */
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            if (getTableNames() == null) {
                return;
            }
            String[] tableNames = getTableNames();
            for (String tableName : tableNames) {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            onCreate(database);
        } catch (Throwable t) {
            if (!BuglyLog.errorThrowable(t)) {
                t.printStackTrace();
            }
        }
    }

    public void onStrategyUpdate(StrategyBean strategyBean) {
    }
}
