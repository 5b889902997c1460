/*
 * Declares a per-report key/value store where entries are saved, queried and removed by report id,
 * singly, in bulk or all at once.
 */
package com.tencent.bugly.proguard;

import java.util.List;
import java.util.Map;

public interface ExtraStore {
    void clearAll();
    void removeKey(final String reportId);
    void removeKeys(final List<String> keys);
    Map<String, String> query(final String reportId);
    void saveAttributes(final String reportId, final Map<String, String> attrs);
    void saveEntry(final String reportId, final String key, final String value);
}
