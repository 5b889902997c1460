// Stand-in for a LeiDian SDK callback.
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void loginSuccess(String uid, String time, String token);

    void loginFail(String msg);

    void loginLogout();

    void accountCancellation();

    void exitGame();
}
