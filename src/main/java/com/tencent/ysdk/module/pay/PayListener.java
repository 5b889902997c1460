/*
 * Receives the PayRet of a payment through OnPayNotify.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
