/*
 * Base for report items whose subclasses name their type; the constants are the shared type
 * strings.
 */
package com.tencent.bugly.proguard;

public abstract class BaseReportItem implements ReportItem {
    public abstract String getType();

    public static final String CRASH = "crash";
    public static final String FEATURES = "features";
    public static final String ATTA = "atta";
    public static final String SAMPLE_RATIO = "sample_ratio";
}
