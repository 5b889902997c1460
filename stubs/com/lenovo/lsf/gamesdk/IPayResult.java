// Stand-in for the Lenovo pay callback.
package com.lenovo.lsf.gamesdk;

public interface IPayResult {
    void onPayResult(int resultCode, String signType, String resultInfo);
}
