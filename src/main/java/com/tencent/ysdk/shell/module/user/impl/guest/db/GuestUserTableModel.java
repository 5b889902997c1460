/*
 * Saves and reads guest login results in guest_user_info through the shared GuestUserDBHelper.
 * saveUserLoginRet works as an upsert keyed by open_id: hasUserLoginRet decides between update and
 * insert, and both build their row with userLoginRet2CV. readLastUserLoginRet maps the row with
 * the newest update_at into a GuestUserLoginRet through getColumnData. clearUserLoginRet blanks
 * the tickets and channel on every row, and deleteAll removes all rows.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserLoginRet;

public class GuestUserTableModel extends BaseTableModel {
	public static final String TAG = "GuestUserTableModel";

	// guest_user_info table
	public static final String TABLE_NAME = "guest_user_info";
	// open_id
	private static final String col_open_id = "open_id";
	// pf
	private static final String col_pf = "pf";
	// pf_key
	private static final String col_pf_key = "pf_key";
	// regc
	private static final String col_regChannel = "regc";
	// is_active
	private static final String col_is_active = "is_active";
	// create_at
	private static final String col_create_at = "create_at";
	// update_at
	private static final String col_update_at = "update_at";

	// create table
	public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[" + col_open_id + "] NVARCHAR(128)  UNIQUE NOT NULL," +
			"[" + col_pf + "] NVARCHAR(64)  NULL," +
			"[" + col_pf_key + "] NVARCHAR(128)  NULL," +
			"[" + col_regChannel + "] NVARCHAR(64)  NULL," +
			"[" + col_is_active + "] BOOLEAN  NULL," +
			"[" + col_create_at + "] TIMESTAMP  NULL," +
			"[" + col_update_at + "] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";

	/**
	 * Used by GuestUserDBHelper's upgrade and downgrade paths before the table is recreated.
	 */
	public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * 删除所有的用户列表，包括激活和未激活的
	 *
	 * @return 删除了多少条用户数据
	 */
	public static int deleteAll() {
		// Delegates to the BaseTableModel overload with the shared helper and this table, and
		// passes back its row count.
		return deleteAll(GuestUserDBHelper.getInstance(), TABLE_NAME);
	}

	private static ContentValues userLoginRet2CV(GuestUserLoginRet userLoginRet) {
		ContentValues cv = new ContentValues();
		putValues(cv, col_open_id, userLoginRet.open_id);

		// pf and pf_key are added only when non-empty. Because update changes only the columns
		// present in ContentValues, a save with blank tickets leaves the stored ones in place.
		if (!YSDKTextUtils.ckIsEmpty(userLoginRet.pf)) {
			putEnValues(cv, col_pf, userLoginRet.pf);
		}

		if (!YSDKTextUtils.ckIsEmpty(userLoginRet.pf_key)) {
			putEnValues(cv, col_pf_key, userLoginRet.pf_key);
		}

		// The registration channel is stored only when it is not the default channel; on read, an
		// empty value falls back to a fixed default.
		if (!YSDKSystem.getInstance().isDefauleChannel(userLoginRet.getRegChannel())) {
			putEnValues(cv, col_regChannel, userLoginRet.getRegChannel());
		}

		long curTime = userLoginRet.create_timestamp;

		// A zero create_timestamp falls back to the current time, so create_at is always set.
		if (curTime == 0) {
			curTime = System.currentTimeMillis();
		}

		putValues(cv, col_create_at, curTime);

		// update time
		putValues(cv, col_update_at, System.currentTimeMillis());

		// Every save marks the row active again, which undoes clearUserLoginRet's 0 for that row.
		putValues(cv, col_is_active, 1);

		return cv;
	}

	/**
	 * Returns a new, empty GuestUserLoginRet when the cursor is null, has no rows, or throws while
	 * reading. Otherwise it reads only the first row.
	 */
	private static GuestUserLoginRet getColumnData(Cursor cursor) {

		GuestUserLoginRet userLoginRet = new GuestUserLoginRet();

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					String regChannel = getDesStringByName(cursor, col_regChannel);
					if (YSDKTextUtils.ckIsEmpty(regChannel)) {
						// An empty or missing stored channel is replaced with a fixed default, so
						// callers always get a non-empty regChannel.
						regChannel = "00000000";
					}
					userLoginRet.setRegChannel(regChannel);

					String open_id = getStringByName(cursor, col_open_id);
					// Null string columns become "" so that callers can use the fields without
					// null checks.
					if (open_id == null) {
						open_id = "";
					}
					userLoginRet.open_id = open_id;

					String pf = getDesStringByName(cursor, col_pf);
					if (pf == null) {
						pf = "";
					}
					userLoginRet.pf = pf;

					String pf_key = getDesStringByName(cursor, col_pf_key);
					if (pf_key == null) {
						pf_key = "";
					}
					userLoginRet.pf_key = pf_key;

					userLoginRet.create_timestamp = getLongByName(cursor, col_create_at);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userLoginRet;

	}

	/**
	 * 插入数据表
	 *
	 * @param userLoginRet loginRet
	 * @return 是否插入成功
	 */
	private static boolean insertUserLoginRet(GuestUserLoginRet userLoginRet) {
		ContentValues values = userLoginRet2CV(userLoginRet);
		// A result of -1 from the helper's insert is treated as failure; any other value counts as
		// success.
		return (GuestUserDBHelper.getInstance().insert(TABLE_NAME, null, values) != -1);
	}

	/**
	 * 更新用户的登录信息
	 *
	 * @param userLoginRet loginRet
	 * @return 是否保存成功
	 */
	private static boolean updateUserLoginRet(GuestUserLoginRet userLoginRet) {
		ContentValues values = userLoginRet2CV(userLoginRet);

		boolean ret = false;
		// open_id is bound as an argument. The method returns true only when at least one row
		// changed.
		String whereClause = " `" + col_open_id + "` = ? ";
		String[] whereArgs = new String[]{userLoginRet.open_id};
		int line = GuestUserDBHelper.getInstance().update(TABLE_NAME, values, whereClause, whereArgs);
		if (line != 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 根据openid, 查询有没有对应的记录
	 *
	 * @param openId openId
	 * @return 是否存在对应的记录
	 */
	private static boolean hasUserLoginRet(String openId) {
		boolean isHas = false;

		DBQueryParams dbQueryParams = new DBQueryParams();
		dbQueryParams.setTable(TABLE_NAME);
		// Only the row count matters here. The cursor is closed afterwards whether or not counting
		// threw.
		String selection = " " + col_open_id + " = ? ";
		dbQueryParams.setSelection(selection);
		String[] selectionArgs = new String[]{openId};
		dbQueryParams.setSelectionArgs(selectionArgs);

		Cursor cursor = GuestUserDBHelper.getInstance().queryInfo(dbQueryParams);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				isHas = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
		}

		return isHas;
	}

	/**
	 * 读取最新的用户登录信息
	 *
	 * @return 最新的用户登录信息, 假如没有，则返回一个空的实例
	 */
	public static GuestUserLoginRet readLastUserLoginRet() {

		DBQueryParams dbQueryParams = new DBQueryParams();
		dbQueryParams.setTable(TABLE_NAME);
		String orderBy = " `" + col_update_at + "` DESC ";
		dbQueryParams.setOrderBy(orderBy);
		// Descending order by update_at with a limit of 1 picks the single most recently updated
		// row.
		dbQueryParams.setLimit("1");
		Cursor cursor = GuestUserDBHelper.getInstance().queryInfo(dbQueryParams);
		GuestUserLoginRet lastLoginRet = getColumnData(cursor);
		if (cursor != null) {
			cursor.close();
		}

		return lastLoginRet;
	}

	/**
	 * 保存用户的登录信息
	 *
	 * @param userLoginRet loginRet
	 * @return 是否保存成功
	 */
	public static boolean saveUserLoginRet(GuestUserLoginRet userLoginRet) {
		boolean isSaved = false;

		// A null result or a null open_id returns false without touching the database. A null
		// open_id could not be stored anyway, because the column is NOT NULL.
		if (userLoginRet != null && userLoginRet.open_id != null) {
			if (hasUserLoginRet(userLoginRet.open_id)) {
				isSaved = updateUserLoginRet(userLoginRet);
			} else {
				isSaved = insertUserLoginRet(userLoginRet);
			}
		}
		return isSaved;
	}

	/**
	 * 清空所有记录的票据和注册渠道，并置为未激活
	 *
	 * @return 所修改列的行数
	 */
	public static int clearUserLoginRet() {
		ContentValues cv = new ContentValues();
		// pf and pf_key are blanked with plain put, so after a clear, readLastUserLoginRet returns
		// empty tickets and the default channel.
		cv.put(col_pf, "");
		cv.put(col_pf_key, "");
		cv.put(col_is_active, 0);
		cv.put(col_regChannel, "");
		cv.put(col_update_at, System.currentTimeMillis());

		// A null where clause updates every row. open_id and create_at are left as they were.
		int rows = GuestUserDBHelper.getInstance().update(TABLE_NAME, cv, null, null);
		Logger.d("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
		return rows;
	}
}
