/*
 * Lazily builds one shared SQLite helper for the guest user store, using the application context
 * from YSDKSystem and the schema SQL from GuestUserTableModel. On create it runs the create
 * statement. On any version change, up or down, it drops the table and recreates it. SQL errors
 * are only printed.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

/**
 * 游客用户数据库，建表和升降级时发生错误仅仅打印异常
 */

public class GuestUserDBHelper extends BaseDBHelper {

	/**
	 * Raising or lowering this value triggers onUpgrade or onDowngrade, which drop the table, so
	 * every stored guest row is lost.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "GuestUser";

	/**
	 * Marked volatile so that the double-checked lock in getInstance hands other threads a fully
	 * constructed helper.
	 */
	private volatile static GuestUserDBHelper instance = null;

	public static GuestUserDBHelper getInstance() {
		if (instance == null) {
			synchronized (GuestUserDBHelper.class) {
				if (instance == null) {
					Context context = YSDKSystem.getInstance().getApplicationContext();
					instance = new GuestUserDBHelper(context, DB_NAME, DB_VERSION);
				}
			}
		}
		return instance;
	}

	private GuestUserDBHelper(Context context, String name, int version) {
		super(context, name, version);
	}

	/**
	 * 创建游客用户表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(GuestUserTableModel.TABLE_CREATE_SQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// The table is dropped before onCreate because the create SQL uses IF NOT EXISTS and
			// would otherwise keep the old table unchanged.
			db.execSQL(GuestUserTableModel.TABLE_DROP_SQL);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		try {
			sqLiteDatabase.execSQL(GuestUserTableModel.TABLE_DROP_SQL);
			onCreate(sqLiteDatabase);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
