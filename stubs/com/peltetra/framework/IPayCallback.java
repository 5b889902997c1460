package com.peltetra.framework;

/** Stand-in for the RSDK framework core (not in the tree): a pay plugin's result code and message. */
public interface IPayCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
