/*
 * Holds url, body, headers and callback so the post can run later on whichever thread or executor
 * runs it. run() passes all four unchanged to HttpSender.post, so running it twice sends the same
 * data twice.
 */
package cn.ralnevan.datasdk;

import java.util.HashMap;

/**
 * Posts one real-time model's data to its url and hands the answer to its response.
 */
public class DefaultRealTimeSendRunnable implements Runnable {
    private final String url;
    private final byte[] data;
    private final HashMap<String, String> headers;
    private final IResponse response;

    public DefaultRealTimeSendRunnable(String url, byte[] data, HashMap<String, String> headers, IResponse response) {
        this.url = url;
        this.data = data;
        this.headers = headers;
        this.response = response;
    }

    @Override
    public void run() {
        HttpSender.post(url, data, headers, response);
    }
}
