/*
 * Runs an HTTP GET on a pool thread: it opens the connection, picks timeouts, sets the method and
 * TLS, then lets handleResponse count the outcome and call back. It sends no extra headers, and
 * once opened the connection is disconnected in finally.
 */
package cn.draritro.apm.hawkeye.net.runnable;

import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class GetRunnable extends BaseRunnable {
    public GetRunnable(String url, INetCallBack callback) {
        super(url, callback);
    }

    @Override
    public void run() {
        JLog.d(this, "Hawkeye", "======== GET Request Begin ==========");
        JLog.d(this, "Hawkeye", "Request url : " + url);
        try {
            createHttpURLConnection();

            // URLs containing any of these three markers get 15-second connect and read timeouts;
            // every other URL gets 5 seconds.
            if (url.contains("kkkvenus") || url.contains("kkkzeus") || url.contains("kkkathena")) {
                setRequestLimit(15000, 15000);
            } else {
                setRequestLimit(5000, 5000);
            }

            setRequestMethod("GET");

            trustHttps(connection);
            // Response codes 500 and 502 return here without any callback.
            int code = handleResponse();
            JLog.d(this, "Hawkeye", " request code : " + code);
        } catch (MalformedURLException e) {
            // Every listed exception ends the same way: its stack trace is printed, then the
            // callback is told with code 203 and the exception's localized message.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(203, e.getLocalizedMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(203, e.getLocalizedMessage());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(203, e.getLocalizedMessage());
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(203, e.getLocalizedMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(203, e.getLocalizedMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
