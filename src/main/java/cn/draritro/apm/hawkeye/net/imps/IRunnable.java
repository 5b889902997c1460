/*
 * Runnable contract for one HTTP request: the implementation sets timeouts, method and headers on
 * a connection and configures TLS for HTTPS before the request runs.
 */
package cn.draritro.apm.hawkeye.net.imps;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public interface IRunnable extends Runnable {
    void setRequestLimit(int connectTimeout, int readTimeout);

    void setRequestMethod(String method) throws ProtocolException;

    void setRequestPropertys();

    void trustHttps(HttpURLConnection connection) throws NoSuchAlgorithmException, KeyManagementException;

}
