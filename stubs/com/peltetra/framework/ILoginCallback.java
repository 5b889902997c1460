package com.peltetra.framework;

/** Stand-in for the RSDK framework core (not in the tree): a user plugin's result code and message. */
public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
