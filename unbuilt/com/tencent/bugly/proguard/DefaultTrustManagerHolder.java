/*
 * Looks up the platform's default X509 trust manager and caches it in a static field; the factory
 * is initialised with a null key store, which selects the system's default trust store.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.common.logger.Logger;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DefaultTrustManagerHolder {
    public static X509TrustManager defaultTrustManager;

    public static X509TrustManager getDefaultTrustManager() {
        X509TrustManager x509TrustManager = defaultTrustManager;
        // A null result is never cached, so a failed lookup is tried again on the next call.
        if (x509TrustManager != null) {
            return x509TrustManager;
        }
        try {
            TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            instance.init((KeyStore) null);
            // If several X509 managers are returned, the last one is kept.
            for (TrustManager trustManager : instance.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                }
            }
        } catch (Throwable th) {
        }
        // Any lookup failure was swallowed above, so the logged and returned value may be null.
        if (Logger.verbos) {
            Logger logger = Logger.INSTANCE;
            logger.v("RMonitor", "Default System TrustManager is " + defaultTrustManager);
        }
        return defaultTrustManager;
    }
}
