package com.peltetra.framework.java;

import java.util.Map;

/**
 * Stand-in for the RSDK framework core (not in the tree): one argument of a plugin function
 * called by name: a string, a number, or a map (the fields of a JSON object).
 */
public class RSDKParam {
    private final Object value;

    public RSDKParam(String value) {
        this.value = value;
    }

    public RSDKParam(int value) {
        this.value = value;
    }

    public RSDKParam(Map<String, String> value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
