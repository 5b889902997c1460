/*
 * Flattens a JSON object's top-level fields into a map of strings.
 */
package com.peltetra.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /** The top-level fields of a JSON object as strings; text that is no JSON object throws. */
    public static Map<String, String> jsonStringToMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers, nested objects and arrays into their JSON text; for example
            // {"n":5} maps n to "5". Nothing below the top level becomes its own entry.
            map.put(key, object.optString(key));
        }
        return map;
    }
}
