package com.bytedance.android.sdk.bdticketguard

import android.util.Pair

/**
 * class ProviderContent
 *
 * @see [TicketGuardService.getProviderContent]
 *
 */
data class ProviderContent(val requestCert: String?, val headers: List<Pair<String, String>>?)
