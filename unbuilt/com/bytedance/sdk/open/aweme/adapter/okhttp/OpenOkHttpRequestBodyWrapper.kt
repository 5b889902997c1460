/*
 * Exposes an OpenRequestBody as an OkHttp RequestBody by delegating length, content type and
 * writing to it.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp

import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

internal class OpenOkHttpRequestBodyWrapper(private val requestBody: OpenRequestBody) : RequestBody() {
    override fun contentLength(): Long {
        return requestBody.length()
    }

    override fun contentType(): MediaType? {
        // An unparseable type string gives a null MediaType, so OkHttp adds no Content-Type of its
        // own.
        return MediaType.parse(requestBody.contentType())
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        requestBody.writeTo(sink.outputStream())
    }
}
