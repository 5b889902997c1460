/*
 * Sends a blocking HTTP POST with optional headers and body, then reports the status code and
 * response text to an IResponse callback. post drops empty URLs and passes the rest to doPost,
 * which does the network work on the caller's thread; on Android that must not be the main thread,
 * which is why RealTimeSender runs it on an executor.
 */
package cn.ralnevan.datasdk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class HttpSender {

    public static void post(String url, byte[] dataBytes, HashMap<String, String> headers,
                            IResponse response) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        doPost(url, dataBytes, headers, response);
    }

    public static void doPost(String url, final byte[] dataBytes, HashMap<String, String> headers, IResponse response) {
        InputStream is = null;
        DataOutputStream is2 = null;
        BufferedReader br = null;
        String result = "";
        // Stays -1 when an exception occurs before a response arrives; result then carries the
        // exception message.
        int code = -1;
        HttpURLConnection conn = null;
        try {
            SdkLog.logDebug("请求URL：" + url);
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
            }
            // Caller headers go first; the setRequestProperty calls below replace same-named
            // caller headers, while addRequestProperty adds another value.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.addRequestProperty("Accept-Charset", "UTF-8");
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            // 设置是否从conn读入，默认情况下是true
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // A body is written only when non-empty; fixed-length streaming sends it with the
            // declared length instead of buffering the whole request.
            if (dataBytes != null && dataBytes.length > 0) {
                conn.setRequestProperty("Content-Length", String.valueOf(dataBytes.length));
                conn.setFixedLengthStreamingMode(dataBytes.length);
                conn.setDoOutput(true);
                is2 = new DataOutputStream(conn.getOutputStream());
                is2.write(dataBytes);
                is2.flush();
            }
            code = conn.getResponseCode();
            // Only a 200 reads the body; any other code reaches the callback with an empty result.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so a multi-line response is joined without
                // separators.
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            result = "请求异常：" + e.getMessage();
            e.printStackTrace();
        } finally {
            // 关闭连接和输入流
            if (is2 != null) {
                try {
                    is2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the reader also closes the wrapped input stream.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        SdkLog.logDebug("请求[" + url + "]返回结果：code=" + code + " msg=" + result);
        // Called exactly once, after cleanup and on the calling thread, for both success and
        // failure.
        if (response != null) {
            response.onCompleted(code, result);
        }
    }


}
