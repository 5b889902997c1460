/*
 * Writes SDK log lines to the run log under a fixed label and to logcat. Error entries always
 * reach logcat, while debug entries reach it only while DEBUG is true. The d overloads supply the
 * default tag, NONE mode and an empty request label, and all of them end in one method that turns
 * the message into text.
 */
package cn.draritro.gamesdk.base.util

import android.util.Log
import cn.draritro.gamesdk.base.util.log.LogMode
import cn.draritro.gamesdk.base.util.log.RunLogManager

object Logger {
    const val TAG = "commonsdk"

    @JvmField
    var DEBUG = true

    /**
     * 记录错误日志
     * @param log
     */
    @JvmStatic
    fun e(logMode: LogMode, log: String) {
        Log.e(TAG, log)
        RunLogManager.putLogSdk("融合", logMode, log, "")
    }

    /**
     * 记录错误日志
     * @param log
     */
    @JvmStatic
    fun e(log: String) {
        e(LogMode.NONE, log)
    }

    @JvmStatic
    fun d(o: Any?) {
        d(TAG, o)
    }

    /**
     * 记录日志至控制台
     *
     * @param msg 日志信息
     */
    @JvmStatic
    fun d(tag: String, msg: Any?) {
        d(LogMode.NONE, tag, msg, "")
    }

    @JvmStatic
    fun d(logMode: LogMode, o: Any?) {
        d(logMode, TAG, o, "")
    }

    @JvmStatic
    fun d(logMode: LogMode, o: Any?, requestLabel: String) {
        d(logMode, TAG, o, requestLabel)
    }

    @JvmStatic
    fun d(logMode: LogMode, tag: String, msg: Any?, requestLabel: String) {
        var msg = msg
        var log: String
        if (null == msg) {
            log = "null"
        } else {
            val c = msg.javaClass
            // Arrays are rendered as the type name plus bracketed elements. For example, an int[]
            // holding 1 and 2 becomes "int[] [ 1, 2 ]", while nested arrays print with their
            // default toString.
            if (c.isArray) {
                val str = StringBuilder(c.simpleName)
                str.append(" [ ")
                val len = java.lang.reflect.Array.getLength(msg)
                for (i in 0 until len) {
                    if (i != 0) {
                        str.append(", ")
                    }
                    str.append(java.lang.reflect.Array.get(msg, i))
                }
                str.append(" ]")
                msg = str.toString()
            }
            log = "" + msg
        }
        // The run log is written regardless of DEBUG; only the logcat output is gated.
        RunLogManager.putLogSdk("融合", logMode, log, requestLabel)
        if (DEBUG) {
            Log.d(tag, log)
        }
    }
}
