/*
 * Converts headers both ways between OkHttp Headers and OpenNetHeaders; a null OkHttp Headers
 * gives an empty OpenNetHeaders.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp

import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import okhttp3.Headers

internal object OpenOkHttpHelper {
    fun convertHeaders(headers: Headers?): OpenNetHeaders {
        val builder = OpenNetHeaders.Builder()
        headers ?: return builder.build()
        headers.names().forEach { name ->
            val value = headers[name] ?: return@forEach
            builder.addHeader(name, value)
        }
        return builder.build()
    }

    fun convertHeaders(bdpHeaders: OpenNetHeaders): Headers {
        val builder = Headers.Builder()
        bdpHeaders.headerList.forEach {
            builder.add(it.name, it.value)
        }
        return builder.build()
    }
}
