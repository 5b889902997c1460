/*
 * Wraps the ConnectException or UnknownHostException that HurlNetwork meets; it is never retried.
 */
package cn.draritro.tools.volley.source;

/**
 * No connection could be made to the host.
 */
public class NoConnectionError extends VolleyError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
