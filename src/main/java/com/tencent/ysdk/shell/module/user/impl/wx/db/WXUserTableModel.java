/*
 * Stores WeChat login results and profile details in one table row per open_id, and reads them
 * back. Each save first checks whether a row with that open_id exists, then updates it or inserts
 * a new one; login tokens and profile fields both go through this check, so they share a row.
 * Converters build ContentValues from the non-empty fields plus fresh timestamps, writing strings
 * through putEnValues. Readers turn the first cursor row back into objects through
 * getDesStringByName and replace null with empty strings. clearUserLoginRet blanks the credentials
 * of every row but keeps the rows.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserLoginRet;

public class WXUserTableModel extends BaseTableModel {

    public static final String TAG = "WXUserTableModel";

    public static final String TABLE_NAME = "wx_user_info";

    private static final String col_open_id = "open_id";
    private static final String col_user_id = "user_id";
    private static final String col_age = "age";
    private static final String col_nickname = "nickname";
    private static final String col_gender = "gender";
    private static final String col_country = "country";
    private static final String col_province = "province";
    private static final String col_city = "city";
    private static final String col_pic = "pictureUrl";
    private static final String col_create_at = "create_at";
    private static final String col_update_at = "update_at";

    private static final String col_access_token = "access_token";
    private static final String col_access_token_expire = "access_token_expire";
    private static final String col_refresh_token = "refresh_token";
    private static final String col_refresh_token_expire = "refresh_token_expire";
    private static final String col_pf = "pf";
    private static final String col_pf_key = "pf_key";
    private static final String col_regChannel = "regc";

    private static final String col_is_active = "is_active";

    public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * open_id is UNIQUE NOT NULL, which is why the save methods look for an existing row before
     * writing. The update_at default only applies when no value is supplied; both converters
     * supply update_at and create_at as epoch milliseconds.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
            + "[" + TABLE_NAME + "] ("
            + "[" + col_open_id + "] NVARCHAR(128)  UNIQUE NOT NULL,"

            + "[" + col_user_id + "] NVARCHAR(128)  NULL,"

            + "[" + col_access_token_expire + "] REAL  NULL,"
            + "[" + col_access_token + "] VARCHAR(256)  NULL,"

            + "[" + col_refresh_token + "] VARCHAR(256)  NULL,"
            + "[" + col_refresh_token_expire + "] REAL  NULL,"

            + "[" + col_pf + "] NVARCHAR(64)  NULL,"
            + "[" + col_pf_key + "] NVARCHAR(128)  NULL,"
            + "[" + col_regChannel + "] NVARCHAR(64)  NULL,"

            + "[" + col_nickname + "] NVARCHAR(64)  NULL,"
            + "[" + col_age + "] INTEGER  NULL,"
            + "[" + col_pic + "] VARCHAR(256)  NULL,"
            + "[" + col_gender + "] INTEGER DEFAULT '''-1''' NULL,"

            + "[" + col_country + "] NVARCHAR(64)  NULL,"
            + "[" + col_province + "] NVARCHAR(64)  NULL,"
            + "[" + col_city + "] NVARCHAR(64)  NULL,"

            + "[" + col_is_active + "] BOOLEAN  NULL,"
            + "[" + col_create_at + "] TIMESTAMP  NULL,"
            + "[" + col_update_at + "] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL"
            + ")";

    /**
     * Removes every row of this table through the shared BaseTableModel helper and returns its
     * count.
     */
    public static int deleteAll() {
        return deleteAll(WXUserDBHelper.getInstance(), TABLE_NAME);
    }

    private static ContentValues userLoginRet2CV(WXUserLoginRet wxUserLoginRet) {
        ContentValues contentValues = new ContentValues();
        putValues(contentValues, col_open_id, wxUserLoginRet.open_id);

        // Empty fields, as judged by ckIsEmpty, are left out of the values, so an update keeps the
        // stored token, pf or pf_key instead of overwriting it with blank text. Each expiry is
        // written only together with its token.
        if (YSDKTextUtils.ckIsEmpty(wxUserLoginRet.access_token) == false) {
            putEnValues(contentValues, col_access_token, wxUserLoginRet.access_token);
            putValues(contentValues, col_access_token_expire, wxUserLoginRet.access_token_expire);
        }
        if (YSDKTextUtils.ckIsEmpty(wxUserLoginRet.refresh_token) == false) {
            putEnValues(contentValues, col_refresh_token, wxUserLoginRet.refresh_token);
            putValues(contentValues, col_refresh_token_expire, wxUserLoginRet.refresh_token_expire);
        }
        if (YSDKTextUtils.ckIsEmpty(wxUserLoginRet.pf) == false) {
            putEnValues(contentValues, col_pf, wxUserLoginRet.pf);
        }
        if (YSDKTextUtils.ckIsEmpty(wxUserLoginRet.pf_key) == false) {
            putEnValues(contentValues, col_pf_key, wxUserLoginRet.pf_key);
        }
        // The registration channel is written only when YSDKSystem does not report it as the
        // default channel; otherwise the column is left unset.
        if (!YSDKSystem.getInstance().isDefauleChannel(wxUserLoginRet.getRegChannel())) {
            putEnValues(contentValues, col_regChannel, wxUserLoginRet.getRegChannel());
        }
        long createTimestamp = wxUserLoginRet.create_timestamp;
        // A zero create_timestamp is replaced by the current time; for example, 0 becomes
        // System.currentTimeMillis(), while 12345 is stored as 12345. On update this still
        // rewrites create_at.
        if (createTimestamp == 0) {
            createTimestamp = System.currentTimeMillis();
        }

        putValues(contentValues, col_create_at, createTimestamp);
        // update_at is always now and is_active always 1, so a freshly saved login sorts first in
        // readLastUserLoginRet.
        putValues(contentValues, col_update_at, System.currentTimeMillis());
        putValues(contentValues, col_is_active, 1);

        return contentValues;
    }

    /**
     * A null or empty cursor, or an exception partway through, yields a default or partly filled
     * WXUserLoginRet instead of null, so callers cannot tell a missing row from a stored one by
     * the return value alone.
     */
    private static WXUserLoginRet getLoginInfoFromColumnData(Cursor cursor) {
        WXUserLoginRet loginRet = new WXUserLoginRet();
        if (cursor != null) {
            try {
                int cnt = cursor.getCount();
                if (cnt > 0) {
                    // Only the first row is read; the one caller limits its query to a single row.
                    cursor.moveToFirst();
                    String tmp = getStringByName(cursor, col_open_id);
                    loginRet.open_id = tmp == null ? "" : tmp;

                    tmp = getDesStringByName(cursor, col_access_token);
                    loginRet.access_token = tmp == null ? "" : tmp;
                    loginRet.access_token_expire = getLongByName(cursor, col_access_token_expire);

                    tmp = getDesStringByName(cursor, col_refresh_token);
                    loginRet.refresh_token = tmp == null ? "" : tmp;
                    loginRet.refresh_token_expire = getLongByName(cursor, col_refresh_token_expire);

                    tmp = getDesStringByName(cursor, col_pf);
                    loginRet.pf = tmp == null ? "" : tmp;

                    tmp = getDesStringByName(cursor, col_pf_key);
                    loginRet.pf_key = tmp == null ? "" : tmp;

                    String regc = getDesStringByName(cursor, col_regChannel);
                    // An empty channel, which is what a save leaves when the channel was the
                    // default, falls back to a fixed default value.
                    if (YSDKTextUtils.ckIsEmpty(regc)) {
                        regc = "00000000";
                    }
                    loginRet.setRegChannel(regc);

                    loginRet.create_timestamp = getLongByName(cursor, col_create_at);
                    loginRet.update_timestamp = getLongByName(cursor, col_update_at);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loginRet;
    }

    private static boolean insertUserLoginRet(WXUserLoginRet wxUserLoginRet) {
        ContentValues contentValues = userLoginRet2CV(wxUserLoginRet);
        return WXUserDBHelper.getInstance().insert(TABLE_NAME, null, contentValues) != -1;
    }

    private static boolean updateUserLoginRet(WXUserLoginRet wxUserLoginRet) {
        // open_id is bound as an argument rather than joined into the SQL. A result of zero
        // changed rows is reported as false.
        String whereClause = " `" + col_open_id + "` = ? ";
        String[] whereArgs = new String[] {wxUserLoginRet.open_id};
        ContentValues contentValues = userLoginRet2CV(wxUserLoginRet);
        int num = WXUserDBHelper.getInstance().update(TABLE_NAME, contentValues, whereClause,
                whereArgs);
        return num != 0;
    }

    /**
     * Both save paths use this to choose between update and insert. An exception while counting is
     * printed and treated as not found, which sends the caller to insert. The cursor is closed
     * whether or not the count succeeded.
     */
    private static boolean hasUserLoginRet(String open_id) {
        boolean result = false;
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" " + col_open_id + " = ? ");
        dbQueryParams.setSelectionArgs(new String[] {open_id});
        Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Sorts all rows by update_at, newest first, and takes one, whatever their is_active value.
     * Right after clearUserLoginRet, the row returned has blank tokens. An empty table gives a
     * default WXUserLoginRet.
     */
    public static WXUserLoginRet readLastUserLoginRet() {
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setOrderBy(" `" + col_update_at + "` DESC ");
        dbQueryParams.setLimit("1");
        Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);
        WXUserLoginRet lastLoginRet = getLoginInfoFromColumnData(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return lastLoginRet;
    }

    /**
     * A null object or a null open_id returns false without touching the database. The existence
     * check and the write are two separate database calls.
     */
    public static boolean saveUserLoginRet(WXUserLoginRet wxUserLoginRet) {
        boolean result = false;
        if (wxUserLoginRet != null && wxUserLoginRet.open_id != null) {
            if (hasUserLoginRet(wxUserLoginRet.open_id)) {
                result = updateUserLoginRet(wxUserLoginRet);
            } else {
                result = insertUserLoginRet(wxUserLoginRet);
            }
        }
        return result;
    }

    /**
     * A null where clause updates every row: tokens, pf and pf_key become empty, the expiries and
     * is_active become 0, and update_at becomes now. open_id and the profile columns stay. Returns
     * the number of rows changed, for example 0 for an empty table.
     */
    public static int clearUserLoginRet() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_access_token, "");
        contentValues.put(col_access_token_expire, 0);

        contentValues.put(col_refresh_token, "");
        contentValues.put(col_refresh_token_expire, 0);

        contentValues.put(col_pf, "");
        contentValues.put(col_pf_key, "");

        contentValues.put(col_is_active, 0);
        contentValues.put(col_update_at, System.currentTimeMillis());

        int rows =
                WXUserDBHelper.getInstance().update(TABLE_NAME, contentValues, null,
                        null);

        Logger.d(TAG, "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * As in the login converter, empty fields are skipped so an update keeps their stored values,
     * while open_id is always put. create_at and update_at are both set to now, so saving profile
     * details also resets create_at.
     */
    private static ContentValues personInfo2CV(UserInnerPersonInfo personInfo) {
        ContentValues contentValues = new ContentValues();
        putValues(contentValues, col_open_id, personInfo.openId);
        if (!YSDKTextUtils.ckIsEmpty(personInfo.userId)) {
            putEnValues(contentValues, col_user_id, personInfo.userId);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.nickName)) {
            putEnValues(contentValues, col_nickname, personInfo.nickName);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.gender)) {
            putEnValues(contentValues, col_gender, personInfo.gender);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.pictureURL)) {
            putEnValues(contentValues, col_pic, personInfo.pictureURL);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.country)) {
            putEnValues(contentValues, col_country, personInfo.country);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.province)) {
            putEnValues(contentValues, col_province, personInfo.province);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.city)) {
            putEnValues(contentValues, col_city, personInfo.city);
        }
        putValues(contentValues, col_create_at, System.currentTimeMillis());
        putValues(contentValues, col_update_at, System.currentTimeMillis());
        return contentValues;
    }

    /**
     * Both branches start from a new UserInnerPersonInfo. A null or empty cursor returns it
     * untouched, and a read error is logged and returns whatever was filled in so far.
     */
    private static UserInnerPersonInfo getUserInfoFromColumnData(Cursor cursor) {
        UserInnerPersonInfo personInfo;
        if (cursor == null || cursor.getCount() == 0) {
            personInfo = new UserInnerPersonInfo();
        } else {
            personInfo = new UserInnerPersonInfo();
            try {
                getUserInfoFromColumnDataInner(cursor, personInfo);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
        return personInfo;
    }

    /**
     * Needs a non-empty cursor: the result of moveToFirst is not checked, so the caller's count
     * check is the only guard. Every string falls back to empty when null, and the picture URL
     * goes to setPicURLs under ePlatform.WX.
     */
    private static void getUserInfoFromColumnDataInner(Cursor cursor,
            UserInnerPersonInfo personInfo) {
        cursor.moveToFirst();
        String tmp = getStringByName(cursor, col_open_id);
        personInfo.openId = tmp == null ? "" : tmp;

        tmp = getDesStringByName(cursor, col_user_id);
        personInfo.userId = tmp == null ? "" : tmp;

        tmp = getDesStringByName(cursor, col_nickname);
        personInfo.nickName = tmp == null ? "" : tmp;

        tmp = getDesStringByName(cursor, col_gender);
        personInfo.gender = tmp == null ? "" : tmp;

        tmp = getDesStringByName(cursor, col_pic);
        personInfo.setPicURLs(ePlatform.WX, tmp == null ? "" : tmp);

        tmp = getDesStringByName(cursor, col_country);
        personInfo.country = tmp == null ? "" : tmp;

        tmp = getDesStringByName(cursor, col_province);
        personInfo.province = tmp == null ? "" : tmp;

        tmp = getDesStringByName(cursor, col_city);
        personInfo.city = tmp == null ? "" : tmp;
    }

    private static boolean insertUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "insertUserPersonInfo:");
        ContentValues contentValues = personInfo2CV(personInfo);
        long id = WXUserDBHelper.getInstance().insert(TABLE_NAME, null, contentValues);
        return id != -1;
    }

    private static boolean updateUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "updateUserPersonInfo:");
        ContentValues contentValues = personInfo2CV(personInfo);
        String whereClause = " `" + col_open_id + "` = ? ";
        String[] whereArgs = new String[] {personInfo.openId};
        int id = WXUserDBHelper.getInstance().update(TABLE_NAME, contentValues, whereClause,
                whereArgs);
        return id != 0;
    }

    /**
     * The query is limited to one row because open_id is unique. The cursor is closed only after
     * conversion, since the converter reads from it.
     */
    public static UserInnerPersonInfo readPersonInfoByOpenId(String openId) {
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" `" + col_open_id + "` = ? ");
        dbQueryParams.setSelectionArgs(new String[] {openId});
        dbQueryParams.setLimit("1");
        Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);
        UserInnerPersonInfo personInfo = getUserInfoFromColumnData(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return personInfo;
    }

    /**
     * Uses the same existence check as login saves. Profile details therefore land in the row that
     * already holds that open_id's tokens, or create a row holding only open_id, profile fields
     * and timestamps.
     */
    public static boolean savePersonInfo(UserInnerPersonInfo userInnerPersonInfo) {
        Logger.d(TAG, "savePersonInfo:");
        boolean result = false;
        if (userInnerPersonInfo != null && userInnerPersonInfo.openId != null) {
            if (hasUserLoginRet(userInnerPersonInfo.openId)) {
                result = updateUserPersonInfo(userInnerPersonInfo);
            } else {
                result = insertUserPersonInfo(userInnerPersonInfo);
            }
        }
        return result;
    }
}
