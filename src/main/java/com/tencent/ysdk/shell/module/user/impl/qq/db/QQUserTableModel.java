/*
 * Stores login credentials and profile data in one table, keyed by a unique open_id, so login
 * records and person info for the same user share a single row. Each save method first checks
 * whether that open_id exists, then updates or inserts. Its ContentValues builders write only
 * non-empty fields, so missing data never overwrites stored values. Readers take the first cursor
 * row and replace null strings with "". readLastUserLoginRet picks the row with the newest
 * update_at, which every save and clearUserLoginRet refresh. clearUserLoginRet blanks the
 * credentials on every row but keeps open_id and profile columns.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

/**
 * 文件描述     : 用户登录记录DAO处理类 <br>
 */
public class QQUserTableModel extends BaseTableModel {

    /**
     * 数据表名
     */
    public static final String TABLE_NAME = "qq_user_info";
    /**
     * Used by QQUserDBHelper on every upgrade and downgrade.
     */
    public static final String TABLE_DROP_SQL  = "DROP TABLE IF EXISTS qq_user_info";
    public static final String TAG = "QQUserTableModel";
    // 字段名称
    private static final String col_open_id              = "open_id";
    private static final String col_user_id              = "user_id";
    private static final String col_access_token         = "access_token";
    private static final String col_access_token_expire  = "access_token_expire";
    private static final String col_pay_token            = "pay_token";
    private static final String col_pay_token_expire     = "pay_token_expire";
    private static final String col_pf                   = "pf";
    private static final String col_pf_key               = "pf_key";
    /**
     * The stored column name differs from the field name; the short name "regc" is what appears in
     * the schema.
     */
    private static final String col_regChannel           = "regc";
    private static final String col_create_at            = "create_at";
    private static final String col_update_at            = "update_at";
    private static final String col_is_active            = "is_active";
    private static final String col_qq                   = "qq";
    private static final String col_nickname             = "nickname";
    private static final String col_gender               = "gender";
    private static final String col_age                  = "age";
    private static final String col_pic                  = "pictureUrl";
    private static final String col_country              = "country";
    private static final String col_province             = "province";
    private static final String col_city                 = "city";


    /**
     * 用户登录记录表创建语句
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS ["
            + TABLE_NAME + "] ("
            + "[" + col_open_id + "] NVARCHAR(128)  UNIQUE NOT NULL,"
            + "[" + col_user_id + "] NVARCHAR(128)  NULL,"
            + "[" + col_access_token_expire + "] REAL  NULL,"
            + "[" + col_access_token + "] VARCHAR(256)  NULL,"
            + "[" + col_pay_token + "] VARCHAR(256)  NULL,"
            + "[" + col_pay_token_expire + "] REAL  NULL,"
            + "[" + col_pf + "] NVARCHAR(64)  NULL,"
            + "[" + col_pf_key + "] NVARCHAR(128)  NULL,"
            + "[" + col_regChannel + "] NVARCHAR(64)  NULL,"
            + "[" + col_qq + "] REAL  NULL,"
            + "[" + col_nickname + "] NVARCHAR(64)  NULL,"
            + "[" + col_age + "] INTEGER  NULL,"
            + "[" + col_pic + "] VARCHAR(256)  NULL,"
            + "[" + col_gender + "] NVARCHAR(16)  NULL,"
            + "[" + col_country + "] NVARCHAR(64)  NULL,"
            + "[" + col_province + "] NVARCHAR(64)  NULL,"
            + "[" + col_city + "] NVARCHAR(64)  NULL,"
            + "[" + col_is_active + "] BOOLEAN  NULL,"
            + "[" + col_create_at + "] TIMESTAMP  NULL,"
            + "[" + col_update_at + "] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL"
            + ")";

    /**
     * 功能描述: 删除所有登陆数据</br>
     *
     * @return delete rows count
     */
    public static int deleteAll() {
        // Deletes every row, so profile columns go together with login data because they share
        // rows.
        return BaseTableModel.deleteAll(QQUserDBHelper.getInstance(), TABLE_NAME);
    }

