/*
 * Replaces Request's form body with a fixed text body sent as UTF-8 under a JSON content type, and
 * hands successful results to its listener; getParams is never used because getBody is overridden.
 */
package cn.draritro.tools.volley.source.toolbox;

import cn.draritro.tools.volley.source.Request;
import cn.draritro.tools.volley.source.Response;

import java.nio.charset.StandardCharsets;

/**
 * A request that sends a JSON text as its body; subclasses parse the answer.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;
    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body means HurlNetwork writes no output, even for a POST; the text is encoded
        // again on each attempt.
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }
}
