/*
 * Abstract base for upload requests: subclasses implement request(), and getProtocol sorts a URL
 * into an HTTP or HTTPS constant.
 */
package com.tencent.bugly.common.reporter.upload

import java.net.URL

abstract class BaseUpload {
    abstract fun request()
    /**
     * Only a non-null URL whose scheme is exactly "http" maps to PROTOCOL_HTTP; null or any other
     * scheme maps to PROTOCOL_HTTPS.
     */
    fun getProtocol(url: URL?): Int {
        return if (url != null && url.protocol == "http") {
            PROTOCOL_HTTP
        } else PROTOCOL_HTTPS
    }

    companion object {
        const val PROTOCOL_HTTP = 0
        const val PROTOCOL_HTTPS = 1
    }
}