    /**
     * 将登陆实体类转换成设置好属性的ContentValues
     *
     * @param loginRet 实体类
     * @return ContentValues 构建后的ContentValues
     */
    private static ContentValues userLoginRet2CV(QQUserLoginRet loginRet) {

        ContentValues values = new ContentValues();
        // open_id is always written. It is the UNIQUE NOT NULL column that updates match on, and
        // saveUserLoginRet has already rejected null.
        BaseTableModel.putValues(values, col_open_id, loginRet.open_id);

        // Token and expiry are written only as a pair, and only for a non-empty token. On update
        // an absent key leaves the stored column as it is, so an empty token here never erases a
        // saved one.
        if (!YSDKTextUtils.ckIsEmpty(loginRet.access_token)) {
            BaseTableModel.putEnValues(values, col_access_token, loginRet.access_token);
            BaseTableModel.putValues(values, col_access_token_expire, loginRet.access_token_expire);
        }

        if (!YSDKTextUtils.ckIsEmpty(loginRet.pay_token)) {
            BaseTableModel.putEnValues(values, col_pay_token, loginRet.pay_token);
            BaseTableModel.putValues(values, col_pay_token_expire, loginRet.pay_token_expire);
        }

        if (!YSDKTextUtils.ckIsEmpty(loginRet.pf)) {
            BaseTableModel.putEnValues(values, col_pf, loginRet.pf);
        }

        if (!YSDKTextUtils.ckIsEmpty(loginRet.pf_key)) {
            BaseTableModel.putEnValues(values, col_pf_key, loginRet.pf_key);
        }


        // A default channel is not stored. On read, getColumnData turns an empty column back into
        // "00000000".
        if (!YSDKSystem.getInstance().isDefauleChannel(loginRet.getRegChannel())) {
            BaseTableModel.putEnValues(values, col_regChannel, loginRet.getRegChannel());
        }

        long createTimestamp = loginRet.create_timestamp;
        // A zero timestamp means none was set. For example, create_timestamp 0 is stored as the
        // current millis, while a value read earlier from the table is written back unchanged.
        if (createTimestamp == 0) {
            createTimestamp = System.currentTimeMillis();
        }

        BaseTableModel.putValues(values, col_create_at, createTimestamp);
        BaseTableModel.putValues(values, col_update_at, System.currentTimeMillis());

        // Marks the row active. clearUserLoginRet resets it to 0.
        BaseTableModel.putValues(values, col_is_active, 1);

        return values;
    }

    /**
     * 功能描述: 获取游标中所列数据到实体类</br>
     *
     * @param cur 游标
     * @return 实体类
     */
    private static QQUserLoginRet getColumnData(Cursor cur) {
        // Always returns a non-null object. A null or empty cursor gives an object with only
        // constructor defaults.
        QQUserLoginRet loginRet = new QQUserLoginRet();
        if (null != cur) {
            try {
                if (cur.getCount() > 0) {
                    // Only the first row is read; readLastUserLoginRet limits the query to one row
                    // anyway.
                    cur.moveToFirst();
                    String open_id = getStringByName(cur, col_open_id);
                    // Null columns, such as tokens never written on insert, become "" so callers
                    // never see null strings.
                    if (open_id == null) {
                        open_id = "";
                    }
                    loginRet.open_id = open_id;

                    String access_token = getDesStringByName(cur, col_access_token);
                    if (access_token == null) {
                        access_token = "";
                    }
                    loginRet.access_token = access_token;

                    loginRet.access_token_expire = getLongByName(cur, col_access_token_expire);


                    String pay_token = getDesStringByName(cur, col_pay_token);
                    if (pay_token == null) {
                        pay_token = "";
                    }
                    loginRet.pay_token = pay_token;

                    loginRet.pay_token_expire = getLongByName(cur, col_pay_token_expire);

                    String pf = getDesStringByName(cur, col_pf);
                    if (pf == null) {
                        pf = "";
                    }
                    loginRet.pf = pf;

                    String pf_key = getDesStringByName(cur, col_pf_key);
                    if (pf_key == null) {
                        pf_key = "";
                    }
                    loginRet.pf_key = pf_key;
                    String regChannel = getDesStringByName(cur, col_regChannel);
                    // TextUtils.isEmpty catches both a null column and the "" that
                    // clearUserLoginRet writes here.
                    if (TextUtils.isEmpty(regChannel)) {
                        regChannel = "00000000";
                    }
                    loginRet.setRegChannel(regChannel);
                    loginRet.create_timestamp = getLongByName(cur, col_create_at);
                }
            } catch (Exception e) {
                // The exception is swallowed, so fields read before the failure stay set and a
                // partly filled object is returned.
                e.printStackTrace();
            }
        }
        return loginRet;
    }

