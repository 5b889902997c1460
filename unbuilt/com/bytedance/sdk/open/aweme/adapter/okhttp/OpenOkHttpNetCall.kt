/*
 * Adapts one OpenHostRequest to a single OkHttp call. The constructor derives a client with the
 * request's timeouts, converts the headers and body, and creates the Call, so cancel and execute
 * both act on that one Call. execute blocks until the call finishes. It then maps the OkHttp
 * response, or any throwable, into an OpenHostResponse instead of throwing.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp

import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

internal class OpenOkHttpNetCall(okHttpClient: OkHttpClient, private val mOpenRequest: OpenHostRequest) : IOpenHostNetCall {
    private val TAG = "OpenOkHttpNetCall"

    private val mClient: OkHttpClient
    private val mCall: Call
    private val mOkHttpRequest: Request
    /**
     * Null when the request has no body. OkHttp's method() rejects a body on GET and requires one
     * on POST, and such a mismatch throws from this constructor, outside execute's error mapping.
     */
    private val mOkRequestBody = mOpenRequest.requestBody?.let {
        OpenOkHttpRequestBodyWrapper(it)
    }

    override val request: OpenHostRequest
        get() = mOpenRequest

    init {
        // The derived client shares the given client's pool and settings but uses this request's
        // connect, read and write timeouts, read as milliseconds; in OkHttp, 0 means no timeout.
        mClient = okHttpClient.newBuilder()
            .connectTimeout(mOpenRequest.connectTimeOut, TimeUnit.MILLISECONDS)
            .readTimeout(mOpenRequest.readTimeOut, TimeUnit.MILLISECONDS)
            .writeTimeout(mOpenRequest.writeTimeOut, TimeUnit.MILLISECONDS)
            .build()
        mOkHttpRequest = Request.Builder()
            .url(mOpenRequest.url)
            .headers(OpenOkHttpHelper.convertHeaders(mOpenRequest.headers))
            .method(mOpenRequest.method, mOkRequestBody)
            .build()
        // The Call is created once, and OkHttp allows one execution per Call, so a second execute
        // comes back as a -1 response.
        mCall = mClient.newCall(mOkHttpRequest)
    }

    override fun cancel() {
        // Cancelling makes a blocking execute on another thread fail, which execute reports as
        // code -1.
        mCall.cancel()
    }

    override fun execute(): OpenHostResponse {
        return runCatching {
            val okResponse = mCall.execute()
            val respBody = okResponse?.body()?.let {
                // The body stream is passed on unread and is not closed here.
                OpenResponseBody(it.contentType().toString(), it.contentLength(), it.byteStream())
            }
            val openHeaders = OpenOkHttpHelper.convertHeaders(okResponse.headers())
            OpenHostResponse(
                code = okResponse.code(),
                message = okResponse.message(),
                openUrl = okResponse.request().url().toString(),
                headers = openHeaders,
                openResponseBody = respBody,
                error = null)
        }.getOrElse {
            // Any throwable, including an IOException or a cancellation, becomes code -1 with the
            // throwable's message or "unknown", the original request URL and empty headers.
            OpenHostResponse(
                code = -1,
                message = it.message ?: "unknown",
                openUrl = mOkHttpRequest.url().toString(),
                headers = OpenNetHeaders.empty,
                openResponseBody = null,
                error = it)
        }
    }
}
