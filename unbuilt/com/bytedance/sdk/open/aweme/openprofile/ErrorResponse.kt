/*
 * Gson model of an error reply: an error number, a message and an optional ExtraInfo with further
 * details.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.google.gson.annotations.SerializedName

internal class ErrorResponse {
    @SerializedName("err_msg")
    val errMsg: String = ""

    @SerializedName("err_no")
    val errNo: Int = -1

    @SerializedName("extra")
    var extra: ExtraInfo? = null
        private set
}
