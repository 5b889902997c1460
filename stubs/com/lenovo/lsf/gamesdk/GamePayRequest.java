// Stand-in for the Lenovo pay request: the parameters it is given.
package com.lenovo.lsf.gamesdk;

import java.util.HashMap;
import java.util.Map;

public class GamePayRequest {
    private final Map<String, Object> params = new HashMap<>();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    Object getParam(String key) {
        return params.get(key);
    }
}
