/*
 * Receives per-descriptor notices: an event carrying dump data, and a removal.
 */
package com.tencent.bugly.proguard;

public interface SessionCallback {
    void onEvent(int fd, FdDumpData fdDumpData);
    void onRemove(int fd);
}
