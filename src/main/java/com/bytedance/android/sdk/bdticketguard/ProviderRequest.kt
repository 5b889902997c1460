/*
 * Describes a provider request: its cert, type, duration and path, consumed by
 * handleProviderResponse.
 */
package com.bytedance.android.sdk.bdticketguard

/**
 * class ProviderRequest
 *
 * @see [TicketGuardService.handleProviderResponse]
 *
 */
interface ProviderRequest {
    fun getRequestCert(): String

    fun getType(): String

    fun getDuration(): Long

    fun getPath(): String
}
