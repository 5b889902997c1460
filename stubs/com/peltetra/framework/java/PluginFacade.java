package com.peltetra.framework.java;

import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;

/**
 * Stand-in for the RSDK framework core (not in the tree): what every plugin type's facade offers:
 * its listener, its plugin ids, and functions called by name on one of its plugins.
 */
public abstract class PluginFacade {
    final int type;
    private RSDKListener listener;

    PluginFacade(int type) {
        this.type = type;
    }

    public void setListener(RSDKListener listener) {
        this.listener = listener;
    }

    /** A plugin's result, for the listener. */
    public void onResult(int code, String msg) {
        RSDKListener l = listener;
        if (l != null) {
            l.onCallBack(code, msg);
        }
    }

    public ArrayList<String> getPluginId() {
        return PluginWrapper.getPluginIdList(type);
    }

    public boolean isFunctionSupported(String pluginId, String functionName) {
        return PluginWrapper.isFunctionSupported(type, pluginId, functionName);
    }

    public void callFunction(String pluginId, String functionName) {
        PluginWrapper.callFunctionWithRSDKParam(type, pluginId, functionName, null);
    }

    public void callFunction(String pluginId, String functionName, RSDKParam param) {
        PluginWrapper.callFunctionWithRSDKParam(type, pluginId, functionName, param);
    }

    public String callStringFunction(String pluginId, String functionName) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(type, pluginId, functionName, null);
    }

    public String callStringFunction(String pluginId, String functionName, RSDKParam param) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(type, pluginId, functionName, param);
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener) {
        PluginWrapper.callFunctionWithCallback(type, pluginId, functionName, listener, null);
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener, RSDKParam param) {
        PluginWrapper.callFunctionWithCallback(type, pluginId, functionName, listener, param);
    }

    /** A plugin's answer to a function called with a listener, under plugin id + function name. */
    public static void onCustomFunctionCallBack(String key, String msg) {
        PluginWrapper.customFunctionResult(key, msg);
    }
}
