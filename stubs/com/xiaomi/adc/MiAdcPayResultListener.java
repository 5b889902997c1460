// Stand-in for the Xiaomi pay callback.
package com.xiaomi.adc;

public interface MiAdcPayResultListener {
    void onPayFailed(MiAdcError error);

    void onPaySucceed(String result);
}
