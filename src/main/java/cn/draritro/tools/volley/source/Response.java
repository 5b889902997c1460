/*
 * Holds exactly one of a result or an error and is built only through success() and error().
 * RequestQueue makes one per request and picks the listener by isSuccess().
 */
package cn.draritro.tools.volley.source;

/**
 * The outcome of parsing an answer: a result, or the error to deliver instead.
 */
public class Response<T> {

    /** Receives a successful result on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives the error of a failed request on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    public boolean isSuccess() {
        // Success is judged by the error alone, so success(null) still counts as success and
        // delivers null.
        return error == null;
    }
}
