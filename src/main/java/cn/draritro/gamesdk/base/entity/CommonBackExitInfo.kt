/*
 * Turns a JSON string into a which and label pair, returning null instead of throwing on empty or
 * malformed input.
 */
package cn.draritro.gamesdk.base.entity

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

data class CommonBackExitInfo(@JvmField var which: Int, var label: String) {
    companion object {
        @JvmStatic
        fun parseJson(exitInfo: String): CommonBackExitInfo? {
            if (!TextUtils.isEmpty(exitInfo)) {
                try {
                    val jsonObject = JSONObject(exitInfo)
                    // A missing which becomes 0, so {"label":"x"} gives which 0 and label x.
                    val which = jsonObject.optInt("which", 0)
                    var label = ""
                    // getString throws when the key is absent, so has guards it and label stays
                    // empty.
                    if (jsonObject.has("label"))
                        label = jsonObject.getString("label")
                    return CommonBackExitInfo(which, label)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Reached for empty input or after a JSONException has been printed.
            return null
        }
    }
}
