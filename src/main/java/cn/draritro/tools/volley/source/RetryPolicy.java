/*
 * HurlNetwork calls getCurrentTimeout before every attempt and retry after each failed one, so
 * implementations keep per-request state.
 */
package cn.draritro.tools.volley.source;

/**
 * The timeout of each attempt and whether a failed attempt is tried again.
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
