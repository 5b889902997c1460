// Stand-in for a LeiDian SDK callback.
package com.ld.sdk.account.api;

public interface InitCallBack {
    void onSuccess();

    void onFail(String msg);
}
