/*
 * A single callback that receives a response of the caller-chosen type T.
 */
package com.tencent.ysdk.shell.framework.request;

public interface HttpResponseHandler<T> {
    void onResponse(T response);
}
