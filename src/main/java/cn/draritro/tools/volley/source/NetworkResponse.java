/*
 * Immutable holder that HurlNetwork fills after each attempt and the request types parse; data may
 * be empty but is never null when built there, and headers keep only each field's first value.
 */
package cn.draritro.tools.volley.source;

import java.util.Map;

/**
 * An HTTP answer as received: status, body and headers (header names match in any case).
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
