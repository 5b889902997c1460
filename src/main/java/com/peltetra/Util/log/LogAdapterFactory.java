/*
 * The printer contract: the configuration methods return the printer so calls can be chained, and
 * the level methods print. Trace ids are kept per tag and cleared all together.
 */
package com.peltetra.Util.log;

/**
 * The log printer PTLog hands out: levels, a one-shot tag, JSON and XML pretty-printing, network
 * and point logs, and named trace ids. LogPrint implements it.
 */
public interface LogAdapterFactory {
    LogAdapterFactory init(String tag);

    LogAdapterFactory tag(String featuresTag);

    LogAdapterFactory filterLog(int logLevel);

    LogAdapterFactory isShowNetWorkLog(boolean isShowNetWork);

    LogAdapterFactory isShowPointLog(boolean isShowPointLog);

    void v(String msg);

    void d(String msg);

    void i(String msg);

    void w(String msg);

    void e(String msg);

    /**
     * The throwable goes along with the message so its stack trace can be printed with it.
     */
    void e(String msg, Throwable throwable);

    void json(String msg);

    void xml(String msg);

    void n(String msg);

    void p(String msg);

    void createTraceId(String tag);

    String getTraceId(String tag);

    void cleanTraceId();
}
