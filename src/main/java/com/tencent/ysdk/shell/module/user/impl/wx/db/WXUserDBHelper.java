/*
 * Opens the SQLite database that holds the WeChat user table and keeps one shared helper for the
 * process; getInstance builds it on first use from the application context provided by YSDKSystem.
 * Creating the database runs the table's create statement. Any version change, up or down, drops
 * the table and creates it again, so stored rows never outlive a change of DB_VERSION.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

public class WXUserDBHelper extends BaseDBHelper {

    private static final String DB_NAME = "WXUser";
    private static final int DB_VERSION = 4;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * helper.
     */
    private static volatile WXUserDBHelper instance;

    public static WXUserDBHelper getInstance() {
        if (instance == null) {
            synchronized (WXUserDBHelper.class) {
                if (instance == null) {
                    instance = new WXUserDBHelper(YSDKSystem.getInstance().getApplicationContext(),
                            DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private WXUserDBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL(WXUserTableModel.TABLE_CREATE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // Dropping before onCreate throws away every row; a failing statement is printed and
            // swallowed, so the table stays in whatever state it had reached.
            database.execSQL(WXUserTableModel.TABLE_DROP_SQL);
            onCreate(database);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL(WXUserTableModel.TABLE_DROP_SQL);
            onCreate(database);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
