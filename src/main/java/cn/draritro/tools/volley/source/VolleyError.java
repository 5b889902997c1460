/*
 * Base of every failure the queue delivers; the response constructor sets no message or cause, and
 * the throwable constructor sets no networkResponse.
 */
package cn.draritro.tools.volley.source;

/**
 * Why a request failed; networkResponse is set when the server answered with an error status.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        this.networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
