package com.peltetra.framework.java;

/** Stand-in for the RSDK framework core (not in the tree): a plugin type's result code and message. */
public interface RSDKListener {
    void onCallBack(int stateCode, String message);
}
