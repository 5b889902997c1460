/*
 * Stores the chosen host environment as an int in a private preferences file. When nothing has
 * been saved, HOST_ONLINE is returned.
 */
package cn.draritro.gamesdk.base.util

import android.app.Activity
import android.content.Context

object Host {
    const val HOST_DEMO = 1
    const val HOST_ONLINE = 2
    const val HOST_MAJIA = 3
    const val HOST_TEST = 4

    @JvmField
    var ipModel = 0

    @JvmStatic
    fun getHost(context: Context): Int {
        return context.getSharedPreferences("host", Activity.MODE_PRIVATE).getInt("host", HOST_ONLINE)
    }

    fun setHost(mActivity: Activity, host: Int) {
        val sp = mActivity.getSharedPreferences("host", Activity.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt("host", host)
        // apply updates the in-memory preferences at once, so a getHost right after sees the new
        // value even before the disk write ends.
        editor.apply()
    }
}
