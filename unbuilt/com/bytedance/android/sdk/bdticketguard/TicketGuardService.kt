/*
 * Public entry points for getting provider content, handling a provider response into TicketData,
 * and building consumer headers.
 */
package com.bytedance.android.sdk.bdticketguard

import android.util.Pair

import org.json.JSONException

/**
 * class TicketGuardService
 *
 * 外部调用接口
 *
 */
interface TicketGuardService {

    /**
     * Nullable, so callers must handle there being no content.
     */
    fun getProviderContent(): ProviderContent?

    @Throws(JSONException::class)
    fun handleProviderResponse(request: ProviderRequest, responseHeaders: List<Pair<String, String>>): TicketData?

    @Throws(JSONException::class)
    fun getConsumerHeaders(consumerRequest: ConsumerRequest): List<Pair<String, String>>
}
