// Stand-in for a LeiDian SDK callback.
package com.ld.sdk.account.api;

public interface UserEmpowerCallback {
    void callback(boolean success);
}
