/*
 * Converts OrderBean objects to and from rows of the FuseDBHelper order table and stores, lists,
 * updates and deletes them. Each method gets a database from the one helper, does a single
 * operation, and closes the database in a finally block, so no handle stays open between calls.
 * Most errors are printed rather than thrown, and callers then receive -1, 0 or null.
 */
package cn.draritro.gamesdk.base.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import cn.draritro.gamesdk.base.db.bean.OrderBean
import org.json.JSONObject

class OrderDao(context: Context) {
    private val dbHelper: FuseDBHelper

    init {
        dbHelper = FuseDBHelper(context)
    }

    fun insert(orderBean: OrderBean): Long {
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.writableDatabase
            val values = ContentValues()
            values.put(FuseDBHelper.ORDER_CHANNEL_ID, orderBean.channelId)
            values.put(FuseDBHelper.ORDER_CHANNEL_NOTIFYURL, orderBean.channelNotifyUrl)
            values.put(FuseDBHelper.ORDER_SDKUID, orderBean.sdkuid)
            values.put(FuseDBHelper.ORDER_JSONDATA, orderBean.jsonData.toString())
            values.put(FuseDBHelper.ORDER_CREATE_TIME, orderBean.createTime)
            // SQLite returns the new row id, or -1 when it rejects the row; this id is the key
            // that delete and updateJsondata match on.
            val insert = db.insert(FuseDBHelper.TABLE_ORDER, null, values)
            return insert
        } catch (e: SQLException) {
            e.printStackTrace()
        } finally {
            try {
                db?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached only after an SQLException is caught; any other exception type propagates once
        // the finally block has closed the database.
        return -1
    }

    fun delete(id: Long): Int {
        var res = 0
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.writableDatabase
            // The result is the number of rows removed: 0 when no row has this id or when the
            // delete threw.
            res = db.delete(FuseDBHelper.TABLE_ORDER, "id = ?", arrayOf("" + id))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                db?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return res
    }

    fun updateJsondata(orderBean: OrderBean): Int {
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.writableDatabase
            val cv = ContentValues()
            // Only json_data is rewritten, and the row is matched by orderBean.id; the bean's
            // other fields are not written.
            cv.put(FuseDBHelper.ORDER_JSONDATA, orderBean.jsonData.toString())
            db.update(
                FuseDBHelper.TABLE_ORDER,
                cv,
                "id=?",
                arrayOf<String>(orderBean.id.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                db?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0
    }

    fun getList(sdkuid: String): List<OrderBean>? {
        var list: MutableList<OrderBean>? = null
        var c: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.readableDatabase
            c = db.query(
                FuseDBHelper.TABLE_ORDER, null, "sdkuid = ?", arrayOf(sdkuid),
                null, null, null
            )
            // When no row matches the sdkuid, the method returns null rather than an empty list.
            if (c!!.count > 0) {
                list = ArrayList()
                while (c.moveToNext()) {
                    val channelId = c.getString(c.getColumnIndex(FuseDBHelper.ORDER_CHANNEL_ID))
                    val channelNotifyUrl =
                        c.getString(c.getColumnIndex(FuseDBHelper.ORDER_CHANNEL_NOTIFYURL))
                    val jsonStr =
                        c.getString(c.getColumnIndex(FuseDBHelper.ORDER_JSONDATA))
                    // A json_data value that is not valid JSON throws here, and the catch then
                    // returns the rows already added; for example, a failure on the third row
                    // returns a list of two.
                    val json = JSONObject(jsonStr)
                    val createTime = c.getLong(c.getColumnIndex(FuseDBHelper.ORDER_CREATE_TIME))
                    // Every bean gets the sdkuid argument instead of a value read back from the
                    // row.
                    val order =
                        OrderBean(sdkuid, channelId, channelNotifyUrl, json, createTime, 0)
                    // The id is set after construction so the bean can later be passed to delete
                    // or updateJsondata.
                    order.id = c.getLong(c.getColumnIndex("id"))
                    list.add(order)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The cursor is closed before its database, and each close has its own try, so a
                // failure in one does not stop the other.
                c?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                db?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }
}