    /**
     * 功能描述: 插入登陆数据</br>
     *
     * @param login 实体类对象
     * @return 是否插入成功
     */
    private static boolean insertUserLoginRet(QQUserLoginRet login) {
        ContentValues values = userLoginRet2CV(login);
        long rowId = QQUserDBHelper.getInstance().insert(TABLE_NAME, null, values);
        // The helper's insert result of -1 is treated as failure; any other row id counts as
        // success.
        return (rowId != -1);

    }

    /**
     * 功能描述: 更新登陆数据</br>
     *
     * @param login 实体类对象
     * @return 是否有记录被更新
     */
    private static boolean updateUserLoginRet(QQUserLoginRet login) {

        ContentValues values = userLoginRet2CV(login);


        String whereClause = " `" + col_open_id + "` = ? ";
        String[] wherePara = new String[]{login.open_id};

        int rowCount = QQUserDBHelper.getInstance().update(TABLE_NAME, values, whereClause,
                wherePara);
        int loginId = 0;
        // True when at least one row changed. Because open_id is UNIQUE, at most one row can
        // match.
        return !(rowCount == loginId);

    }

    /**
     * 功能描述: 根据OpenID查询是否存在登陆数据</br>
     *
     * @param openId OPENID
     * @return boolean TRUE:存在数据，FALSE:不存在数据
     */
    private static boolean hasUserLoginRet(String openId) {

        boolean has = false;
        DBQueryParams queryParams = new DBQueryParams();
        queryParams.setTable(TABLE_NAME);
        // Matches the same open_id key used by both save paths, so it answers for login and
        // profile data alike.
        queryParams.setSelection(" " + col_open_id + " = ? ");
        queryParams.setSelectionArgs(new String[]{openId});
        Cursor cur = QQUserDBHelper.getInstance().queryInfo(
                queryParams);
        try {
            if (null != cur) {
                if (cur.getCount() > 0) {
                    has = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed after the try block, whether or not counting threw.
        if (cur != null) {
            cur.close();
        }
        return has;
    }

    /**
     * 查询最后一组登陆信息
     */
    public static QQUserLoginRet readLastUserLoginRet() {
        DBQueryParams queryParams = new DBQueryParams();
        queryParams.setTable(TABLE_NAME);
        // Newest update_at first, limited to one row. savePersonInfo and clearUserLoginRet also
        // set update_at, so the row returned is the one touched by the latest such write, not only
        // by the latest login.
        queryParams.setOrderBy(" `" + col_update_at + "` DESC ");
        queryParams.setLimit("1");
        Cursor cur = QQUserDBHelper.getInstance().queryInfo(queryParams);
        // Converted before closing, because getColumnData reads from the open cursor.
        QQUserLoginRet retBeen = getColumnData(cur);
        if (cur != null) {
            cur.close();
        }
        return retBeen;

    }

    /**
     * 功能描述: 保存登陆数据</br>
     *
     * @param login 实体类
     */
    public static boolean saveUserLoginRet(QQUserLoginRet login) {
        boolean rst = false;
        // A null record or null open_id returns false without touching the database.
        if (login != null && login.open_id != null) {
            // An existing row is updated in place, which keeps its profile columns; otherwise a
            // new row is inserted.
            if (hasUserLoginRet(login.open_id)) {
                rst = updateUserLoginRet(login);
            } else {
                rst = insertUserLoginRet(login);
            }
        }
        return rst;
    }

    /**
     * A null where clause applies the update to every row. It returns how many rows were blanked,
     * 0 when the table is empty.
     */
    public static int clearUserLoginRet() {
        ContentValues values = new ContentValues();

        // These columns are filled with plain values.put rather than putEnValues, as empty and
        // zero markers.
        values.put(col_access_token, "");
        values.put(col_access_token_expire, 0);
        values.put(col_pay_token, "");
        values.put(col_pay_token_expire, 0);
        values.put(col_pf, "");
        values.put(col_pf_key, "");
        // Inactive rows remain readable; readLastUserLoginRet does not filter on is_active.
        values.put(col_is_active, 0);
        values.put(col_regChannel, "");
        values.put(col_update_at, System.currentTimeMillis());

        int rows = QQUserDBHelper.getInstance().update(TABLE_NAME, values, null, null);
        Logger.d(TAG, "clearUserLoginRet rows:" + rows);

        return rows;
    }

    /**
     * desc  : 转换userInfo 为 content values 内部方法
     */
    private static ContentValues personInfo2CV(UserInnerPersonInfo personInfo) {
        ContentValues values = new ContentValues();

        // The key column is always included. savePersonInfo has already rejected a null openId.
        BaseTableModel.putValues(values, col_open_id, personInfo.openId);

        // Same rule as userLoginRet2CV: only non-empty profile fields are written, so blank input
        // leaves stored values untouched on update.
        if (!YSDKTextUtils.ckIsEmpty(personInfo.userId)) {
            BaseTableModel.putEnValues(values, col_user_id, personInfo.userId);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.gender)) {
            BaseTableModel.putEnValues(values, col_gender, personInfo.gender);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.nickName)) {
            BaseTableModel.putEnValues(values, col_nickname, personInfo.nickName);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.pictureURL)) {
            BaseTableModel.putEnValues(values, col_pic, personInfo.pictureURL);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.country)) {
            BaseTableModel.putEnValues(values, col_country, personInfo.country);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.province)) {
            BaseTableModel.putEnValues(values, col_province, personInfo.province);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.city)) {
            BaseTableModel.putEnValues(values, col_city, personInfo.city);
        }

        // Both timestamps take the current time, so an update through this path also resets
        // create_at and makes this row the newest for readLastUserLoginRet.
        BaseTableModel.putValues(values, col_create_at, System.currentTimeMillis());
        BaseTableModel.putValues(values, col_update_at, System.currentTimeMillis());

        return values;
    }

    /**
     * desc  : 转换 cursor 为 UserInnerPersonInfo
     */
    private static UserInnerPersonInfo getUserInfoFromColumnData(Cursor cur) {
        // A null or empty cursor yields a blank object. The cursor is not closed here;
        // readPersonInfoByOpenId closes it.
        if ((null == cur) || (cur.getCount() == 0)) {
            return new UserInnerPersonInfo();
        }
        UserInnerPersonInfo personInfo = new UserInnerPersonInfo();
        try {
            getUserInfoFromColumnDataInner(cur, personInfo);
        } catch (Exception e) {
            // Logged instead of rethrown, so the fields filled before the failure are kept.
            Logger.e(TAG, e);
        }
        return personInfo;
    }

    /**
     * desc  : 从游标第一行读取用户信息字段
     */
    private static void getUserInfoFromColumnDataInner(Cursor cur, UserInnerPersonInfo personInfo) {
        // Callers guarantee at least one row, so moving to the first row is enough.
        cur.moveToFirst();
        String openId = getStringByName(cur, col_open_id);
        if (openId == null) {
            openId = "";
        }
        personInfo.openId = openId;

        String userId = getDesStringByName(cur, col_user_id);
        if (userId == null) {
            userId = "";
        }
        personInfo.userId = userId;

        String nickName = getDesStringByName(cur, col_nickname);
        if (nickName == null) {
            nickName = "";
        }
        personInfo.nickName = nickName;

        String gender = getDesStringByName(cur, col_gender);
        if (gender == null) {
            gender = "";
        }
        personInfo.gender = gender;

        // The picture URL goes through setPicURLs with ePlatform.QQ, while personInfo2CV reads the
        // pictureURL field when saving.
        String pictureURL = getDesStringByName(cur, col_pic);
        if (pictureURL == null) {
            pictureURL = "";
        }
        personInfo.setPicURLs(ePlatform.QQ, pictureURL);

        String country = getDesStringByName(cur, col_country);
        if (country == null) {
            country = "";
        }
        personInfo.country = country;

        String province = getDesStringByName(cur, col_province);
        if (province == null) {
            province = "";
        }
        personInfo.province = province;

        String city = getDesStringByName(cur, col_city);
        if (city == null) {
            city = "";
        }
        personInfo.city = city;
    }

    /**
     * desc  : 新user info 数据注入
     */
    private static boolean insertUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "insertUserPersonInfo:");
        ContentValues values = personInfo2CV(personInfo);
        long rowId = QQUserDBHelper.getInstance().insert(TABLE_NAME, null, values);
        // Inserted profile rows get no tokens and no is_active value; those columns stay NULL
        // until a login save fills them.
        return (rowId != -1);
    }

    /**
     * desc  : 更新 user info 数据注入
     */
    private static boolean updateUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "updateUserPersonInfo:");
        ContentValues values = personInfo2CV(personInfo);
        String whereClause = " `" + col_open_id + "` = ? ";
        String[] wherePara = new String[]{personInfo.openId};

        int rowCount = QQUserDBHelper.getInstance().update(TABLE_NAME, values, whereClause,
                wherePara);
        int loginId = 0;
        // True when the matching row changed. A zero row count returns false.
        return !(rowCount == loginId);
    }

    /**
     * desc  : 根据 Open ID 读取 user info 数据
     */
    public static UserInnerPersonInfo readPersonInfoByOpenId(String openId) {
        DBQueryParams queryParams = new DBQueryParams();
        queryParams.setTable(TABLE_NAME);
        queryParams.setSelection(" `" + col_open_id + "` = ? ");

        queryParams.setSelectionArgs(new String[]{openId});
        // open_id is unique, so the limit only makes the single-row intent explicit.
        queryParams.setLimit("1");
        Cursor cur = QQUserDBHelper.getInstance().queryInfo(
                queryParams);
        // Converted before the close below, since the helper reads from the live cursor.
        UserInnerPersonInfo personinfo = getUserInfoFromColumnData(cur);
        if (cur != null) {
            cur.close();
        }
        return personinfo;
    }

    /**
     * desc  : 记录 user info 信息
     */
    public static boolean savePersonInfo(UserInnerPersonInfo userInfo) {
        boolean rst = false;
        Logger.d(TAG, "savePersonInfo:");
        if (userInfo != null && userInfo.openId != null) {
            // Reuses the login-row existence check, because profile and login data share the row
            // for each open_id.
            if (hasUserLoginRet(userInfo.openId)) {
                rst = updateUserPersonInfo(userInfo);
            } else {
                rst = insertUserPersonInfo(userInfo);
            }
        }
        return rst;
    }
}
