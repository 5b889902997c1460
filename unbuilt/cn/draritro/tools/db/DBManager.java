/*
 * Maps plain Java classes to SQLite tables by reflection: field names become column names and
 * field types choose the column types. init creates the helper and an empty registry. createTable
 * then builds a CREATE statement for each class and registers it. The helper runs every registered
 * statement when the database is first created and adds missing columns when the version rises.
 * Each write runs between beginTransaction2 and endTransaction, which share the database field and
 * close the connection after every call. Each read opens a readable database, builds a new
 * instance per cursor row with buildEntity, and closes the database afterwards.
 */
package cn.draritro.tools.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.draritro.tools.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance comes from getInstance. The registry and helper stay null until init runs,
 * so createTable and every write method need init first.
 */
public class DBManager {

    private static DBManager instance = null;

    /**
     * Registered class and CREATE statement pairs. DBHelper reads them in onCreate and onUpgrade.
     */
    private List<Table> tables;
    private DBHelper dbHelper;
    /**
     * Connection of the write in progress. beginTransaction2 sets it, and endTransaction closes it
     * and clears it.
     */
    private SQLiteDatabase database;

    private DBManager() {
        super();
    }

    /**
     * Builds one object from the current cursor row. It uses the class's no-arg constructor, then
     * sets the declared field whose name equals each column. A column with no such field throws
     * NoSuchFieldException. Field types not listed below are left at their defaults.
     */
    private <T> T buildEntity(Class clazz, Cursor cursor) throws IllegalAccessException, InstantiationException, NoSuchFieldException {
        Object obj = clazz.newInstance();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            Field field = clazz.getDeclaredField(columnName);
            Class<?> type = field.getType();
            field.setAccessible(true);

            // Blobs are set raw, before the text check, so an empty or null blob still replaces
            // the field.
            if (type.equals(byte[].class)) {
                field.set(obj, cursor.getBlob(i));
                continue;
            }
            // A null or empty text value leaves the field at whatever the constructor gave it.
            String value = cursor.getString(i);
            if (value != null && !value.equals("")) {
                if (type.equals(Byte.class) || type.equals(byte.class)) {
                    field.set(obj, Byte.parseByte(value));
                } else if (type.equals(Short.class) || type.equals(short.class)) {
                    field.set(obj, Short.parseShort(value));
                } else if (type.equals(Integer.class) || type.equals(int.class)) {
                    field.set(obj, Integer.parseInt(value));
                } else if (type.equals(Long.class) || type.equals(long.class)) {
                    field.set(obj, Long.parseLong(value));
                } else if (type.equals(Float.class) || type.equals(float.class)) {
                    field.set(obj, Float.parseFloat(value));
                } else if (type.equals(Double.class) || type.equals(double.class)) {
                    field.set(obj, Double.parseDouble(value));
                } else if (type.equals(Character.class) || type.equals(char.class)) {
                    // A char field takes only the first character, for example "yes" becomes 'y'.
                    field.set(obj, value.charAt(0));
                } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                    // A stored "1" or "true" in any case becomes true. Anything else becomes
                    // false.
                    field.set(obj, value.equals("1") || Boolean.parseBoolean(value));
                } else if (type.equals(String.class)) {
                    field.set(obj, value);
                }
            }
        }
        return (T) obj;
    }

    /**
     * Maps a field type to a column type followed by a comma, for example int gives " INTEGER,".
     * Callers strip the comma where it ends a statement. Types not listed, boolean among them,
     * fall back to TEXT.
     */
    private String getSqlType(Class clazz) {
        if (String.class == clazz) {
            return " TEXT,";
        } else if (int.class == clazz || Integer.class == clazz) {
            return " INTEGER,";
        } else if (long.class == clazz || Long.class == clazz) {
            return " BIGINT,";
        } else if (float.class == clazz || Float.class == clazz) {
            return " FLOAT,";
        } else if (short.class == clazz || Short.class == clazz) {
            return " INT,";
        } else if (double.class == clazz || Double.class == clazz) {
            return " DOUBLE,";
        } else if (byte[].class == clazz) {
            return " BLOB,";
        } else {
            return " TEXT,";
        }
    }

    /**
     * Example: fields age (int) and id (String, primary key) give "create table if not exists User
     * (id TEXT PRIMARY KEY NOT NULL,age INTEGER);". The opening parenthesis is added only by the
     * primary key branch.
     */
    private String buildCreateTableSql(Class clazz, String tableName, String primaryKey) {
        StringBuffer createSql = new StringBuffer();
        // 非主键列
        StringBuffer nonPrimaryKeyFields = new StringBuffer();
        // 主键列
        StringBuffer primaryKeyField = new StringBuffer();
        createSql.append("create table if not exists " + tableName + " ");
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String equipName = field.getName();
            if (equipName.equals(primaryKey)) {
                // The primary key goes into its own buffer so it leads the column list, whatever
                // its declaration order.
                primaryKeyField.append("(").append(equipName);
                String sqlType = getSqlType(field.getType());
                // 去除sqlType后的","。
                sqlType = sqlType.substring(0, sqlType.length() - 1);
                // 添加主键语句。
                primaryKeyField.append(sqlType + " PRIMARY KEY NOT NULL,");
            } else {
                nonPrimaryKeyFields.append(equipName);
                nonPrimaryKeyFields.append(getSqlType(field.getType()));
            }
        }
        createSql.append(primaryKeyField.toString());
        createSql.append(nonPrimaryKeyFields.toString());
        // 去除最后一个","。
        createSql = createSql.deleteCharAt(createSql.length() - 1);
        createSql.append(");");
        return createSql.toString();
    }

    /**
     * Returns a FieldBean for each field that the table's stored CREATE text does not mention. The
     * table is the class's simple name.
     */
    private List<FieldBean> findMissingColumns(SQLiteDatabase db, Class clazz) {
        List<FieldBean> columns = new ArrayList<>();
        String tableName = clazz.getSimpleName();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();
            String fieldType = getSqlType(field.getType());
            // These names are excluded from the column checks.
            if (fieldName.equals("_id") || fieldName.equals("$change") || fieldName.equals("serialVersionUID"))
                continue;

            String sql = null;
            // The stored CREATE text is read again for every field.
            String findSql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tableName);
            Cursor cur = db.rawQuery(findSql, null);
            try {
                if (cur != null && cur.moveToFirst()) {
                    sql = cur.getString(cur.getColumnIndex("sql"));
                }
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                if (cur != null)
                    cur.close();
            }
            // Presence is a plain substring test on the CREATE text. When the table is absent, sql
            // stays null and every remaining field is returned.
            if (sql == null || !sql.contains(fieldName)) {
                FieldBean columnBean = new FieldBean(fieldName, fieldType);
                columns.add(columnBean);
            }
        }

        return columns;
    }

    /**
     * Opens a writable connection into the shared field and starts a transaction. A
     * SQLiteException is logged and not rethrown.
     */
    private void beginTransaction2() {
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
        } catch (SQLiteException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Counts sqlite_master entries with this name. Any error yields false, the same as a missing
     * table.
     */
    private boolean tableExists(String tableName) {
        if (tableName == null) {
            return false;
        }
        boolean result = false;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The trimmed name is bound as a parameter, not spliced into the query.
            Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =? ", new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // query errors are treated as a missing table
        }
        return result;
    }

    /**
     * Always marks the transaction successful before ending it, so it commits whatever the caller
     * did. Clearing the field makes the next write open a new connection. It does nothing when no
     * connection is held.
     */
    private void endTransaction() {
        if (null != database) {
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database.isOpen()) {
                database.close();
            }
            database = null;
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only registers the statement. It runs in onCreate, that is, only when the database file is
     * first created, so registration must happen before that first open.
     */
    public void createTable(Class clazz, String primaryKey) {
        String sql = buildCreateTableSql(clazz, clazz.getSimpleName(), primaryKey);
        tables.add(new Table(clazz, sql));
    }

    /**
     * Stores the statement under a custom name, but onUpgrade still derives table names from the
     * class's simple name.
     */
    public void createTable(Class clazz, String primaryKey, String tableName) {
        String sql = buildCreateTableSql(clazz, tableName, primaryKey);
        tables.add(new Table(clazz, sql));
    }

    /**
     * Returns true when at least one row was removed. A null whereClause removes every row.
     */
    public boolean delete(Class clazz, String whereClause, String[] whereArgs) {
        beginTransaction2();
        int delete = database.delete(clazz.getSimpleName(), whereClause, whereArgs);
        endTransaction();
        return delete > 0;
    }

    public boolean delete(String tableName, String whereClause, String[] whereArgs) {
        beginTransaction2();
        int delete = database.delete(tableName, whereClause, whereArgs);
        endTransaction();
        return delete > 0;
    }

    /**
     * The value is bound to a "key=?" clause, so only the key name is concatenated into SQL.
     */
    public boolean deleteByPrimaryKey(Class clazz, String primaryKey, String value) {
        return delete(clazz, primaryKey + "=?", new String[]{value});
    }

    public boolean deleteData(Class clazz) {
        return delete(clazz, null, null);
    }

    public boolean deleteData(String tableName) {
        return delete(tableName, null, null);
    }

    /**
     * DELETE FROM removes all rows but keeps the table. If the statement throws, the transaction
     * is still ended and false is returned.
     */
    public boolean deleteTable(Class clazz) {
        try {
            beginTransaction2();
            String sql = "DELETE FROM " + clazz.getSimpleName();
            database.execSQL(sql);
            endTransaction();
            return true;
        } catch (Exception e) {
            endTransaction();
            return false;
        }
    }

    /**
     * Runs the statement inside a transaction that is committed and closed right after.
     */
    public void execSQL(String sql) {
        beginTransaction2();
        database.execSQL(sql);
        endTransaction();
    }

    /**
     * Replaces the registry and helper, so calling it again drops earlier createTable
     * registrations.
     */
    public void init(Context context, String dbName, int version) {
        tables = new ArrayList<>();
        dbHelper = new DBHelper(context, dbName, version);
    }

    /**
     * SQLite insert returns -1 on failure, so true means a row id above zero was produced.
     */
    public boolean insert(Class clazz, android.content.ContentValues cv) {
        beginTransaction2();
        long id = database.insert(clazz.getSimpleName(), null, cv);
        endTransaction();
        return id > 0;
    }

    public boolean insert(String tableName, android.content.ContentValues cv) {
        beginTransaction2();
        long id = database.insert(tableName, null, cv);
        endTransaction();
        return id > 0;
    }

    /**
     * All rows are inserted in one transaction, but only the last insert's id decides the result.
     * An empty list keeps -1 and returns false.
     */
    public boolean insert(List<ContentValues> cvs, Class clazz) {
        beginTransaction2();
        long id = -1;
        for (ContentValues cv : cvs) {
            id = database.insert(clazz.getSimpleName(), null, cv);
        }
        endTransaction();
        return id > 0;
    }

    public boolean insert(List<ContentValues> cvs, String tableName) {
        beginTransaction2();
        long id = -1;
        for (ContentValues cv : cvs) {
            id = database.insert(tableName, null, cv);
        }
        endTransaction();
        return id > 0;
    }

    /**
     * Returns null when the table is absent and an empty list when it has no rows. If one row
     * fails to build, the loop stops and the rows built so far are returned.
     */
    public <T> List<T> queryAll(Class clazz) {
        if (!tableExists(clazz.getSimpleName()))
            return null;
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(clazz.getSimpleName(), null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T obj = (T) buildEntity(clazz, cursor);
                if (obj != null) {
                    list.add(obj);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Same as the version above, but reads a named table while still mapping rows onto clazz.
     */
    public <T> List<T> queryAll(Class clazz, String tableName) {
        if (!tableExists(tableName))
            return null;
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T obj = (T) buildEntity(clazz, cursor);
                if (obj != null) {
                    list.add(obj);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Builds only the first matching row. It returns null when the table is absent, when nothing
     * matches, or when building fails.
     */
    public <T> T queryByPrimaryKey(Class clazz, String primaryKey, String value) {
        if (!tableExists(clazz.getSimpleName()))
            return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(clazz.getSimpleName(), null, primaryKey + "=?", new String[]{value}, null, null, null);
        try {
            if (!cursor.moveToFirst())
                return null;
            return (T) buildEntity(clazz, cursor);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Returns true when at least one row changed, committing through endTransaction.
     */
    public boolean update(Class clazz, ContentValues cv, String whereClause, String[] whereArgs) {
        beginTransaction2();
        int update = database.update(clazz.getSimpleName(), cv, whereClause, whereArgs);
        endTransaction();
        return update > 0;
    }

    public boolean updateByPrimaryKey(Class clazz, ContentValues cv, String primaryKey, String value) {
        return update(clazz, cv, primaryKey + "=?", new String[]{value});
    }

    /**
     * Inner, non-static class, so its callbacks read the enclosing manager's registry.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates every table registered through createTable so far.
            for (Table table : tables) {
                String sql = table.getSql();
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only adds columns. Existing columns and tables are never altered or dropped here.
            if (newVersion > oldVersion) {
                for (Table table : tables) {
                    Class tableClazz = table.getTableName();
                    String tableName = tableClazz.getSimpleName();
                    List<FieldBean> columnBeans = findMissingColumns(db, tableClazz);
                    for (FieldBean columnBean : columnBeans) {
                        String fieldName = columnBean.getFieldName();
                        String fieldType = columnBean.getFieldType();
                        // Strips the trailing comma, for example " INTEGER," becomes " INTEGER",
                        // giving "ALTER TABLE User ADD COLUMN age INTEGER".
                        fieldType = fieldType.substring(0, fieldType.length() - 1);
                        StringBuffer sql = new StringBuffer()
                                .append("ALTER TABLE ")
                                .append(tableName)
                                .append(" ADD COLUMN ")
                                .append(fieldName)
                                .append(fieldType);
                        db.execSQL(sql.toString());
                    }
                }
            }
        }
    }
}
