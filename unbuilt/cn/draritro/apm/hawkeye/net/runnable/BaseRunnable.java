/*
 * Shared HTTP plumbing for the GET and POST runnables, built on HttpURLConnection. A subclass's
 * run calls createHttpURLConnection first, because every other method uses the connection it
 * opens. It then sets timeouts, method and TLS, writes any body, and calls handleResponse.
 * handleResponse updates the ReportData counters and delivers the result to the callback through
 * readResponse, ending the timing that began when the connection was opened.
 */
package cn.draritro.apm.hawkeye.net.runnable;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.hawkeye.net.imps.IRunnable;
import cn.draritro.apm.jarvis.log.JLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;

/**
 * 综合业务公共接口.<br/>
 */
public abstract class BaseRunnable implements IRunnable {
    protected byte[] requestBody;
    protected HttpURLConnection connection;
    protected BufferedReader reader;
    protected String url;
    protected INetCallBack callback = null;
    protected long startTime = 0;

    public BaseRunnable(String url, INetCallBack callback) {
        this.url = url;
        this.callback = callback;
    }

    public void createHttpURLConnection() throws IOException {
        URL uriUrl = new URL(url);
        // The host is resolved here and stored as the report IP. The start time is taken
        // afterwards, so the lookup is not part of the measured request time.
        String host = resolveHostIp(uriUrl);
        Hawkeye.getInstance().obtainReportData().report_ip = host;
        startTime = System.currentTimeMillis();
        connection = (HttpURLConnection) uriUrl.openConnection();
    }

    /**
     * @param connectTimeout 单位ms
     * @param readTimeout 单位ms
     */
    @Override
    public void setRequestLimit(int connectTimeout, int readTimeout) {
        if (connectTimeout <= 0) {
            // Zero or negative values fall back to 5000 ms; for example, (0, 8000) gives a 5000 ms
            // connect timeout and an 8000 ms read timeout.
            connection.setConnectTimeout(5000);
        } else {
            connection.setConnectTimeout(connectTimeout);
        }

        if (readTimeout <= 0) {
            connection.setReadTimeout(5000);
        } else {
            connection.setReadTimeout(readTimeout);
        }
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public void setRequestPropertys() {
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.addRequestProperty("Accept-Charset", "UTF-8");
    }

    @Override
    public void trustHttps(HttpURLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {
        if (connection instanceof HttpsURLConnection) {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            sslcontext.init(null, null, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslcontext.getSocketFactory());
        }
    }

    protected void writeRequestBody(byte[] requestBody) throws IOException {
        // Only a non-empty body on a POST connection is written, so setRequestMethod("POST") must
        // come first. setDoOutput must precede getOutputStream.
        if (requestBody != null && requestBody.length > 0 && connection.getRequestMethod().equals("POST")) {
            JLog.d(this, "Hawkeye", "Request data : " + "\n" + requestBody);
            connection.setDoOutput(true);
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.write(requestBody);
            output.flush();
            output.close();
        }
    }

    protected void readResponse() throws IOException, JSONException {
        if (reader == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        String str;
        // readLine strips line terminators, so a multi-line body arrives as one joined string with
        // no separators.
        while ((str = reader.readLine()) != null) {
            builder.append(str);
        }
        // An empty body is reported as success with a null result rather than an empty string.
        if (builder.toString().equals("")) {
            if (callback != null) {
                callback.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        } else {
            JLog.d(this, "Hawkeye", "reponse result : " + builder.toString());
            if (callback != null) {
                callback.onSuccess(HttpURLConnection.HTTP_OK, builder.toString());
            }
        }
    }

    protected int handleResponse() throws IOException, JSONException {
        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        int code = connection.getResponseCode();
        // On 200 the elapsed time is added to the running total and checked against the maximum
        // before the success count rises. The body is then read and passed to the callback.
        if (code == HttpURLConnection.HTTP_OK) {
            long totalTime = System.currentTimeMillis() - startTime;
            Hawkeye.getInstance().obtainReportData().incrementReqTime(totalTime);
            Hawkeye.getInstance().obtainReportData().incrementMaxDelay(totalTime);
            Hawkeye.getInstance().obtainReportData().incrementRequestSuccess();
            readResponse();
        } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR || code == HttpURLConnection.HTTP_BAD_GATEWAY) {
            // 500、502 不回调失败，也不计入失败数
        } else {
            // Any other code is reported with failure code 201 and counted as a failed request.
            if (callback != null) {
                callback.onFailure(201, "request callback code : " + code);
            }
            Hawkeye.getInstance().obtainReportData().incrementRequestFail();
        }
        return code;
    }

    @Override
    public void run() {
    }

    /**
     * 根据域名解析IP地址.
     */
    private String resolveHostIp(URL uriUrl) {
        // Stays empty when the host cannot be resolved, so the stored report IP becomes an empty
        // string.
        String address = "";
        try {
            address = InetAddress.getByName(uriUrl.getHost()).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return address;
    }

}
