/*
 * Single shared wrapper around one SQLite database file used by every table. Callers open it
 * first: open fetches the writable database the first time, and later calls get the same handle.
 * close releases it. Insert, delete, the queries and update each log a warning and do nothing
 * while no open database exists. Most methods synchronize on the one instance. The two limited
 * queries turn stored JSON rows into DBData or RepeatDBData objects and delete the rows they
 * cannot use.
 */
package cn.draritro.apm.wakanda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.entity.DBData;
import cn.draritro.apm.wakanda.db.entity.RepeatDBData;
import cn.draritro.apm.wakanda.db.tables.BaseDBTable;
import cn.draritro.apm.wakanda.db.tables.RepeatDBTable;
import cn.draritro.apm.wakanda.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Description: 数据库操作助手
 */
public class QuiverDBHelper {

    private Context context = null;                 // 上下文
    private DBHelper dbHelper = null;              // 数据库操作的实际类
    private SQLiteDatabase database = null;          // 数据库操作的实际数据库对象

    /**
     * Counts the open calls that found the database closed; close closes the file only when this
     * count falls to zero.
     */
    private AtomicInteger openCount = null;

    private static QuiverDBHelper sInstance = null; // 单例对象

    // 获取单例对象
    public static QuiverDBHelper getInstance(Context context){
        // The first caller's context is kept for the life of the process; contexts passed in later
        // are ignored.
        if (sInstance == null){
            synchronized (QuiverDBHelper.class){
                if (sInstance == null){
                    sInstance = new QuiverDBHelper(context);
                }
            }
        }

        return sInstance;
    }

    // 初始化
    private QuiverDBHelper(Context context){
        this.context = context;
        dbHelper = new QuiverDBHelper.DBHelper(context);
        if (openCount == null){
            openCount = new AtomicInteger();
        }
    }

    // 关闭数据库连接
    public synchronized void close(){
        // open returns early without counting while the database is open, so the count stays at 1:
        // open, open, close takes it to 1, 1, 0 and closes the file.
        if (database == null || !database.isOpen() ){
            JLog.w(this, "Wakanda", "Database was closed!");
            return;
        }

        // 计数归零时关闭数据库
        if ( openCount.decrementAndGet() == 0){
            database.close();
        }
    }

    public synchronized void createNewTableInDB(String sql){
        if (TextUtils.isEmpty(sql))
            throw new IllegalArgumentException("sentence param IllegalArgument...");

        // Runs the statement on the current handle without the open check the other methods make,
        // so open must come first.
        database.execSQL(sql);
    }

    public synchronized void delete(BaseDBTable table, String whereClause, String[] whereArgs){
        if (context == null){
            JLog.w(this, "Wakanda", "mContext is Null when delete data from database");
            return;
        }

        // 未调用 open() 时 不允许操作数据库
        if (database == null || !database.isOpen()) {
            JLog.w(this, "Wakanda", "Did you call method 'open' before you call this method?");
            return;
        }
        if (database.isReadOnly()) {
            JLog.w(this, "Wakanda", "Your memory is not enough!");
            return;
        }

        try {
            // Errors from the delete are printed and swallowed, so callers get no failure signal.
            database.delete(table.getTableName(), whereClause, whereArgs);
        } catch (Exception eDelete) {
            eDelete.printStackTrace();
        }
    }

    public void deleteFromById(BaseDBTable table, String id) {
        String whereClause = "_id=?";
        delete(table, whereClause, new String[]{id});
    }

    public void deleteMuchDataFromById(BaseDBTable table, String id) {
        // Deletes every row whose _id is at or below id; for example, id "42" removes the rows
        // with _id 1 through 42 in one call.
        String whereClause = "_id<=?";
        delete(table, whereClause, new String[]{id});
    }

    /**
     * 数据插入到指定表中
     *
     * @param table          对应表
     * @param initialValuse 数据
     * @return -1 表示没有插入成功
     */
    public synchronized long insert(BaseDBTable table, ContentValues initialValuse){
        if (context == null) {
            JLog.w(this, "Wakanda", "mContext is Null when insert data to database");
            return -1;
        }
        if (database == null || !database.isOpen()) {
            JLog.w(this, "Wakanda", "Did you call method 'open' before you call this method?");
            return -1;
        }
        if (database.isReadOnly()) {
            JLog.w(this, "Wakanda", "Your memory is not enough!");
            return -1;
        }
        // Returns the new row id, or the -1 that SQLiteDatabase.insert gives for a rejected row,
        // the same value the guards above return.
        return database.insert(table.getTableName(), null, initialValuse);
    }

    public synchronized SQLiteDatabase open() {
        if (database != null && database.isOpen()) {
            JLog.w(this, "Wakanda", "Database was opened!");
            return database;
        }
        // Only the call that brings the count to 1 fetches the writable database; any other call
        // returns the current field.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        } else {
            JLog.w(this, "Wakanda", "Database was already opened!");
        }

