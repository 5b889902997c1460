/*
 * Delivers each ApiClient result to its caller as one HttpResponse.
 */
package cn.draritro.gamesdk.k3.http;

/**
 * Receives the account server's answer, on the main thread.
 */
public interface HttpCallback {
    void onResponse(HttpResponse response);
}
