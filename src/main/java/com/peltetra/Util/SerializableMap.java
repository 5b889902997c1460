/*
 * Wraps a string map so it can travel as a single Serializable intent extra. It keeps the given
 * map itself, so that map must be serializable too.
 */
package com.peltetra.Util;

import java.io.Serializable;
import java.util.Map;

/** A map handed to an Activity as one intent extra (the order the pay picker pays). */
public class SerializableMap implements Serializable {
    private final Map<String, String> map;

    public SerializableMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
