/*
 * Thrown for any status outside 2xx, including a 1xx or 3xx that reaches the caller;
 * networkResponse holds the answer.
 */
package cn.draritro.tools.volley.source;

/**
 * The server answered with an error status other than 401 and 403.
 */
public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
