/*
 * Wraps SQLiteDatabase writes and queries so that every call is serialized on the helper instance
 * and never throws. Failures are logged under YSDK_DB and mapped to a sentinel return value.
 * Subclasses still supply onCreate and onUpgrade, and the database is opened or upgraded lazily on
 * the first call.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * 数据库基类：出错时记录日志，insert返回-1，其余返回0或null
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "YSDK_DB";

    public BaseDBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().insert(table, nullColumnHack, values);
        } catch (Exception e) {
            Logger.e(TAG, e);
            // SQLiteDatabase.insert also returns -1 when a row is rejected, so callers test for -1
            // either way.
            return -1;
        }
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return getWritableDatabase().update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return 0;
        }
    }

    /**
     * A null whereClause deletes every row and returns their count; deleteAll relies on this.
     */
    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return 0;
        }
    }

    /**
     * groupBy and having are always null. The caller owns the returned Cursor and must close it,
     * and must also handle null on failure.
     */
    public synchronized Cursor queryInfo(DBQueryParams p) {
        try {
            return getReadableDatabase().query(p.table, p.columns, p.selection, p.selectionArgs, null, null,
                    p.orderBy, p.limit);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }
}
