// Stand-in for the TapTap network API's callback.
package com.taptap.sdk.net;

public class Api {
    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable e);
    }
}
