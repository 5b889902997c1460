package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName

/**
 * class TicketData
 *
 * @see [TicketGuardService.handleProviderResponse]
 *
 */
data class TicketData(
    @SerializedName("type") val type: String,
    @SerializedName("ticket") val ticket: String,
    @SerializedName("ts_sign") val ts_sign: String,
    @SerializedName("cert") val cert: String?
)
