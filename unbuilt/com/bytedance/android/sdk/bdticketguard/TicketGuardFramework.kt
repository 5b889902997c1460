/*
 * Stores the init params and an optional callback on TicketGuardManager, and starts
 * TicketGuardInitializer on a new thread only on the first call.
 */
package com.bytedance.android.sdk.bdticketguard

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * class TicketGuardFramework
 *
 */
object TicketGuardFramework {

    var service: TicketGuardService? = null
        private set

    @JvmStatic
    @JvmOverloads
    fun tryInit(ticketGuardInitParam: TicketGuardInitParam, initCallback: ((success: Boolean) -> Unit)? = null) {
        TicketGuardManager.run {
            // Every call replaces initParam and appends its callback, even after initialization
            // has started.
            this@run.initParam = ticketGuardInitParam
            if (initCallback != null) {
                this@run.callbacks.add(initCallback)
            }
            // initialization runs only once, on a background thread
            if (this@run.started.compareAndSet(false, true)) {
                Thread(TicketGuardInitializer).start()
            }
            // The service is exposed right away, before the background initializer has finished.
            service = this@run
        }
    }
}
