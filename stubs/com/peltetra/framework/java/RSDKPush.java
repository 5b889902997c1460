package com.peltetra.framework.java;

import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/** Stand-in for the RSDK framework core (not in the tree): the push plugin (type 5), the first one listed. */
public final class RSDKPush extends PluginFacade {
    private static final RSDKPush sInstance = new RSDKPush();

    private RSDKPush() {
        super(5);
    }

    public static RSDKPush getInstance() {
        return sInstance;
    }

    public void startPush() {
        callFunction("", "startPush");
    }

    public void closePush() {
        callFunction("", "closePush");
    }

    public void setAlias(String alias) {
        callFunction("", "setAlias", new RSDKParam(alias));
    }

    public void delAlias(String alias) {
        callFunction("", "delAlias", new RSDKParam(alias));
    }

    public void setTags(ArrayList<String> tags) {
        PluginWrapper.callFunctionWithOneObjectParam(type, "", "setTags", tagMap(tags));
    }

    public void delTags(ArrayList<String> tags) {
        PluginWrapper.callFunctionWithOneObjectParam(type, "", "delTags", tagMap(tags));
    }

    private static Map<String, String> tagMap(ArrayList<String> tags) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tags", new JSONArray(tags).toString());
        return map;
    }

    public void callStringFunction(String functionName) {
        callFunction("", functionName);
    }

    public void callStringFunction(String functionName, RSDKParam param) {
        callFunction("", functionName, param);
    }
}
