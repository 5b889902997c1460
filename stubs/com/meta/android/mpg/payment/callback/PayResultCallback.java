// Stand-in for a 233 Leyuan SDK callback.
package com.meta.android.mpg.payment.callback;

public interface PayResultCallback {
    void onPayResult(int code, String msg);
}
