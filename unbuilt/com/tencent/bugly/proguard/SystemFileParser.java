/*
 * Fd analyzer keyed "system_file" that returns the per-name counts held by the statistic stored
 * under key 9 of a result map.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public class SystemFileParser extends BaseFdAnalyzer<Map<Integer, FdStatistic>> {

    @Override
    public String getKey() {
        return "system_file";
    }

    @Override
    public Map<String, Integer> extractFileInfo(Map<Integer, FdStatistic> result) {
        // Returns null when the map has no entry for key 9. A null result map throws
        // NullPointerException.
        FdStatistic systemFdStatistic = result.get(9);
        if (systemFdStatistic != null) {
            return systemFdStatistic.getCounts();
        }

        return null;
    }
}
