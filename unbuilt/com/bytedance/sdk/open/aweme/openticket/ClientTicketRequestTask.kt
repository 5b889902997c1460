/*
 * Gets a client ticket for a client key in two steps. It asks the host's OpenHostTicketService for
 * a client code, waiting up to 100 seconds on a latch. It then posts that code to the ticket
 * endpoint with headers from the ticket guard service, and passes the response headers back to
 * that service to obtain the ticket. fetchTicket keeps one task per client key in a shared map.
 * freshClientTicket queues each caller's callback, lets one thread per task run the fetch, and
 * gives its single result to every queued callback; failures come back as OpenResult codes rather
 * than exceptions.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.text.TextUtils
import android.util.Pair
import com.bytedance.android.sdk.bdticketguard.TicketData
import com.bytedance.android.sdk.bdticketguard.TicketGuardFramework
import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager
import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService
import com.bytedance.sdk.open.aweme.core.OpenResult
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.utils.LogUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ClientTicketRequestTask {
    /**
     * Every caller of freshClientTicket adds to this queue, and the thread that ran the fetch
     * empties it, so callers who arrive mid-fetch share that fetch's result.
     */
    private val callbacks = ConcurrentLinkedQueue<OpenCallback<String>>()

    /**
     * Set to STATE_RUNNING while a thread is inside the fetch; volatile so the reset done outside
     * the lock is seen by other threads.
     */
    @Volatile
    private var state = STATE_IDLE

    /**
     * Checks both services first: 40003 when the host service is missing, 40002 when the SDK
     * service is. It then gets the client code and exchanges it, returning 41001 for client-code
     * problems and 41002 for exceptions during the exchange.
     */
    private fun fetchClientCode(clientKey: String): OpenResult<String> {
        val hostTicketService =
            OpenServiceManager.getInst().getService(OpenHostTicketService::class.java)
        if (hostTicketService == null) {
            LogUtils.e(TAG, "hostTicketService is null")
            return OpenResult(40003, "please implement OpenHostTicketService")
        }
        val sdkTicketService =
            OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
        if (sdkTicketService == null) {
            LogUtils.e(TAG, "sdkTicketService is null")
            return OpenResult(40002, "please init sdk")
        }

        val clientCodeResult: OpenResult<String>
        val clientCode: String?
        try {
            LogUtils.i(TAG, "requestClientCode start")

            // The host may answer on any thread; the latch lets this thread wait, and the one-slot
            // array carries the answer out of the callback.
            val latch = CountDownLatch(1)
            val results = arrayOfNulls<OpenResult<String>>(1)
            hostTicketService.requestClientCode(
                clientKey,
                ClientCodeCallback(
                    results,
                    latch
                )
            )
            // The return value of await is ignored; a timeout shows up instead as slot 0 still
            // being null, which gives 41001.
            latch.await(100, TimeUnit.SECONDS)

            LogUtils.i(TAG, "requestClientCode end")

            val result = results[0]
            if (result == null) {
                return OpenResult(41001, "requestClientCode timeout, please check requestClientCode.")
            }
            // A host failure passes its own code and message through unchanged.
            if (result.errCode != 0) {
                return OpenResult(result.errCode, result.msg)
            }
            clientCode = result.data
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            return OpenResult(41001, "requestClientCode ${e.message}")
        }

        // Catches both a null and an empty code from a successful host reply.
        if (TextUtils.isEmpty(clientCode)) {
            return OpenResult(41001, "client_code is empty")
        }

        try {
            // clientCode was just checked to be non-empty, so the !! cannot throw here.
            clientCodeResult = requestClientTicket(clientKey, clientCode!!)
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            return OpenResult(41002, e.message)
        }
        return clientCodeResult
    }

    /**
     * Posts the client code and returns the ticket or an error result. It returns 40004 for an
     * empty key, 40002 without the ticket guard service and 41002 without provider headers. It
     * returns 40005 when the HTTP call fails, has no body or has no JSON body.
     */
    private fun requestClientTicket(
        clientKey: String,
        clientCode: String
    ): OpenResult<String> {
        LogUtils.i(TAG, "requestClientTicket start")
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "requestClientTicket clientKey is empty")
            return OpenResult(40004, "clientKey is empty")
        }

        val ticketGuardService = TicketGuardFramework.getService()
        if (ticketGuardService == null) {
            LogUtils.e(TAG, "TicketGuardService is null")
            return OpenResult(40002, "TicketGuardService is null")
        }
        // The provider content gives a certificate, used later in TicketProviderRequest, and the
        // headers to send with the post.
        val providerContent = ticketGuardService.providerContent
        val cert = providerContent.component1()
        val headers = providerContent.component2()
        if (headers == null) {
            LogUtils.e(TAG, "requestClientTicket providerHeaders is null")
            return OpenResult(41002, "providerHeaders is null")
        }
        val headerMap = HashMap<String, String>()
        // Null pairs are skipped; if a header name repeats, the last value wins.
        for (pair in headers) {
            if (pair != null) {
                val key = pair.first
                val value = pair.second
                headerMap[key] = value
            }
        }
        val params = HashMap<String, String>()
        params["client_code"] = clientCode
        // The path matches TicketProviderRequest.path, which the guard service receives with the
        // response.
        val clientTicketUrl = "https://open-client.douyin.com$TICKET_PATH"
        val response: OpenHostResponse? = OpenNetworkManager.with(DouYinSdkContext.inst().context)
            .postUrlEncode(clientTicketUrl, headerMap, params, false)
        if (response != null && response.isSuccessful) {
            val body: OpenResponseBody? = response.body
            if (body != null) {
                val result: JSONObject? = body.jsonBody()
                if (result != null) {
                    val message = result.optString("message", "")
                    val data = result.optJSONObject("data")
                    // Only message "success" with a data object counts as success. Inside it,
                    // optInt reads a missing error_code as 0, so such a reply is treated as
                    // success too.
                    return if (TextUtils.equals(message, "success") && data != null) {
                        val errorCode = data.optInt("error_code")
                        val errorMsg = data.optString("description")
                        if (errorCode != 0) {
                            "error_code=$errorCode error_msg=$errorMsg logid=${response.headers.logId}"
                                .also { LogUtils.e(TAG, it) }

                            OpenResult(errorCode, errorMsg)
                        } else {
                            // All response headers go back to the ticket guard service, which
                            // returns TicketData from them and the certificate sent earlier.
                            val providerHeaders: MutableList<Pair<String, String>> =
                                ArrayList<Pair<String, String>>()
                            val openNetHeaders = response.headers
                            for (header in openNetHeaders.headerList!!) {
                                val headKey = header.name
                                val headValue = header.value
                                providerHeaders.add(Pair<String, String>(headKey, headValue))
                            }
                            val ticketData: TicketData? =
                                ticketGuardService.handleProviderResponse(
                                    TicketProviderRequest(
                                        cert
                                    ), providerHeaders
                                )
                            LogUtils.i(TAG, "requestClientTicket success. ticket=", ticketData?.ticket)
                            // Even when the server reports success, a null TicketData or an empty
                            // ticket gives 41002.
                            if (ticketData != null && !TextUtils.isEmpty(ticketData.ticket)) {
                                OpenResult(0, "success", ticketData.ticket)
                            } else {
                                OpenResult(41002, "ticket is empty")
                            }
                        }
                    } else {
                        val errorCode: Int
                        val errorMsg: String
                        // On a non-success reply, the server's error_code and description from
                        // data are preferred; without data, the message is returned with 41002.
                        if (data != null) {
                            errorMsg = data.optString("description")
                            errorCode = data.optInt("error_code")
                            "error_code=$errorCode error_msg=$errorMsg logid=${response.headers.logId}"
                                .also { LogUtils.e(TAG, it) }
                            return OpenResult(errorCode, errorMsg)
                        } else {
                            return OpenResult(41002, message)
                        }
                    }
                } else {
                    return OpenResult(40005, "body is null")
                }
            }
        }

        // Reached when the response is null, not successful, or has no body.
        LogUtils.e(TAG, "request client code to ticket error")
        return OpenResult(40005, "response error")
    }

    /**
     * The callback is queued before the state check, so a caller who finds a fetch running returns
     * at once and still gets that fetch's result.
     */
    private fun freshClientTicket(clientKey: String, callback: OpenCallback<String>?) {
        LogUtils.i(TAG, "start. clientKey=$clientKey")
        if (callback != null) {
            callbacks.add(callback)
        }
        // The check and the assignment below are made atomic by the task lock, so only one thread
        // runs the fetch at once.
        synchronized(this) {
            if (state == STATE_RUNNING) {
                LogUtils.d(TAG, "freshClientTicket is running")
                return
            }

            state = STATE_RUNNING
        }
        val result =
            try {
                // Anything fetchClientCode lets escape is reported as 41002.
                fetchClientCode(clientKey)
            } catch (e: Exception) {
                OpenResult(41002, e.message)
            }

        // Reset before notifying so a callback may start a new fetch; each queued callback is
        // taken off the queue and called once.
        state = STATE_IDLE
        LogUtils.i(TAG, "end. clientKey=$clientKey")
        while (true) {
            val openCallback = callbacks.poll() ?: break
            // On success a null data is sent as an empty string; on failure a null message is sent
            // as an empty string.
            if (result.isSuccess) {
                openCallback.onSuccess((result.data ?: ""))
            } else {
                openCallback.onFail(result.errCode, result.msg ?: "")
            }
        }
    }

    companion object {
        private const val TAG = "ClientTicketRequestTask"
        private const val TICKET_TYPE = "open_sdk_get_client_ticket"
        private const val TICKET_PATH = "/passport/open/get_client_ticket/"
        private const val STATE_IDLE = 0
        private const val STATE_RUNNING = 1
        /**
         * Entries are added and never removed, so one task and its callback queue are reused for
         * every later request with that key.
         */
        private val TASKS = ConcurrentHashMap<String, ClientTicketRequestTask>(1)
        private fun getTasks(): ConcurrentHashMap<String, ClientTicketRequestTask> {
            return TASKS
        }

        private fun dispatchRequest(
            task: ClientTicketRequestTask,
            clientKey: String,
            callback: OpenCallback<String>?
        ) {
            task.freshClientTicket(clientKey, callback)
        }

        /**
         * The check is repeated under the class lock, so two racing callers cannot create two
         * tasks for one key. The fetch then runs on the caller's thread, so this call blocks
         * through the host wait (up to 100 seconds) and the network call. It returns early only
         * when a fetch for the key is already running.
         */
        fun fetchTicket(clientKey: String, callback: OpenCallback<String>?) {
            if (getTasks()[clientKey] == null) {
                synchronized(
                    ClientTicketRequestTask::class.java
                ) {
                    if (getTasks()[clientKey] == null) {
                        val task = ClientTicketRequestTask()
                        getTasks().put(clientKey, task)
                    }
                }
            }
            val task = getTasks()[clientKey]
            if (task == null) {
                LogUtils.i(TAG, "task == null. clientKey=$clientKey ")
                callback?.onFail(
                    40001,
                    "requestTask is null"
                )
            } else {
                dispatchRequest(task, clientKey, callback)
            }
        }
    }
}
