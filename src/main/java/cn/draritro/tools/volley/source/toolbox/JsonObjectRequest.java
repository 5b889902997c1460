/*
 * Turns the given JSONObject into text, which JsonRequest sends as UTF-8. The answer body is
 * decoded with the charset the answer names, UTF-8 by default, and parsed as a JSONObject.
 */
package cn.draritro.tools.volley.source.toolbox;

import cn.draritro.tools.volley.source.NetworkResponse;
import cn.draritro.tools.volley.source.ParseError;
import cn.draritro.tools.volley.source.Response;

import org.json.JSONObject;

/**
 * Sends a JSON object (none when null) and delivers the answer as a JSON object.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null object sends no body at all, even on POST.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
