/*
 * Gets an access ticket for a client key and open id in two steps. It first asks the host's
 * OpenHostTicketService for an access code and waits up to sixty seconds; it then posts that code
 * to the ticket endpoint and has the ticket guard service pull the ticket out of the response
 * headers. fetchTicket keeps one task per key pair in a shared map, so concurrent callers for the
 * same pair share one request. The first caller runs the request on its own thread and blocks.
 * Callers that arrive while it runs only queue their callback and return at once, and every queued
 * callback later receives the same result.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.text.TextUtils
import android.util.Pair
import com.bytedance.android.sdk.bdticketguard.ProviderRequest
import com.bytedance.android.sdk.bdticketguard.TicketGuardFramework
import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager
import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService
import com.bytedance.sdk.open.aweme.core.OpenResult
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData
import com.bytedance.sdk.open.aweme.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * One instance serves one clientKey and openId pair; it holds the callbacks waiting on the current
 * run and a flag saying whether a run is in progress.
 */
class AccessTicketRequestTask(private val clientKey: String, private val openId: String) {

    companion object {
        /**
         * Keyed by buildTaskKey. Once an entry is created, every later fetchTicket for that pair
         * reuses the same task, so its callback queue and state are shared.
         */
        private val TASKS = ConcurrentHashMap<String, AccessTicketRequestTask>(1)

        private const val LOG_TAG = "AccessTicketRequestTask"
        private const val TICKET_PATH = "/passport/open/get_access_ticket/"
        private const val TICKET_TYPE = "open_sdk_get_access_ticket"
        /**
         * Bounds only the wait for the host's access code, not the network call that follows.
         */
        private const val TIMEOUT_SECONDS = 60L
        private const val STATE_IDLE = 0
        private const val STATE_RUNNING = 1

        /**
         * For example, clientKey "abc" and openId "u1" give the key "abc-u1".
         */
        private fun buildTaskKey(clientKey: String, openId: String): String {
            return "$clientKey-$openId"
        }

        fun fetchTicket(clientKey: String, openId: String, callback: OpenCallback<AccessTicketData?>?) {
            val taskKey = buildTaskKey(clientKey, openId)
            // The lock is taken only when the entry is absent. The second check under the lock
            // stops two racing threads from each storing a new task, which would split their
            // callbacks across two instances.
            if (TASKS[taskKey] == null) {
                synchronized(AccessTicketRequestTask::class.java) {
                    if (TASKS[taskKey] == null) {
                        TASKS[taskKey] = AccessTicketRequestTask(clientKey, openId)
                    }
                }
            }
            val requestTask = TASKS[taskKey]
            if (requestTask == null) {
                LogUtils.i(LOG_TAG, "task == null. clientKey=$clientKey openId=$openId")
                callback?.onFail(40001, "requestTask is null")
                return
            }
            // Either queues the callback behind a running request, or blocks this thread until a
            // new request finishes.
            requestTask.execute(callback)
        }

    }

    /**
     * Holds the callbacks of every caller that joined the current run; it is added to and drained
     * only while holding this task's lock.
     */
    private val ticketCallbacks = ConcurrentLinkedQueue<OpenCallback<AccessTicketData?>>()

    /**
     * Written only under the lock. It stays RUNNING from the first caller's check until the result
     * has been taken.
     */
    @Volatile
    private var state = STATE_IDLE

    fun execute(callback: OpenCallback<AccessTicketData?>?) {
        LogUtils.i(LOG_TAG, "start. clientKey=$clientKey openId=$openId")
        // This check-and-set uses the same lock as the drain below. A callback therefore either
        // joins the running request and is drained with it, or arrives after the drain and starts
        // a fresh request; it is never left queued with no run to serve it.
        synchronized(this) {
            callback?.let {
                ticketCallbacks.add(callback)
            }
            if (state == STATE_RUNNING) {
                LogUtils.d(LOG_TAG, "AccessTicketRequestTask is running")
                return
            }
            state = STATE_RUNNING
        }
        var result: OpenResult<AccessTicketData?>
        // Any exception thrown while fetching becomes error 41102 carrying the exception message.
        try {
            result = requestAccessCode()
        } catch (e: java.lang.Exception) {
            LogUtils.e(LOG_TAG, e)
            result = OpenResult(41102, e.message)
        }
        // The state is reset and the queue copied and cleared in one locked step, so this list
        // holds exactly the callbacks served by this run.
        val callbacks = synchronized(this) {
            state = STATE_IDLE
            ticketCallbacks.toList().also { ticketCallbacks.clear() }
        }
        LogUtils.i(LOG_TAG, "end. clientKey=$clientKey openId=$openId")
        // Every callback queued before the state went idle gets this result; they were taken off
        // the queue under the lock, so a later caller starts its own request.
        callbacks.forEach {
            // Callbacks run outside the lock, on the thread that performed the request.
            if (result.isSuccess) {
                it.onSuccess(result.data)
            } else {
                // A null message reaches the callback as an empty string.
                it.onFail(result.errCode, result.msg ?: "")
            }
        }
    }

