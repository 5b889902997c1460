/*
 * Holds a replaceable hostname verifier that defaults to DefaultNameVerifier; a null value reads
 * back as that default.
 */
package com.tencent.bugly.common.network.ssl

import javax.net.ssl.HostnameVerifier

object NameVerifierFactory {
    @JvmField
    val DEFAULT_NAME_VERIFIER: HostnameVerifier = DefaultNameVerifier()
    private var nameVerifierValue: HostnameVerifier? = DEFAULT_NAME_VERIFIER

    var nameVerifier: HostnameVerifier?
        get() = nameVerifierValue ?: DEFAULT_NAME_VERIFIER
        set(hostnameVerifier) {
            // Writes lock on SslFactory's class, which is the same lock SslFactory uses for its
            // builder.
            synchronized(SslFactory::class.java) {
                nameVerifierValue = hostnameVerifier
            }
        }
}
