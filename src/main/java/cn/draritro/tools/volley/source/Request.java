/*
 * Base of every request the queue sends. It holds a fixed method, url and error listener, plus a
 * retry policy, a cache flag and a cancel flag that can change. HurlNetwork reads the method, url,
 * headers, body and retry policy while sending. The queue then calls parseNetworkResponse and, on
 * the main thread, deliverResponse or deliverError. The default body is the form-encoded getParams
 * map.
 */
package cn.draritro.tools.volley.source;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request: its method, url, headers and body, how its answer is parsed, and where the
 * result goes. Subclasses parse on a dispatcher thread and deliver on the main thread.
 */
public abstract class Request<T> {

    /** The HTTP methods the queue sends. */
    public interface Method {
        /**
         * Any value other than POST goes out as HttpURLConnection's default GET.
         */
        int GET = 0;
        int POST = 1;
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    /**
     * Each request needs its own policy, because the policy counts attempts and grows its timeout
     * as it goes.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private boolean shouldCache = true;
    /**
     * Volatile because cancel() may run on the main thread while a dispatcher thread reads the
     * flag.
     */
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /**
     * The queue keeps no cache of its own; false also keeps the answer out of any HTTP response
     * cache installed in the process.
     */
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /** A canceled request is not sent if still waiting, and its answer is not delivered. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Each attempt copies these into a map whose names match in any case, so two names that differ
     * only in case end up as one header.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form fields sent as the body of a POST; null sends no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // An empty map also sends no body, so a POST with no fields writes no output.
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Each key and value is URL-encoded, so {a: "x y"} becomes a=x+y and two fields
                // are joined as a=1&b=2; URLEncoder throws on a null value.
                form.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), PARAMS_ENCODING));
            }
            return form.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /** Runs on a dispatcher thread; returns the parsed result or the error to deliver. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread with a successful result. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main thread with the error met. */
    public void deliverError(VolleyError error) {
        // With a null error listener, the error is dropped without notice.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
