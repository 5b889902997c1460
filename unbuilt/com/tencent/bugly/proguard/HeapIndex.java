/*
 * Pairs an opened Hprof dump with its HeapGraph and keeps sets of object ids grouped by string
 * key. Closing the index closes the Hprof.
 */
package com.tencent.bugly.proguard;

import java.io.Closeable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import shark.HeapGraph;
import shark.Hprof;

public class HeapIndex implements Closeable {

    public final Hprof hprof;
    public final HeapGraph heapGraph;

    /**
     * Stored sets are kept by reference, so later changes to a set passed in are visible here.
     */
    public final Map<String, Set<Long>> idsByKey = new HashMap<>();

    public HeapIndex(Hprof hprof, HeapGraph heapGraph) {
        this.hprof = hprof;
        this.heapGraph = heapGraph;
    }

    public HeapGraph getHeapGraph() {
        return heapGraph;
    }

    // Union of the id sets stored under every key
    public Set<Long> getAllIds() {
        // Always a new set; ids under several keys appear once, e.g. {a:{1,2}, b:{2,3}} gives
        // {1,2,3}.
        Set<Long> allIds = new HashSet<>();
        for (Set<Long> ids : idsByKey.values()) {
            allIds.addAll(ids);
        }
        return allIds;
    }

    @Override
    public void close() {
        // Only the Hprof is closed; heapGraph has no separate close.
        if (hprof != null) {
            hprof.close();
        }
    }

    public Set<Long> getIds(String key) {
        // Returns null for a key that was never stored.
        return idsByKey.get(key);
    }

    public void putIds(String key, Set<Long> ids) {
        // A second put under the same key replaces the earlier set.
        idsByKey.put(key, ids);
    }
}
