/*
 * Leaves the body to Request's form encoding of getParams and decodes the answer as text.
 */
package cn.draritro.tools.volley.source.toolbox;

import cn.draritro.tools.volley.source.NetworkResponse;
import cn.draritro.tools.volley.source.ParseError;
import cn.draritro.tools.volley.source.Request;
import cn.draritro.tools.volley.source.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is delivered as text, decoded with the charset the answer names
 * (UTF-8 when it names none).
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the answer's Content-Type: text/plain; charset=GBK decodes as
            // GBK, and a type without a charset decodes as UTF-8.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener, the result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
