/*
 * Stores lists of Serializable report items in the report_cgi table, grouped by a type string,
 * with each item kept as Java-serialized bytes in a blob column. Saving a type deletes its rows
 * and then inserts up to twenty items in one transaction; reading deserializes the type's rows
 * back into a list, and a count query reports how many rows a type has. All public methods are
 * static and synchronized on this class, and all reach the database through the ReportDBHelper
 * singleton.
 */
package com.tencent.ysdk.shell.module.report.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends BaseTableModel
{
    public static final String TAG = "YSDK_ReportTableModel";

    public static final String TABLE_NAME = "report_cgi";
    /**
     * Saving writes only the type and blob columns; the key column stays null and is read only as
     * the projection for counting.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);";
    public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final String COL_KEY = "key";
    private static final String COL_TYPE = "type";
    private static final String COL_BLOB = "blob";
    protected static final String[] COLS_SIZE = {COL_KEY};

    protected static final int REPORT_MAX_DB_SIZE = 20;

    public synchronized static void clearReportItem(String type)
    {
        if (!YSDKTextUtils.ckIsEmpty(type)) {
            try {
                ReportDBHelper.getInstance().delete(TABLE_NAME, COL_TYPE + " = ?",
                        new String[] { type });
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    public synchronized static void saveReportItemToDB(String type, List<Serializable> ls)
    {
        // ls must not be null, because its size is read before the type is checked; an empty list
        // or an empty type writes and deletes nothing.
        int length = 0;
        if ((length = ls.size()) != 0
                && !YSDKTextUtils.ckIsEmpty(type)) {
            // Only the first items up to the cap are taken: a list of 35 stores indexes 0 to 19,
            // and a list of 7 stores all 7.
            length = length > REPORT_MAX_DB_SIZE ? REPORT_MAX_DB_SIZE : length;
            // The old rows are deleted before the transaction starts, so if the inserts later roll
            // back, the type is left with no rows.
            clearReportItem(type);
            SQLiteDatabase db = ReportDBHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                for (int i = 0; i < length; i++) {
                    Serializable obj = ls.get(i);
                    // Null entries are skipped but still use a slot in the first twenty, so 20
                    // items with 3 nulls store 17 rows.
                    if (null == obj) {
                        continue;
                    }
                    cv.put(COL_TYPE, type);
                    ByteArrayOutputStream os = new ByteArrayOutputStream(
                            512);
                    ObjectOutputStream oos = null;
                    try {
                        oos = new ObjectOutputStream(os);
                        oos.writeObject(obj);
                    } catch (IOException e) {
                        // 序列化失败时仍写入已生成的部分数据
                    } finally {
                        Closer.closeStream(oos);       //关闭流
                        Closer.closeStream(os);
                    }

                    // Bytes from a failed serialization are stored anyway; reading them back
                    // fails, and getReportItemFromDB leaves that row out.
                    byte[] blod = os.toByteArray();
                    cv.put(COL_BLOB, blod);            //放入java序列化生成byte的数组
                    db.insert(TABLE_NAME, null, cv);   //放入数据库
                    cv.clear();
                }

                // Reached only if nothing in the loop threw; an exception is logged instead, and
                // endTransaction then rolls back this call's inserts.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(TAG, e);
            } finally {
                db.endTransaction();
            }
        }
    }

    public synchronized static int getReportSize(String type)
    {
        // Returns 0 for an empty type, a null cursor or any error; otherwise it is the number of
        // rows stored for the type, fetched with only the key column.
        int ret = 0;
        Cursor cursor = null;
        if (!YSDKTextUtils.ckIsEmpty(type)) {
            try {
                DBQueryParams dbQueryParams = new DBQueryParams();
                dbQueryParams.setTable(TABLE_NAME);
                dbQueryParams.setColumns(COLS_SIZE);
                dbQueryParams.setSelection(COL_TYPE + " = ?");
                dbQueryParams.setSelectionArgs(new String[] { type });
                cursor = ReportDBHelper.getInstance().queryInfo(dbQueryParams);
                if (null != cursor) {
                    ret = cursor.getCount();
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    public synchronized static List<Serializable> getReportItemFromDB(String type)
    {
        // The result is a synchronized list, empty when the type is empty, nothing matches, or the
        // query fails.
        List<Serializable> ret = Collections.synchronizedList(new ArrayList<Serializable>());
        if (!YSDKTextUtils.ckIsEmpty(type)) {
            Cursor cursor = null;
            try {
                DBQueryParams dbQueryParams = new DBQueryParams();
                dbQueryParams.setTable(TABLE_NAME);
                dbQueryParams.setSelection(COL_TYPE + " = ?");
                dbQueryParams.setSelectionArgs(new String[] { type });
                cursor = ReportDBHelper.getInstance().queryInfo(dbQueryParams);

                if (null != cursor && 0 < cursor.getCount()) {
                    cursor.moveToFirst();
                    do {
                        int index = cursor.getColumnIndex(COL_BLOB);
                        byte[] blob = cursor.getBlob(index);
                        ByteArrayInputStream bis = new ByteArrayInputStream(blob);
                        ObjectInputStream ois = null;
                        Serializable obj = null;
                        try {
                            ois = new ObjectInputStream(bis);
                            // A failed read or cast is swallowed and obj stays null, so that row
                            // is skipped and the list can be shorter than getReportSize reports.
                            obj = (Serializable) ois.readObject();
                        } catch (Exception e) {
                        } finally {
                            Closer.closeStream(ois);
                            Closer.closeStream(bis);
                        }

                        if (null != obj) {
                            ret.add(obj);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return ret;
    }
}
