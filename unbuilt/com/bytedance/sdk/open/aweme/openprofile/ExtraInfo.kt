/*
 * Gson model of error details: codes, descriptions, a server time and a log id.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

internal class ExtraInfo {
    @SerializedName("error_code")
    val errorCode: Int = -1

    @SerializedName("description")
    var description: String? = null
        private set

    @SerializedName("sub_error_code")
    val subErrorCode: Int = -1

    @SerializedName("sub_description")
    var subDescription: String? = null
        private set

    @SerializedName("now")
    var now: Long = 0
        private set

    @SerializedName("logid")
    var logId: String? = null
        private set

    /**
     * Serializes back to JSON with the SerializedName keys, so error_code and logid keep their
     * wire names; any exception yields null instead of propagating.
     */
    fun toJsonString(): String? {
        return try {
            Gson().toJson(this).toString()
        } catch (e: Exception) {
            null
        }
    }
}
