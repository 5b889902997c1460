/*
 * Base for HTTP requests that each subclass makes through the HttpURLConnection returned by
 * getURLConnection. doRequest applies shared timeouts and headers, then the HttpRequest's own
 * settings, then cookies. It uses POST when request data is present and GET otherwise. Both
 * request paths read the body as UTF-8 lines joined without line breaks. They return an empty
 * string on any failure, so callers cannot tell a failure from an empty body. The read timeout is
 * a static value, read from config once and shared by every instance.
 */
package com.tencent.ysdk.shell.framework.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

/**
 * 网络通信父类，所有需要进行Http请求的类都需要继承本类，或实现函数getURLConnection
 */
public abstract class BaseConnection {
    /**
     * HTTP链接时间
     */
    protected static final int CONNECT_TIMEOUT = 5000;

    /**
     * 读取时间
     */
    protected static final int DEFAULT_READ_TIMEOUT = 10000;
    /**
     * A value of 0 means the timeout is not loaded yet. The first constructor call fills it, and
     * later instances reuse it.
     */
    protected static int sRealReadTimeout = 0;


    protected static final String HTTP_REQ_METHOD_GET = "GET";
    protected static final String HTTP_REQ_METHOD_POST = "POST";
    protected static final String HTTP_REQ_PROPERTY_ENCODING = "Accept-Encoding";
    protected static final String HTTP_REQ_VALUE_ENCODING = "gzip";
    protected static final String HTTP_REQ_PROPERTY_CONTENT_TYPE = "Content-Type";
    protected static final String HTTP_REQ_VALUE_CONTENT_TYPE = "application/x-www-form-urlencoded";
    protected static final String HTTP_REQ_PROPERTY_CHARSET = "Accept-Charset";
    protected static final String HTTP_REQ_VALUE_CHARSET = "UTF-8";
    protected static final String HTTP_REQ_PROPERTY_CONTENT_LENGTH = "Content-Length";
    protected static final String HTTP_REQ_COOKIE = "Cookie";

    public static final String LOG_TAG = "YSDK_REQUEST";

    /**
     * Every method here calls this again instead of keeping a reference. It must return the same
     * connection each time, or settings made in one step will not reach the request sent in the
     * next.
     */
    protected abstract HttpURLConnection getURLConnection();

    /**
     * 构造函数
     */
    public BaseConnection() {
        // Example: YSDK_TIME_OUT of 15000 gives a 15000 ms read timeout. A parsed value of 0 or -5
        // falls back to 10000 ms.
        if (sRealReadTimeout ==0 ) {
            String readTimeout = Config.readConfig("YSDK_TIME_OUT", "");
            int timeout = CommonUtils.parseInt(readTimeout, DEFAULT_READ_TIMEOUT);
            if (timeout > 0) {
                sRealReadTimeout = timeout;
            } else {
                sRealReadTimeout = DEFAULT_READ_TIMEOUT;
            }
        }
    }

    /**
     * 设置Http链接的通用属性
     */
    private void setURLConnectionCommonPara() {
        // A null connection makes this a no-op, and doRequest has already returned in that case.
        HttpURLConnection urlConnection = getURLConnection();
        if (urlConnection == null) {
            return;
        }
        urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
        urlConnection.setReadTimeout(sRealReadTimeout);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty(HTTP_REQ_PROPERTY_CHARSET, HTTP_REQ_VALUE_CHARSET);
        urlConnection.setRequestProperty(HTTP_REQ_PROPERTY_CONTENT_TYPE,
                HTTP_REQ_VALUE_CONTENT_TYPE);
    }

    /**
     * 设置Http链接的cookie
     * @param map cookie信息
     */
    private void setURLConnectionCookie(HashMap<String, String> map){
        HttpURLConnection urlConnection = getURLConnection();
        if (urlConnection == null) {
            return;
        }

        // 保留已有的cookie，在其后追加
        String existingCookie = urlConnection.getRequestProperty(HTTP_REQ_COOKIE);
        // Example: an existing Cookie header of a=1 and a map {b=2} give a=1;b=2;. Any cookie set
        // earlier, such as by the request's custom params, is kept.
        StringBuilder cookieStr = new StringBuilder();
        if (!TextUtils.isEmpty(existingCookie)){
            cookieStr.append(existingCookie).append(";");
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries whose key or value YSDKTextUtils.ckIsEmpty reports as empty are skipped and
            // only logged.
            if (!YSDKTextUtils.ckIsEmpty(entry.getKey()) && !YSDKTextUtils.ckIsEmpty(entry.getValue())){
                cookieStr.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
            }else{

                Logger.d("cookie inf is bad");
            }
        }
        // setRequestProperty replaces the header, which is why the existing value was copied in
        // first.
        urlConnection.setRequestProperty(HTTP_REQ_COOKIE, cookieStr.toString());
    }

