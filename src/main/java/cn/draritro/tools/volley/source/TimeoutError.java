/*
 * Wraps a SocketTimeoutException from connecting or reading; it is the only error
 * DefaultRetryPolicy retries.
 */
package cn.draritro.tools.volley.source;

/**
 * No answer came within the retry policy's timeout.
 */
public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
