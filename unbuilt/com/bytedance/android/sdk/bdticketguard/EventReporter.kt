/*
 * Builds JSON payloads for key generation, signing failure and CSR failure events and routes each
 * one through sendEvent. sendEvent stamps two fixed fields onto the payload before passing it to
 * the monitor.
 */
package com.bytedance.android.sdk.bdticketguard

import android.util.Log

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * class EventReporter
 *
 */
object EventReporter {

    /**
     * The monitor is looked up on first use and then kept, so a monitor swapped on the provider
     * later is not seen.
     */
    private val monitor: IMonitor by lazy {
        TicketGuardManager.initStatusProvider.monitor
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun reportKeyGeneration(retCode: Int, stateCode: Int, exception: Throwable?, duration: Long, forked: Boolean, keyRefreshCount: Int) {
        val keyGenerateMonitorTrying = JSONObject()
        keyGenerateMonitorTrying.put("level", retCode)
        keyGenerateMonitorTrying.put("error_code", stateCode)
        // A null exception gives empty text here rather than a null field.
        keyGenerateMonitorTrying.put("error_desc", stackTraceString(exception))
        keyGenerateMonitorTrying.put("duration", duration)
        keyGenerateMonitorTrying.put("is_first_generate", if (forked) 1 else 0)
        keyGenerateMonitorTrying.put("attempt_count", keyRefreshCount)
        sendEvent("bd_ticket_guard_get_private_key", keyGenerateMonitorTrying)
        // When forked, the same object is sent under a second event name. By then it already
        // carries the fields sendEvent added.
        if (forked) {
            sendEvent("bd_ticket_guard_get_public_key", keyGenerateMonitorTrying)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun reportSignFailure(stateCode: Int, exception: String?, duration: Long, useGenerate: Int, path: String) {
        val signFailTrying = JSONObject()
        signFailTrying.put("error_code", stateCode)
        // Unlike the other reports, this one takes the description as a ready string, so no stack
        // trace is built.
        signFailTrying.put("error_desc", exception)
        signFailTrying.put("duration", duration)
        signFailTrying.put("attempt_count", useGenerate)
        signFailTrying.put("path", path)
        sendEvent("bd_ticket_guard_sign_client_data", signFailTrying)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun reportCsrFailure(stateCode: Int, exception: Throwable?, retryCount: Int) {
        val csrFailure = JSONObject()
        csrFailure.put("error_code", stateCode)
        csrFailure.put("error_desc", stackTraceString(exception))
        csrFailure.put("attempt_count", retryCount)
        sendEvent("bd_ticket_guard_get_csr", csrFailure)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun sendEvent(event: String, params: JSONObject) {
        // These puts change the caller's object. Calling sendEvent twice with one object just
        // overwrites the same two keys.
        params.put("params_for_special", "uc_login")
        params.put("bd_ticket_sdk_version", "0.0.1")
        monitor.onEvent(event, params)
    }

    /**
     * Returns empty text for null; otherwise returns the full stack trace from Android's Log.
     */
    fun stackTraceString(exception: Throwable?): String {
        var stackTrace = ""
        if (exception != null) {
            stackTrace = Log.getStackTraceString(exception)
        }
        return stackTrace
    }
}
