/*
 * Returned by the request types when decoding the body fails, wrapping the cause.
 */
package cn.draritro.tools.volley.source;

/**
 * The answer came but could not be parsed.
 */
public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