        return database;
    }

    // 判定数据库当前表格中的数据量
    public synchronized int query(BaseDBTable table) {
        if (database == null || !database.isOpen()) {
            JLog.w(this, "Wakanda", "mSQLiteDatabase is Null when delete data from database");
            return -1;
        }

        Cursor cursor = null;
        try {
            // Counts rows by loading the whole table into a cursor; -1 means a closed database or
            // a failed query, so it is never confused with an empty table's 0.
            String sql = "select * from " + table.getTableName();
            cursor = database.rawQuery(sql, null);
            if (cursor == null) {
                return -1;
            }

            return cursor.getCount();
        } catch (Exception eAt) {
            eAt.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    // 从 table 中取出 count个重发记录
    public synchronized List<RepeatDBData> queryRepeatDataWithLimit(RepeatDBTable table, int count) {
        // table is already typed RepeatDBTable, so this test fails, returning null, only for a
        // null table.
        if (!(table instanceof RepeatDBTable)) {
            return null;
        }

        if (database == null || !database.isOpen()) {
            JLog.w(this, "Wakanda", "mSQLiteDatabase is Null when delete data from database");
            return null;
        }

        if (count <= 0) {
            return null;
        }

        // Oldest rows first: ascending _id, at most count rows from offset 0.
        String sql = "select * from " + table.getTableName() + " order by _id limit 0," + count;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return null;
        }

        List<RepeatDBData> retList = null;
        try {
            retList = new ArrayList<RepeatDBData>();
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                String http = cursor.getString(cursor.getColumnIndex("http"));
                String dataString = cursor.getString(cursor.getColumnIndex("data"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                String aes = cursor.getString(cursor.getColumnIndex("aeskey"));
                String pn = cursor.getString(cursor.getColumnIndex("pn"));

                long cunrrentTime = System.currentTimeMillis();
                long subTime = cunrrentTime - time;
                // MAX_SAVE_TIME is 259,200,000 ms, three days; an older row is deleted and
                // skipped, so the list can hold fewer than count rows.
                if (subTime > Status.MAX_SAVE_TIME) {
                    deleteFromById(table, _id + "");
                    continue;
                }

                JSONObject dataObject = StringUtil.stringToJSONObject(dataString);
                // Rows whose data is not valid JSON are deleted as well, so they are not fetched
                // again.
                if (dataObject == null) {
                    deleteFromById(table, _id + "");
                    continue;
                }
                RepeatDBData dbData = new RepeatDBData(_id, http, aes, pn, dataObject, time);
                retList.add(dbData);
            }
            return retList;
        } catch (Exception eQueryData) {
            eQueryData.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retList;
    }

    // 从指定数据库表中取出指定个数的数据列表
    public synchronized List<DBData> queryWithLimit(BaseDBTable table, int count){
        if (database == null || !database.isOpen()){
            JLog.w(this, "Wakanda", "mSQLiteDatabase is Null when delete data from database");
            return null;
        }

        if (count <= 0){
            JLog.w(this, "Wakanda", "count 只能大于 0");
            return null;
        }

        // Highest level first, so after trimming the list keeps the highest-priority rows.
        String sql = "select * from " + table.getTableName() + " order by level DESC limit " + 0 + "," + count;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null){
            return null;
        }

        List<DBData> retList = null;
        try {
            retList = new ArrayList<DBData>();
            long totalSize = 0;
            while (cursor.moveToNext()){
                int _id = cursor.getInt(cursor.getColumnIndex("_id")); //id
                String dataString = cursor.getString(cursor.getColumnIndex("data")); // 日志
                long dataSize = cursor.getInt(cursor.getColumnIndex("data_size")); // 大小
                String pn = cursor.getString(cursor.getColumnIndex("pn"));
                String http = cursor.getString(cursor.getColumnIndex("http"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                int level = cursor.getInt(cursor.getColumnIndex("level")); // 优先级

                JSONObject dataObject = StringUtil.stringToJSONObject(dataString);
                if (dataObject == null){
                    deleteFromById(table, _id + "");
                    continue;
                }

                DBData dbData = new DBData(_id, http, dataObject, dataSize, pn, time, level);
                retList.add(dbData);
                totalSize += dataSize;
            }

            // 如果日志内容大于 输出限制，那么去掉 一半
            if (totalSize > Status.MAX_OUPUT_SIZE){
                int oldSize = retList.size();
                // Keeps the first n/2 rows, rounded down: with 5 rows, i runs 4, 3, 2 and leaves
                // rows 0 and 1. The dropped rows stay in the table, and the halving runs once, so
                // the result can still exceed the limit.
                for (int i=oldSize-1;i> oldSize/2-1;i--)//移除一半list数据
                    retList.remove(i);
            }

            return retList;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        // Reached after an exception, and returns the rows read before it.
        return retList;
    }

    // 更新指定表中 id 对应的记录
    public synchronized void update(String tableTag, ContentValues cv, String id){
        if (database == null || !database.isOpen()){
            JLog.w(this, "Wakanda", "mSQLiteDatabase is Null when delete data from database");
            return;
        }
        if (cv == null)
            return;

        if (TextUtils.isEmpty(tableTag))
            return;

        String whereClause = "_id=?";
        // id is matched against _id exactly as given, and tableTag is used directly as the table
        // name.
        String[] parameters = new String[]{String.valueOf(id)};
        database.update(tableTag, cv, whereClause, parameters);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
    // 内部状态
    private class Status {
        /**
         * 1024 * 1024 * 4 = 4,194,304, compared with the sum of data_size over the fetched rows.
         */
        public static final long MAX_OUPUT_SIZE = 1024 * 1024 * 4; // 4M limit
        private static final long MAX_SAVE_TIME = 1000 * 60 * 60 * 24 * 3;// 重发缓存最长存储时间3天
    }

    // 自定义数据库操作
    private class DBHelper extends SQLiteOpenHelper{
        // 构造器
        public DBHelper(Context context) {
            // Every table lives in this one file at schema version 1.
            super(context, "wakanda_database.db", null, 1);
        }

        /**
         * onCreate creates no tables and onUpgrade does nothing, so this class defines no schema;
         * createNewTableInDB runs caller-supplied SQL for that.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