    /**
     * 发起请求，有请求数据时使用POST，否则使用GET
     */
    public String doRequest(HttpRequest para) {
        HttpURLConnection urlConnection = getURLConnection();
        if (urlConnection == null) {
            Logger.e(LOG_TAG, "URLConnection is null");
            return "";
        }

        // Common settings go first, so the request's custom params, applied next, can replace any
        // header that both of them set.
        setURLConnectionCommonPara();
        para.setURLConnectionCustomParam(urlConnection);
        // Cookies are added last, so they are appended to any Cookie header the custom params set.
        if (para.cookieInfo != null && para.cookieInfo.size() > 0){
            setURLConnectionCookie(para.cookieInfo);
        }

        String data = "";
        // A null data array selects GET. Any non-null array, even an empty one, selects POST.
        if (para.data == null) {
            data = doGetRequest();
        } else {
            data = doPostRequest(para.data);
        }

        return data;
    }

    /**
     * GET请求
     *
     * @return 响应内容
     */
    protected String doGetRequest() {
        String result = "";
        InputStream in = null;
        BufferedReader br = null;
        try {
            HttpURLConnection urlConnection = getURLConnection();
            if (urlConnection == null) {
                return result;
            }
            urlConnection.setRequestMethod(HTTP_REQ_METHOD_GET);
            in = urlConnection.getInputStream();
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String s;
            // readLine drops line terminators, so a multi-line body comes back as one joined line.
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            result = sb.toString();
        } catch (SSLHandshakeException e){
            // This handler comes before the generic catch. An SSL handshake failure logs, shows
            // the HTTPS error tip, and returns an empty result.
            Logger.e(LOG_TAG, "javax.net.ssl.SSLPeerUnverifiedException");
            UserTips.showHttpsErrorTips();
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            Closer.closeStream(br);
            Closer.closeStream(in);
        }
        return result;
    }

    /**
     * POST请求
     *
     * @param data 请求数据
     * @return 响应内容
     */
    protected String doPostRequest(byte[] data) {
        String result = "";
        InputStream in = null;
        BufferedReader br = null;
        OutputStream out = null;

        try {
            HttpURLConnection urlConnection = getURLConnection();
            if (urlConnection == null) {
                return result;
            }
            urlConnection.setRequestMethod(HTTP_REQ_METHOD_POST);
            urlConnection.setRequestProperty(HTTP_REQ_PROPERTY_ENCODING, HTTP_REQ_VALUE_ENCODING);
            urlConnection.setRequestProperty(HTTP_REQ_PROPERTY_CONTENT_LENGTH,
                    String.valueOf(data.length));
            out = urlConnection.getOutputStream();
            out.write(data);
            // Any status other than 200 returns an empty string without reading the body. The
            // output stream is still closed in finally.
            if (!(urlConnection.getResponseCode() == 200)) {
                return result;
            }
            in = urlConnection.getInputStream();
                br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String s;
                while ((s = br.readLine()) != null) {
                    sb.append(s);
                }
                result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Closer.closeStream(out);
            Closer.closeStream(br);
            Closer.closeStream(in);
        }
        return result;
    }

    /**
     * 获取Response的Message
     */
    public String getResponseMessage() {
        HttpURLConnection urlConnection = getURLConnection();
        if (urlConnection == null) {
            return "";
        }
        try {
            // Returns an empty string both for a missing connection and for an IOException.
            return getURLConnection().getResponseMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取Response的Code
     *
     * @return 响应码，失败时为-1
     */
    public int getResponseCode() {
        // -1 marks both a missing connection and an IOException, so it cannot be confused with a
        // real HTTP status.
        int ret = -1;
        HttpURLConnection urlConnection = getURLConnection();
        if (urlConnection == null) {
            return ret;
        }
        try {
            return getURLConnection().getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }


}
