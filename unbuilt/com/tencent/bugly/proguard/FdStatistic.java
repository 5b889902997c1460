/*
 * Counts occurrences per string key for one fd type and keeps a running total; the sorted entries
 * are built lazily from the counts and cached.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FdStatistic implements Comparable<FdStatistic> {

    public final Map<String, Integer> countsByKey = new HashMap<>();
    public List<StatEntry> sortedEntries;
    public final int type;
    public int count;

    public FdStatistic(final int type) {
        this.type = type;
        this.count = 0;
    }

    public void record(final String key) {
        this.count += 1;
        // A key seen for the first time starts at 0, so it holds 1 after this call.
        Integer count = this.countsByKey.get(key);
        if (null == count) {
            count = 0;
            this.countsByKey.put(key, count);
        }
        this.countsByKey.put(key, count + 1);
    }

    public Map<String, Integer> getCounts() {
        return this.countsByKey;
    }

    public List<StatEntry> getEntries() {
        // The cache is built only once, so keys recorded afterwards do not appear in the returned
        // list.
        if (null == this.sortedEntries) {
            this.sortedEntries = FdResultFormatter.toSortedEntries(this.countsByKey);
        }
        return this.sortedEntries;
    }

    public int getType() {
        return this.type;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "FdStatisticItem{type=" + this.type + ", count=" + this.count + "}";
    }

    @Override
    public int compareTo(FdStatistic other) {
        // Orders by descending count: compared against an item with count 2, an item with count 5
        // gets 2 - 5 = -3 and sorts first.
        return other.count - this.count;
    }
}
