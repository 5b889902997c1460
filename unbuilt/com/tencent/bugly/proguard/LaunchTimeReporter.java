/*
 * Reports the app launch duration as an event on a background executor, labelling it by package
 * kind and by the context's mode flag.
 */
package com.tencent.bugly.proguard;

public class LaunchTimeReporter {
    public static final String EVENT_PRO = "BuglyPro";
    public static final String EVENT_OA = "BuglyOA";
    public static final String EVENT_QQ = "BuglyQQ";
    public static final String EVENT_LAUNCH = "BuglySLALaunchEvent";

    public static void reportLaunchTime(final long start, final long end, final boolean isProPackage) {
        if (BuglyContext.getInstance() == null) {
            return;
        }

        // The pro flag takes precedence; otherwise the mode flag is read under the context class
        // lock and picks one of the other two event names.
        String eventType;
        if (isProPackage) {
            eventType = "BuglyPro";
        } else {
            synchronized (BuglyContext.class) {
                eventType = BuglyContext.instance.oaMode ? "BuglyOA" : "BuglyQQ";
            }
        }

        final String eventName = eventType;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The switch is checked when the task runs, not when it is queued; the reported
                // value is end - start, so 1000 and 1450 give 450.
                if (FeatureSwitch.isEnabled("launch_time_ratio")) {
                    ReportDispatcher.Manager.getInstance().dispatch(
                            new ReportDispatcher.Event(ProcessUtils.getProcessName(), LaunchTimeReporter.EVENT_LAUNCH,
                                    System.currentTimeMillis(), true, end - start, eventName, null));
                } else {
                    BuglyLog.debug("launch time cost report is disabled.");
                }
            }
        });
    }
}
