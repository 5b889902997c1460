/*
 * Builds the runnable for one HTTP request: GET takes only the URL, while both POST forms end up
 * with a byte array body. Each method logs and returns null when the URL is empty or null, so
 * callers must check the result.
 */
package cn.draritro.apm.hawkeye.net;

import android.text.TextUtils;

import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.hawkeye.net.runnable.BaseRunnable;
import cn.draritro.apm.hawkeye.net.runnable.GetRunnable;
import cn.draritro.apm.hawkeye.net.runnable.PostRunnable;
import cn.draritro.apm.jarvis.log.JLog;

import java.io.UnsupportedEncodingException;

public class RunnableFactory {
    public static BaseRunnable get(String url, INetCallBack callback) {
        if (TextUtils.isEmpty(url)) {
            JLog.i(RunnableFactory.class, "Hawkeye", "RunnableFactory get func param url can't be null...");
            return null;
        }
        GetRunnable runnable = new GetRunnable(url, callback);
        return runnable;
    }

    public static BaseRunnable post(String urlAddress, String requestBody, INetCallBack callback)
            throws UnsupportedEncodingException {

        if (TextUtils.isEmpty(urlAddress)) {
            JLog.i(RunnableFactory.class, "Hawkeye", "RunnableFactory post func param url can't be null...");
            return null;
        }

        // The body is encoded as UTF-8, so the byte length can exceed the character count; for
        // example, "é" becomes two bytes.
        byte[] requestBodyByte = requestBody.getBytes("UTF-8");
        PostRunnable runnable = new PostRunnable(urlAddress, requestBodyByte, callback);
        return runnable;
    }

    public static BaseRunnable post(String urlAddress, byte[] requestBody, INetCallBack callback) {
        if (TextUtils.isEmpty(urlAddress)) {
            JLog.i(RunnableFactory.class, "Hawkeye", "RunnableFactory post func param url can't be null...");
            return null;
        }
        // The array is handed over as it is, and its length later becomes the Content-Length.
        PostRunnable runnable = new PostRunnable(urlAddress, requestBody, callback);
        return runnable;
    }

}
