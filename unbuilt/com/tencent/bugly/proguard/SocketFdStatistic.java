/*
 * Summarizes fd statistics as a single socket total by adding up every per-key count of the entry
 * stored under key 1.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public class SocketFdStatistic extends BaseFdAnalyzer<Map<Integer, FdStatistic>> {
    @Override
    public String getName() {
        return "socket";
    }

    @Override
    public Map<String, Integer> summarize(Map<Integer, FdStatistic> items) {
        FdStatistic item = items.get(1);
        // Returns null when that entry is missing or has no counts; counts {a:3, b:2} give
        // {socket:5}.
        if (item == null) {
            return null;
        }

        Map<String, Integer> counts = item.getCounts();
        if (counts.size() > 0) {
            int count = 0;
            for (Integer obj : counts.values()) {
                count += obj;
            }
            HashMap<String, Integer> result = new HashMap<>();
            result.put("socket", count);
            return result;
        }
        return null;
    }
}
