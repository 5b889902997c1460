/*
 * Provides one shared SQLite helper for a database named YSDK_R at version 1, built on first use
 * from the YSDK application context. Its hooks manage only the report table described by
 * ReportTableModel: creation runs that table's create statement, and both upgrade and downgrade
 * drop the table and create it again, so stored report rows are lost on any version change.
 */
package com.tencent.ysdk.shell.module.report.impl.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserDBHelper;

public class ReportDBHelper extends BaseDBHelper
{
    private static volatile ReportDBHelper instance;
    /**
     * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, which
     * empty the report table.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "YSDK_R";

    public static ReportDBHelper getInstance()
    {
        // The volatile field lets this unlocked check see a finished helper, and the second check
        // under the lock stops two threads from both constructing one.
        if (null == instance) {
            synchronized (QQUserDBHelper.class) {
                if (null == instance) {
                    instance = new ReportDBHelper(YSDKSystem.getInstance().getApplicationContext(),
                            DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private ReportDBHelper(Context context, String name, int version)
    {
        super(context, name, version);
    }

    @Override public void onCreate(SQLiteDatabase db)
    {
        try {
            db.execSQL(ReportTableModel.TABLE_CREATE_SQL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + ReportTableModel.TABLE_NAME);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Override") @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + ReportTableModel.TABLE_NAME);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
