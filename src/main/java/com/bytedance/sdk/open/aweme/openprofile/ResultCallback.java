/*
 * Delivers either typed data through onSuccess, or an error number and message through onFail.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public interface ResultCallback<V> {
    void onSuccess(V data);

    void onFail(int errNo, String errMsg);
}
