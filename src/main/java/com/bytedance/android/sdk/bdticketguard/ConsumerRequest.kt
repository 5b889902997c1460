package com.bytedance.android.sdk.bdticketguard

/**
 * class ConsumerRequest
 *
 * @see [TicketGuardService.getConsumerHeaders]
 *
 */
interface ConsumerRequest {

    /**
     * Target and path of a request that needs consumer headers.
     */
    fun getTarget(): String

    fun getPath(): String
}
