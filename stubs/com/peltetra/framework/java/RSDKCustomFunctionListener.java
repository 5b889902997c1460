package com.peltetra.framework.java;

/** Stand-in for the RSDK framework core (not in the tree): the answer of a custom plugin function. */
public interface RSDKCustomFunctionListener {
    void onCallBack(String result);
}
