// Stand-in for the Gionee pay result callback.
package com.gionee.gamesdk.floatwindow;

public interface GamePayCallBack {
    void onPaySuccess();

    void onPayFail(Exception e);

    void onCreateOrderSuccess(String msg);
}
