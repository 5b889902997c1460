// Stand-in for a LeiDian SDK callback.
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int code, String msg);
}
