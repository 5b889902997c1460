/*
 * Keeps the refused answer in networkResponse, so callers can read its status, body and headers.
 */
package cn.draritro.tools.volley.source;

/**
 * The server refused the request's credentials (status 401 or 403).
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
