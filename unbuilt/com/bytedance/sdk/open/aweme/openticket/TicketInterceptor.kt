/*
 * Attaches ticket headers to outgoing OpenHostRequests according to useTicketType, and retries
 * once when the server reports the ticket as expired. intercept picks the client-ticket path (4)
 * or the access-ticket path (2), or else passes the request through unchanged. Each path asks
 * OpenSdkTicketService for headers for the URL path and copies the request with those headers plus
 * an access-token header. It then proceeds down the chain. On an expiry err_no it removes the
 * stored ticket and recurses with retryCount - 1, so at most two attempts are made.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.net.Uri
import android.text.TextUtils
import com.bytedance.sdk.open.aweme.commonbase.net.interceptor.OpenException
import com.bytedance.sdk.open.aweme.commonbase.net.interceptor.OpenInterceptor
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.utils.LogUtils

class TicketInterceptor : OpenInterceptor {
    private val tag = "TicketOpenInterceptor"

    /**
     * 需要带access-token的请求重试机制如下
     * 带上access ticket请求，若返回ticket过期则移除本地ticket，retryCount > 0 时重新请求一遍(retryCount-1)
     * retryCount == 0 直接返回request的结果
     */
    private fun retryAccessTicket(
        chain: OpenInterceptor.Chain,
        request: OpenHostRequest,
        retryCount: Int
    ): OpenHostResponse {
        LogUtils.d(tag, "retryRequestAccessTicket request=$request retryCount=$retryCount")
        // Both ids key the access ticket, so a request missing either fails with 40004 before any
        // header lookup or network call.
        if (TextUtils.isEmpty(request.clientKey) || TextUtils.isEmpty(request.openId)) {
            throw OpenException(
                40004,
                "clientKey or openId is empty"
            )
        }
        val ticketService = OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
        // A null result becomes OpenException 40002, and an unsuccessful OpenResult is rethrown
        // with its own errCode and msg, so header failures never reach the network.
        val openResultHeaders = ticketService.getHeaderForAct(
            request.clientKey, request.openId, getUrlPath(request.url) ?: ""
        ) ?: throw OpenException(
            40002,
            "getHeaderForAct is empty"
        )

        if (!openResultHeaders.isSuccess) {
            throw OpenException(
                openResultHeaders.errCode,
                openResultHeaders.msg
            )
        }

        // The builder copies the original request, and each recursive retry passes that same
        // original, so every attempt starts without the previous attempt's headers.
        val newRequestBuilder = OpenHostRequest.Builder(request)
        openResultHeaders.data?.forEach {
            newRequestBuilder.addHeader(it.first, it.second)
        }
        //移除request中自带的access-token
        newRequestBuilder.removeHeader("access-token")
        // Removing the header after the service headers are added drops any access-token supplied
        // by the caller or the service, so only the stored access ticket is sent.
        newRequestBuilder.addHeader(
            "access-token",
            ticketService.getAccessTicket(request.clientKey ?: "", request.openId)
        )

        val res = chain.proceed(newRequestBuilder.build())
        LogUtils.d(tag, "retryRequestAccessTicket openHostResponse=$res retryCount=$retryCount")
        // Only a successful response with a JSON body is checked. A missing err_no reads as -1000,
        // which matches neither expiry code, so such responses are returned as they are.
        if (res.isSuccessful) {
            res.body?.let {
                if (it.jsonBody() != null) {
                    val code = res.body.jsonBody().optInt("err_no", -1000)
                    if (code == 28001008 || code == 28001003) {//access_token过期
                        OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
                            ?.removeAccessTicket(request.clientKey, request.openId)
                        // intercept starts at 1. Trace: attempt with 1, expired, ticket removed,
                        // retry with 0; if expired again, the ticket is removed again and that
                        // response is returned.
                        if (retryCount > 0) {
                            return retryAccessTicket(chain, request, retryCount - 1)
                        }
                    }
                }
            }
        }
        return res
    }

    /**
     * 使用client ticket的请求重试机制如下
     * 获取请求头失败时直接抛出异常；返回ticket过期则移除本地client ticket，retryCount > 0 时重新请求(retryCount-1)
     * retryCount == 0 直接返回request的结果
     */
    private fun retryClientTicket(
        chain: OpenInterceptor.Chain,
        request: OpenHostRequest,
        retryCount: Int
    ): OpenHostResponse {
        LogUtils.d(tag, "retryRequestClientTicket request=$request retryCount=$retryCount")
        val ticketService = OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
        // Unlike the access path, there is no empty-id check here; the client key is passed on as
        // it is.
        val openResultHeaders = ticketService.getHeaderForCTKWithRefresh(
            request.clientKey, getUrlPath(request.url) ?: ""
        ) ?: throw OpenException(
            40002,
            "getConsumerHeaderForCTK is empty"
        )
        if (!openResultHeaders.isSuccess) {
            throw OpenException(
                openResultHeaders.errCode,
                openResultHeaders.msg
            )
        }
        val newRequestBuilder = OpenHostRequest.Builder(request)
        openResultHeaders.data?.forEach {
            newRequestBuilder.addHeader(it.first, it.second)
        }
        //移除request中自带的access-token
        newRequestBuilder.removeHeader("access-token")
        newRequestBuilder.addHeader(
            "access-token",
            ticketService.getClientTicket(request.clientKey) ?: ""
        )
        val res = chain.proceed(newRequestBuilder.build())
        LogUtils.d(tag, "retryRequestClientTicket openHostResponse=$res retryCount=$retryCount")
        if (res.isSuccessful) {
            res.body?.let {
                if (it.jsonBody() != null) {
                    val code = res.body.jsonBody().optInt("err_no", -1000)
                    if (code == 28001008 || code == 28001003) {//access_token过期
                        OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
                            ?.removeClientTicket(request.clientKey)
                        // Same one-retry limit as the access path, but only the client ticket for
                        // this client key is removed.
                        if (retryCount > 0) {
                            return retryClientTicket(chain, request, retryCount - 1)
                        }
                    }
                }
            }
        }
        return res
    }

    override fun intercept(chain: OpenInterceptor.Chain?): OpenHostResponse {
        if (chain == null) {
            throw OpenException(-1, "chain is null")
        }
        val request = chain.request()
        val openHostResponse: OpenHostResponse
        // 4: client ticket，2: access ticket
        if (request.useTicketType == 4) {
            openHostResponse = retryClientTicket(chain, request, 1)
        } else if (request.useTicketType == 2) {
            openHostResponse = retryAccessTicket(chain, request, 1)
        } else {
            // Any other ticket type is forwarded untouched, with no extra headers and no retry.
            openHostResponse = chain.proceed(chain.request())
        }
        return openHostResponse
    }

    private fun getUrlPath(url: String): String? {
        try {
            val uri = Uri.parse(url);
            return uri.path
        } catch (e: Exception) {
            return null
        }
    }
}
