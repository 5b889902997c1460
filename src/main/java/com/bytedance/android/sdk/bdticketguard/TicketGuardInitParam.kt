/*
 * Bundles the logger, application context and monitor handed to tryInit.
 */
package com.bytedance.android.sdk.bdticketguard

import android.content.Context

/**
 * class TicketGuardInitParam
 *
 */
interface TicketGuardInitParam {

    val logger: ILogger

    val applicationContext: Context

    val monitor: IMonitor
}
