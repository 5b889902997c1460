/*
 * Describes the client-ticket request to the ticket guard service: it carries the certificate from
 * the provider content, a zero duration, and the same type and path strings as
 * ClientTicketRequestTask.
 */
package com.bytedance.sdk.open.aweme.openticket

import com.bytedance.android.sdk.bdticketguard.ProviderRequest

internal class TicketProviderRequest(override val requestCert: String) : ProviderRequest {
    override val duration: Long
        get() = 0

    override val type: String
        get() = "open_sdk_get_client_ticket"
    override val path: String
        get() = "/passport/open/get_client_ticket/"
}
