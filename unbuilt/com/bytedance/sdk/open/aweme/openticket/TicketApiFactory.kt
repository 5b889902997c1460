/*
 * Provides the DouYinTicketApi implementation: createApi ignores the context and returns a new
 * TicketApiImpl on each call, and apiClass names the interface it serves.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.content.Context
import com.bytedance.sdk.open.aweme.core.api.IOpenApiFactory
import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi

class TicketApiFactory : IOpenApiFactory<DouYinTicketApi> {

    override fun createApi(context: Context?): DouYinTicketApi? {
        return TicketApiImpl()
    }

    override fun apiClass(): Class<DouYinTicketApi> {
        return DouYinTicketApi::class.java
    }
}
