package com.tencent.bugly.common.network.ssl

import com.tencent.bugly.proguard.d2
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * Accepts only the host of the report URL from d2 or the fixed trace host, and only when the
 * session's certificate is valid for that host; if either URL fails to parse, every hostname is
 * rejected.
 */
internal class DefaultNameVerifier : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean {
        try {
            val reportUrl = URL(d2.b())
            val traceUrl = URL("https://h.trace.qq.com/kv")
            return (hostname == reportUrl.host || hostname == traceUrl.host) &&
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        } catch (e: MalformedURLException) {
        }
        return false
    }
}
