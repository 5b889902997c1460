// Stand-in for the Bugly crash reporter: its log levels.
package com.tencent.bugly.library;

public enum BuglyLogLevel {
    /**
     * Only one level here; the real enum has more.
     */
    LEVEL_DEBUG
}
