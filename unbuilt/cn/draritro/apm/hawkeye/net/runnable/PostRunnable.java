/*
 * Runs an HTTP POST of a byte array on a pool thread, following the GET steps but also setting
 * form headers and a fixed content length, then writing the body. Errors go to the callback's
 * onException rather than onFailure, with code 203, the URL and the original body, so the caller
 * can keep or resend the data.
 */
package cn.draritro.apm.hawkeye.net.runnable;

import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class PostRunnable extends BaseRunnable {

    public PostRunnable(String urlAddress, byte[] data, INetCallBack callback) {
        super(urlAddress, callback);
        // The body goes into the shared field that run reads for the length header and the write.
        this.requestBody = data;
    }

    @Override
    public void run() {
        super.run();
        JLog.d(this, "Hawkeye", "======== POST Request Begin ===========");
        JLog.d(this, "Hawkeye", "Request url : " + url);
        try {
            createHttpURLConnection();
            setRequestPropertys();
            // The length header and fixed-length streaming must be set before the connection is
            // used. Streaming mode sends the body without buffering it all first, and the number
            // of bytes written must equal this length.
            connection.setRequestProperty("Content-Length", String.valueOf(requestBody.length));
            connection.setFixedLengthStreamingMode(requestBody.length);

            if (url.contains("kkkvenus") || url.contains("kkkzeus") || url.contains("kkkathena")) {
                setRequestLimit(15000, 15000);
            } else {
                setRequestLimit(5000, 5000);
            }

            setRequestMethod("POST");

            trustHttps(connection);
            // Runs after setRequestMethod("POST"), which writeRequestBody checks before sending.
            writeRequestBody(requestBody);
            int code = handleResponse();
            // A 500 response, which handleResponse neither calls back on nor counts, goes to
            // onException here; a 502 gets no callback at all.
            if (code == HttpURLConnection.HTTP_INTERNAL_ERROR && callback != null) {
                callback.onException(203, url, null, null, requestBody,
                        System.currentTimeMillis());
            }
            JLog.d(this, "Hawkeye", " request code : " + code);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onException(203, url, null, null, requestBody,
                        System.currentTimeMillis());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onException(203, url, null, null, requestBody,
                        System.currentTimeMillis());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onException(203, url, null, null, requestBody,
                        System.currentTimeMillis());
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onException(203, url, null, null, requestBody,
                        System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onException(203, url, null, null, requestBody,
                        System.currentTimeMillis());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onException(203, url, null, null, requestBody,
                        System.currentTimeMillis());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