    /**
     * Checks for the host service (40003), then the SDK service (40002), then gets the access
     * code, then exchanges it. Each failure is returned as a result instead of being thrown.
     */
    private fun requestAccessCode(): OpenResult<AccessTicketData?> {
        val codeService = OpenServiceManager.getInst()
                .getService(OpenHostTicketService::class.java)
        if (codeService == null) {
            LogUtils.e(LOG_TAG, "hostTicketService is null")
            return OpenResult(40003, "please implement OpenHostTicketService")
        }
        val sdkService = OpenServiceManager.getInst()
                .getService(OpenSdkTicketService::class.java)
        if (sdkService == null) {
            LogUtils.e(LOG_TAG, "sdkTicketService is null")
            return OpenResult(40002, "please init sdk")
        }
        val accessCode = try {
            // Ask the host app for an access code and wait for its answer
            val latch = CountDownLatch(1)
            // A one-slot holder that AccessCodeCallback fills before counting down the latch, so
            // the waiting thread reads the value after await returns.
            val results = arrayOfNulls<OpenResult<String>>(1)
            LogUtils.i(LOG_TAG, "requestAccessCode start")
            codeService.requestAccessCode(clientKey, openId, AccessCodeCallback(results, latch))
            // The boolean from await is ignored; a timeout shows up as an empty slot. If the host
            // never answers, after 60 seconds results[0] is still null and the result is 41102
            // with a timeout message.
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            LogUtils.i(LOG_TAG, "requestAccessCode end")
            val codeResult = results[0]
                    ?: return OpenResult(41102, "requestAccessCode timeout,please check requestAccessCode.")
            // A nonzero host error is passed through with its own code and message.
            if (codeResult.errCode != 0) {
                return OpenResult(codeResult.errCode, codeResult.msg)
            }
            codeResult.data
        } catch (e: java.lang.Exception) {
            LogUtils.e(LOG_TAG, e)
            return OpenResult(41102, "requestAccessCode ${e.message}")
        }
        // A null or empty code from the host becomes 41102 without any network call.
        return if (TextUtils.isEmpty(accessCode)) {
            OpenResult(41102, "access_code is empty")
        } else {
            // Exchange the access code for a ticket
            try {
                requestAccessTicket(clientKey, openId, accessCode!!)
            } catch (e: java.lang.Exception) {
                LogUtils.e(LOG_TAG, e)
                OpenResult(41102, e.message)
            }
        }
    }

