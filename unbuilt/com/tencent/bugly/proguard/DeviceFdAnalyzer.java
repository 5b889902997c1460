/*
 * Device-wide fd analyzer of type "device" that picks one statistic entry from the dump and
 * returns its counts, or null when that entry is absent.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public class DeviceFdAnalyzer extends BaseFdAnalyzer<Map<Integer, FdStatistic>> {
    @Override
    public String getType() {
        return "device";
    }

    @Override
    public Map<String, Integer> countFds(Map<Integer, FdStatistic> data) {
        // counts of the fd category stored under key 8
        FdStatistic fdStatistic = data.get(8);
        if (fdStatistic != null) {
            return fdStatistic.getCounts();
        }
        return null;
    }
}
