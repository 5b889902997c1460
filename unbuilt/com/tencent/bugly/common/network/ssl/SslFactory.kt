/*
 * Produces an SSLSocketFactory from the current ISslContextBuilder, which is
 * DefaultSslContextBuilder unless it has been replaced.
 */
package com.tencent.bugly.common.network.ssl

import javax.net.ssl.SSLSocketFactory

object SslFactory {
    private val sslSocketFactory: SSLSocketFactory? = null
    @JvmField
    val DEFAULT_SSL_CONTEXT: ISslContextBuilder = DefaultSslContextBuilder()
    private var sslBuilder: ISslContextBuilder? = DEFAULT_SSL_CONTEXT
    private val currentSslBuilder: ISslContextBuilder
        /**
         * A null builder falls back to DEFAULT_SSL_CONTEXT, so this getter never returns null.
         */
        private get() = if (sslBuilder != null) sslBuilder!! else DEFAULT_SSL_CONTEXT

    private fun setSslBuilder(
        sslBuilder: ISslContextBuilder
    ) {
        synchronized(SslFactory::class.java) {
            SslFactory.sslBuilder = sslBuilder
        }
    }

    /**
     * Because sslSocketFactory stays null, each call asks the builder for a context and returns
     * that context's socket factory; if build() returns null, this method returns null.
     */
    fun getSslSocketFactory(): SSLSocketFactory? {
        var factory = sslSocketFactory
        if (sslSocketFactory == null) {
            val sslBuilder = currentSslBuilder
            if (sslBuilder != null) {
                val sslContext = sslBuilder.build()
                if (sslContext != null) {
                    factory = sslContext.socketFactory
                }
            }
        }
        return factory
    }
}
