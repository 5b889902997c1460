/*
 * Owns the single SQLite database that holds the stored user table, created from the application
 * context. Schema creation runs the table model's CREATE statement. Any version change, upward or
 * downward, drops that table and recreates it empty, so stored rows do not survive a schema bump.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

public class QQUserDBHelper extends BaseDBHelper {


    /**
     * 数据库名称
     */
    private static final       String         DB_NAME     = "QQUser";
    /**
     * Raising or lowering this value triggers onUpgrade or onDowngrade, and both discard every
     * stored row.
     */
    private static final       int            DB_VERSION  = 4;
    /**
     * 单例
     */
    private static volatile QQUserDBHelper instance    = null;


    /**
     * Double-checked locking on the volatile field, so the helper is built once, from the
     * application context supplied by YSDKSystem.
     */
    public static QQUserDBHelper getInstance() {
        if (instance == null) {
            synchronized (QQUserDBHelper.class) {
                if (instance == null) {
                    instance = new QQUserDBHelper(YSDKSystem.getInstance()
                            .getApplicationContext(), DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private QQUserDBHelper(Context context, String dbName, int dbVersion) {
        //数据库的名字 数据库的版本
        super(context, dbName, dbVersion);
    }

    /**
     * Description : 创建数据库
     *
     * @param db 数据库连接
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // CREATE TABLE IF NOT EXISTS makes a repeated call harmless. Exceptions are only
            // printed, so a failed create leaves the database with no table and no error for the
            // caller.
            db.execSQL(QQUserTableModel.TABLE_CREATE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Description : 数据库升级
     *
     * @param db         数据库连接
     * @param oldVersion 旧的版本号
     * @param newVersion 新的版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // The table is dropped before being recreated. No data is migrated, so stored tokens
            // and profiles are lost.
            db.execSQL(QQUserTableModel.TABLE_DROP_SQL);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Same drop-and-recreate as onUpgrade, so a downgrade also empties the table.
            db.execSQL(QQUserTableModel.TABLE_DROP_SQL);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
