/*
 * Creates and versions the SQLite database fuse_db, which holds one order table. OrderDao reuses
 * the column names through these constants.
 */
package cn.draritro.gamesdk.base.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class FuseDBHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, 1) {
    companion object {
        const val DB_NAME: String = "fuse_db"
        const val TABLE_ORDER: String = "table_order"
        const val ORDER_SDKUID: String = "sdkuid"
        const val ORDER_JSONDATA: String = "json_data"
        const val ORDER_CHANNEL_ID: String = "channel_id"
        const val ORDER_CHANNEL_NOTIFYURL: String = "channel_notify_url"
        const val ORDER_CREATE_TIME: String = "create_time"
    }

    /**
     * Any version change drops the order table and creates it again, so stored orders are
     * discarded rather than migrated.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("drop table if exists $TABLE_ORDER")
        onCreate(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The "if not exists" clause lets this run twice without error. id is an autoincrement
        // key, create_time is an INTEGER and the other columns are VARCHAR text.
        db.execSQL("create table if not exists $TABLE_ORDER (id integer primary key autoincrement, $ORDER_CHANNEL_ID VARCHAR, $ORDER_CHANNEL_NOTIFYURL VARCHAR,$ORDER_JSONDATA VARCHAR, $ORDER_SDKUID VARCHAR,$ORDER_CREATE_TIME INTEGER)")
    }
}
