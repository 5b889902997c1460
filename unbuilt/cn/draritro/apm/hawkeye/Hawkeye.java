/*
 * Singleton entry point for the network component. get and post drop empty or null URLs, then hand
 * the request to Netbowl, which builds a runnable and queues it on the shared ThreadPoolTask. It
 * also owns the ReportData counters that the runnables update. onDestory shuts the pool down and
 * clears the singleton, so the next getInstance starts fresh.
 */
package cn.draritro.apm.hawkeye;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.hawkeye.net.Netbowl;
import cn.draritro.apm.hawkeye.net.ThreadPoolTask;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;

import java.io.UnsupportedEncodingException;

/**
 * Hawkeye类负责网络组件对外开放的API.<br/>
 *
 */
public class Hawkeye {

    /**
     * Created lazily by getInstance with double-checked locking and reset to null by onDestory.
     */
    private static Hawkeye instance;

    private Context context = null;

    /**
     * Built once per Hawkeye instance, so statistics gathered before onDestory are not carried
     * into the next instance.
     */
    private ReportData reportData = null;

    private Hawkeye() {
        reportData = new ReportData();
    }

    public static Hawkeye getInstance() {
        if (instance == null) {
            synchronized (Hawkeye.class) {
                if (instance == null) {
                    instance = new Hawkeye();
                }
            }
        }
        return instance;
    }

    /**
     * 销毁网络组件.<br/>
     */
    public void onDestory() {
        closeLog();
        // Destroying the pool also clears its singleton, so later requests run on a newly built
        // pool.
        ThreadPoolTask.getInstance().destory();
        instance = null;
    }

    /**
     * 提供HTTP GET请求接口.<br/>
     * @param url 请求的URL地址.<br/>
     * @param callback 请求的回调接口，返回结果{@link INetCallBack}<br/>
     */
    public void get(String url, INetCallBack callback) {
        // An empty or null URL returns without invoking the callback, so the caller gets no result
        // at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Netbowl.bowlGET(url, callback);
    }

    /**
     * 提供HTTP POST请求接口.<br/>
     * @param url 请求的URL地址.<br/>
     * @param requestBody 请求的POST请求参数数，String结构.<br/>
     * @param callback 请求的回调接口，返回结果{@link INetCallBack}<br/>
     */
    public void post(String url, String requestBody, INetCallBack callback) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The UnsupportedEncodingException comes from encoding the body as UTF-8 in
        // RunnableFactory.
        Netbowl.bowlPOST(url, requestBody, callback);
    }

    /**
     * 提供HTTP POST请求接口.<br/>
     * @param url 请求的URL地址.<br/>
     * @param requestBody 请求的POST请求参数数，byte[]结构.<br/>
     * @param callback 请求的回调接口，返回结果{@link INetCallBack}<br/>
     */
    public void post(String url, byte[] requestBody, INetCallBack callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Netbowl.bowlPOST(url, requestBody, callback);
    }

    /**
     * 打开log日志.<br/>
     */
    public void openLog() {

    }

    /**
     * 关闭log日志.<br/>
     */
    public void closeLog() {

    }

    public Context getContext() {
        return context;
    }

    public ReportData obtainReportData() {
        return reportData;
    }

    /**
     * 线程池排队任务数是否已达上限（队列容量10000）
     */
    public boolean isMaxWorkNumInThreadPool() {
        // True once the count reaches 10000; for example, 10000 gives 0, which is not above zero.
        return 10000L - ThreadPoolTask.getInstance().getTaskCount() <= 0;

    }
}
