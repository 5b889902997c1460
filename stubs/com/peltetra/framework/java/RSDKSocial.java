package com.peltetra.framework.java;

import com.peltetra.framework.PluginWrapper;

import java.util.Map;

/** Stand-in for the RSDK framework core (not in the tree): the social plugins (type 3): invites, friends, Facebook reward ads. */
public final class RSDKSocial extends PluginFacade {
    private static final RSDKSocial sInstance = new RSDKSocial();

    private RSDKSocial() {
        super(3);
    }

    public static RSDKSocial getInstance() {
        return sInstance;
    }

    /** Calls the function on the first social plugin. */
    public void callFunction(String functionName, RSDKParam param) {
        callFunction("", functionName, param);
    }

    public void inviteFriend(Map<String, String> info) {
        inviteFriend("", info);
    }

    public void inviteFriend(String pluginId, Map<String, String> info) {
        PluginWrapper.callFunctionWithOneObjectParam(type, pluginId, "inviteFriend", info);
    }
}
