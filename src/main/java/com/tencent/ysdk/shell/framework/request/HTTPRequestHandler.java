/*
 * A two-outcome callback; YSDKServer calls it on its worker thread and passes status 0 when the
 * request throws.
 */
package com.tencent.ysdk.shell.framework.request;

/**
 * 网络请求结果：HTTP 200时onSuccess，否则onFailure
 */
public abstract class HTTPRequestHandler {
    public abstract void onSuccess(int statusCode, String responseBody);

    public abstract void onFailure(int statusCode, String responseBody);
}
