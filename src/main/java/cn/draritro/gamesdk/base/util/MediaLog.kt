/*
 * Sends each message to both the SDK run log and logcat under one tag, at error or debug level.
 */
package cn.draritro.gamesdk.base.util

import android.util.Log
import cn.draritro.component.tools.log.K3LogMode
import cn.draritro.component.tools.log.K3RunLogManager

object MediaLog {
    private const val TAG = "media_report"

    @JvmStatic
    fun e(msg: String) {
        var msg = msg
        msg = " ------ $msg ------ "
        // With NONE mode and an empty label, the run log entry carries only the framed text.
        K3RunLogManager.putLogSdk(K3LogMode.NONE, msg, "")
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        var msg = msg
        msg = " ------ $msg ------ "
        K3RunLogManager.putLogSdk(K3LogMode.NONE, msg, "")
        Log.d(TAG, msg)
    }
}
