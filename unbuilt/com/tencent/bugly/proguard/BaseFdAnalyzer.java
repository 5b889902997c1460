/*
 * Base for fd analyzers: analyze returns null for null or invalid dump data, otherwise lets the
 * subclass count fds by path on the typed payload and formats those counts into a summary tagged
 * with getType.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public abstract class BaseFdAnalyzer<T> implements FdAnalyzer {
    public static final String TAG = "RMonitor_FdLeak_BaseFdAnalyzer";

    public static boolean isValidDumpData(FdDumpData dumpData) {
        if (dumpData == null || !dumpData.isValid() || dumpData.getData() == null) {
            FdLog.error(TAG, "analyze failed due to invalid dump data");
            return false;
        }

        return true;
    }

    @Override
    public FdAnalysisResult analyze(FdDumpData dumpData) {
        if (!isValidDumpData(dumpData)) {
            return null;
        }

        FdAnalysisResult result = new FdAnalysisResult(getType());

        // The cast is unchecked, so the dump payload must be the T the subclass declares.
        Map<String, Integer> result0 = countFds((T) dumpData.getData());
        result.summary = FdResultFormatter.format(result0);
        return result;
    }

    public void increment(Map<String, Integer> map, String path) {
        Integer count = map.get(path);
        // A new path is stored as 0 and then overwritten with 1; an existing count of 3 becomes 4.
        if (count == null) {
            count = 0;
            map.put(path, count);
        }

        map.put(path, count + 1);
    }

    public abstract Map<String, Integer> countFds(T data);
}
