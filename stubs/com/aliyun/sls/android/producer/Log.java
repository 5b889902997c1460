// Stand-in for the Aliyun log producer: one log, its fields as text.
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    public final Map<String, String> content = new LinkedHashMap<String, String>();

    /** Each key of the object becomes a field; a nested value is kept as its JSON text. */
    public void putContent(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            content.put(key, json.optString(key));
        }
    }
}