    /**
     * Returns 40004 for an empty clientKey, 40002 when no ticket guard service exists, 41102 for
     * missing provider headers, and 40005 when the response is absent, unsuccessful or has no
     * body.
     */
    private fun requestAccessTicket(clientKey: String, openId: String, accessCode: String): OpenResult<AccessTicketData?> {
        LogUtils.i(LOG_TAG, "requestAccessTicket start")
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(LOG_TAG, "requestAccessTicket clientKey is empty")
            return OpenResult(40004, "clientKey is empty")
        }
        val ticketGuard = TicketGuardFramework.getService()
        if (ticketGuard == null) {
            LogUtils.e(LOG_TAG, "TicketGuardService is null")
            return OpenResult(40002, "TicketGuardService is null")
        }
        // Splits the provider content into a certificate string, used later in
        // TicketProviderRequest, and the headers to send.
        val (certStr, providerHeaders) = ticketGuard.providerContent
        if (providerHeaders == null) {
            LogUtils.e(LOG_TAG, "requestAccessTicket providerHeaders is null")
            return OpenResult(41102, "providerHeaders is null")
        }
        // Timing starts before the headers are built and the post is sent; the elapsed time goes
        // to the ticket guard as the request duration.
        val startTime = System.currentTimeMillis()
        val headers = HashMap<String, String>()
        // Null pairs are skipped. A later pair with the same name overwrites an earlier one.
        providerHeaders.forEach { pair ->
            pair?.let {
                headers[pair.first] = pair.second
            }
        }
        val params = HashMap<String, String>()
        params["access_code"] = accessCode
        val context = DouYinSdkContext.inst().context
        // A null response, an unsuccessful one or a null body all fall through to the final 40005
        // "response error".
        OpenNetworkManager.with(context)
                .postUrlEncode("https://open-client.douyin.com$TICKET_PATH", headers, params, false)?.let { response ->
                    if (response.isSuccessful()) {
                        response.body?.let { body ->
                            body.jsonBody()?.let { jsonObject ->
                                val message = jsonObject.optString("message", "")
                                val data = jsonObject.optJSONObject("data")
                                // Counts as a success only when message is exactly "success" and a
                                // data object is present; error_code inside data is then checked
                                // too.
                                if (TextUtils.equals(message, "success") && data != null) {
                                    val errorCode = data.optInt("error_code")
                                    val errorMsg = data.optString("description")
                                    // expire_time is stored exactly as the server sent it.
                                    val expiresIn = data.optLong("expire_time")
                                    // The server reported an error
                                    if (errorCode != 0) {
                                        LogUtils.e(LOG_TAG, "error_code=$errorCode error_msg=$errorMsg logid=${response.headers.getLogId()}")
                                        return OpenResult<AccessTicketData?>(errorCode, errorMsg)
                                    }
                                    // The ticket guard reads the ticket from the response headers
                                    val list = ArrayList<Pair<String, String>>()
                                    response.headers.headerList.forEach { header ->
                                        list.add(Pair(header.getName(), header.getValue()))
                                    }
                                    val duration = System.currentTimeMillis() - startTime
                                    // The ticket guard receives every response header together
                                    // with the path, type, duration and certificate, and returns
                                    // the ticket data or null.
                                    val ticketData = ticketGuard.handleProviderResponse(TicketProviderRequest(duration, certStr), list as MutableList<Pair<String?, String?>>)
                                    LogUtils.i(LOG_TAG, "requestAccessTicket success. ticket=${ticketData?.ticket} expireTime=$expiresIn")
                                    return if (ticketData == null || TextUtils.isEmpty(ticketData.ticket)) {
                                        OpenResult(41102, "ticket is empty")
                                    } else {
                                        // The issue time is in whole seconds since the epoch, e.g.
                                        // 1700000000123 ms becomes 1700000000.
                                        val accessTicket = AccessTicketData(clientKey, openId,
                                                ticketData.ticket, expiresIn,
                                                System.currentTimeMillis() / 1000)
                                        // The ticket is saved in TicketManager before the result
                                        // goes back to the callbacks.
                                        TicketManager.getInstance().saveAccessTicket(accessTicket)
                                        OpenResult(0, "success", accessTicket)
                                    }
                                } else {
                                    // On a non-success message, the server's code and description
                                    // are used when a data object exists.
                                    if (data != null) {
                                        val errorMsg = data.optString("description")
                                        val errorCode = data.optInt("error_code")
                                        // The server reported an error
                                        LogUtils.e(LOG_TAG, "error_code=$errorCode error_msg=$errorMsg logid=${response.headers.getLogId()}")
                                        return OpenResult<AccessTicketData?>(errorCode, errorMsg)
                                    }
                                    // With no data object, the server's message becomes the error
                                    // text under code 41102.
                                    return OpenResult(41102, message)
                                }
                            } ?: return OpenResult(40005, "body is null")
                        }
                    }
                }
        LogUtils.e(LOG_TAG, "request  code to ticket error")
        return OpenResult(40005, "response error")
    }

    /**
     * Each method writes the shared slot before counting down, so the thread waiting in
     * requestAccessCode sees the value once await returns.
     */
    class AccessCodeCallback(private val results: Array<OpenResult<String>?>, private val latch: CountDownLatch) : OpenCallback<String?> {

        override fun onSuccess(data: String?) {
            results[0] = OpenResult(0, "success", data)
            latch.countDown()
        }

        override fun onFail(errCode: Int, msg: String) {
            results[0] = OpenResult(errCode, msg)
            latch.countDown()
        }

    }

    /**
     * Describes the ticket request to the ticket guard: a fixed path and type, plus the measured
     * duration and the certificate taken from the provider content.
     */
    class TicketProviderRequest(private val duration: Long, private val requestCert: String?) : ProviderRequest {

        override fun getDuration(): Long {
            return duration
        }

        override fun getPath(): String {
            return TICKET_PATH
        }

        override fun getRequestCert(): String? {
            return requestCert
        }

        override fun getType(): String {
            return TICKET_TYPE
        }

    }

}
