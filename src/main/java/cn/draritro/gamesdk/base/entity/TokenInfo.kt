/*
 * Builds an access token and expiry pair from JSON, returning null for empty or malformed input.
 */
package cn.draritro.gamesdk.base.entity

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

data class TokenInfo(var accessToken: String, var expiresIn: Long) {
    companion object {

        @JvmStatic
        fun pareJson(jsonString: String): TokenInfo? {
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    // optString and optLong fill absent keys with an empty string and 0, so {}
                    // gives TokenInfo("", 0) instead of null.
                    return TokenInfo(jsonObject.optString("access_token"), jsonObject.optLong("expires_in"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            return null
        }


    }
}
