/*
 * A generic callback that ends a request with either a typed result or a failure message.
 */
package com.peltetra.Util.network;

/** The result of one HTTP request. */
public interface HttpCallBack<T> {
    void onSuccess(T result);

    void onFailure(String errorMsg);
}
