/*
 * Declares what an SSL context provider offers: building a context, exposing one, and initializing
 * a given context.
 */
package com.tencent.bugly.common.network.ssl

import java.security.KeyManagementException
import javax.net.ssl.SSLContext

interface ISslContextBuilder {

    fun build(): SSLContext?

    val sslContext: SSLContext

    @Throws(KeyManagementException::class)
    fun initSslContext(ssl: SSLContext)
}
