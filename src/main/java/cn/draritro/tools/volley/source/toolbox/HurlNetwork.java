/*
 * Sends one request over HttpURLConnection and turns each outcome into a NetworkResponse or a
 * typed VolleyError. performRequest loops over attempt() and gives every failure to the request's
 * RetryPolicy, which throws when no attempts are left. Each attempt opens a new connection with
 * the policy's current timeout, sets headers, writes any POST body, reads status, body and
 * headers, and always disconnects. Statuses 401 and 403 become AuthFailureError and other non-2xx
 * statuses ServerError. Timeouts become TimeoutError, failed connects or host lookups
 * NoConnectionError, and other I/O failures plain VolleyError.
 */
package cn.draritro.tools.volley.source.toolbox;

import cn.draritro.tools.volley.source.AuthFailureError;
import cn.draritro.tools.volley.source.NetworkResponse;
import cn.draritro.tools.volley.source.NoConnectionError;
import cn.draritro.tools.volley.source.Request;
import cn.draritro.tools.volley.source.RetryPolicy;
import cn.draritro.tools.volley.source.ServerError;
import cn.draritro.tools.volley.source.TimeoutError;
import cn.draritro.tools.volley.source.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a request over HttpURLConnection, trying again as its retry policy allows.
 */
public class HurlNetwork {

    /** The successful answer (status 2xx), or the error of the last attempt. */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        // The loop ends when an attempt returns or retry() throws, so the policy alone bounds the
        // number of attempts.
        while (true) {
            try {
                return attempt(request, policy.getCurrentTimeout());
            } catch (VolleyError error) {
                policy.retry(error);
            }
        }
    }

    private NetworkResponse attempt(Request<?> request, int timeoutMs) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // The same value bounds connecting and each read separately, so one attempt can take
            // longer than timeoutMs overall.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(request.shouldCache());
            // The case-insensitive copy lets the Content-Type check below find the request's own
            // header in any casing.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            // getHeaders may throw AuthFailureError, which leaves attempt uncaught and reaches the
            // retry policy like any other failure.
            headers.putAll(request.getHeaders());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only POST sets a method, and only a POST can write a body.
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    // A Content-Type from getHeaders wins over getBodyContentType.
                    if (!headers.containsKey("Content-Type")) {
                        connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    }
                    // Output is enabled only when there is a body, so a POST with a null body
                    // sends nothing.
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            // This sends the request if it is not sent yet, so a timeout or refused connection can
            // surface here and is caught below.
            int status = connection.getResponseCode();
            // -1 means the answer could not be read as HTTP, and the IOException below turns it
            // into a plain VolleyError.
            if (status == -1) {
                throw new IOException("No valid HTTP answer from " + request.getUrl());
            }
            // Statuses of 400 and up carry their body on the error stream, since getInputStream
            // throws for them.
            NetworkResponse response = new NetworkResponse(status,
                    readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream()),
                    readHeaders(connection));
            // The answer is read before these checks so that auth and server errors still carry
            // body and headers.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            }
            // For example, 304 and 500 both become a ServerError with the read answer attached.
            if (status < 200 || status > 299) {
                throw new ServerError(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new VolleyError(e);
        } finally {
            // Runs on every path, including thrown errors, so each attempt releases its own
            // connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Keeps only the first value of a repeated field and skips the null key, which holds the
     * status line.
     */
    private static Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null && !field.getValue().isEmpty()) {
                headers.put(field.getKey(), field.getValue().get(0));
            }
        }
        return headers;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream, such as an error status without a body, gives an empty array, so parsers
        // can always read data.length.
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
        return out.toByteArray();
    }
}
