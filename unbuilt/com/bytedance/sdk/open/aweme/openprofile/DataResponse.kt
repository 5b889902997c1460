/*
 * Gson model of a response envelope holding an error number, a message, a log id and a typed data
 * payload.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.google.gson.annotations.SerializedName

internal open class DataResponse<T> {
    @SerializedName("err_no")
    val errNo: Int = -1

    @SerializedName("err_msg")
    var errMsg: String? = null
        private set

    @SerializedName("log_id")
    var logId: String? = null
        private set

    @SerializedName("data")
    var data: T? = null
        private set
}
