// Stand-in for a LeiDian SDK callback.
package com.ld.sdk.account.api;

public interface PayCallback {
    void paySuccess(String msg, String orderId, String amount);

    void payFail(String msg);

    void payCancel();
}
