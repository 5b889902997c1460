/*
 * Static bridge from Hawkeye to the pool: each method asks RunnableFactory for a GET or POST
 * runnable and submits it to ThreadPoolTask to run on a worker thread.
 */
package cn.draritro.apm.hawkeye.net;

import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.hawkeye.net.runnable.BaseRunnable;

import java.io.UnsupportedEncodingException;

public class Netbowl {

    public static void bowlGET(String url, INetCallBack callback) {
        BaseRunnable get;
        // The factory returns null for an empty URL, and the request is then dropped without any
        // callback.
        if ((get = RunnableFactory.get(url, callback)) == null)
            return;
        ThreadPoolTask.getInstance().execute(get);
    }

    public static void bowlPOST(String urlAddress, String requestBody, INetCallBack callback)
            throws UnsupportedEncodingException {
        BaseRunnable post = RunnableFactory.post(urlAddress, requestBody, callback);
        ThreadPoolTask.getInstance().execute(post);
    }

    public static void bowlPOST(String urlAddress, byte[] requestBody, INetCallBack callback) {
        BaseRunnable post = RunnableFactory.post(urlAddress, requestBody, callback);
        ThreadPoolTask.getInstance().execute(post);

    }

}
