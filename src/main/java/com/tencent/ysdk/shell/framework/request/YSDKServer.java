/*
 * Runs each HTTP request asynchronously: doRequest queues a job on YSDKThreadManager and returns
 * at once. The job stamps the request time, opens an HttpURLConnection and lets an anonymous
 * BaseConnection perform the exchange on that connection. It then routes the status and body to
 * the request's handler from the worker thread.
 */
package com.tencent.ysdk.shell.framework.request;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程发出请求，结果交给请求的mHttpResponseHandler
 */
public class YSDKServer {
    private static final String TAG = "YSDK_REQUEST";
    private static YSDKServer instance;

    public static synchronized YSDKServer getInstance() {
        if (instance == null) {
            instance = new YSDKServer();
        }
        return instance;
    }

    public void doRequest(final HttpRequest request) {
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                // requestTime marks when the worker started, not when doRequest was called.
                request.requestTime = System.currentTimeMillis();
                String url = request.getUrl();
                // Only the access_token value is masked: "a=1&access_token=xyz&b=2" is logged as
                // "a=1&access_token=***&b=2". String.valueOf keeps a null URL loggable; new URL
                // then throws, and the request fails with status 0.
                Logger.d(TAG, "request " + String.valueOf(url).replaceAll("(access_token=)[^&]*", "$1***"));
                try {
                    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A request with a body is a POST, and this connection takes a body only when told.
                    connection.setDoOutput(request.data != null);
                    // Hands the already-configured connection to BaseConnection, and the result of
                    // its doRequest is treated as the response body.
                    BaseConnection baseConnection = new BaseConnection() {
                        @Override
                        protected HttpURLConnection getURLConnection() {
                            return connection;
                        }
                    };
                    String body = baseConnection.doRequest(request);
                    int status = baseConnection.getResponseCode();
                    // Only exactly 200 counts as success; 201 or 204 go to onFailure with their
                    // body.
                    if (status == HttpURLConnection.HTTP_OK) {
                        request.mHttpResponseHandler.onSuccess(status, body);
                    } else {
                        request.mHttpResponseHandler.onFailure(status, body);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e);
                    // Status 0 marks a thrown exception rather than an HTTP reply, and a null
                    // exception message becomes the text "null".
                    request.mHttpResponseHandler.onFailure(0, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
