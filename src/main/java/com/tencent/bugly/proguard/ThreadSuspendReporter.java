/*
 * Names the thread suspend event and offers static report entry points for a code or an event with
 * parameters.
 */
package com.tencent.bugly.proguard;

public class ThreadSuspendReporter {
    public static final String threadSuspendEventName = "ThreadSuspendEvent";

    public static void reportSuspendCode(int i) {
    }

    public static void reportSuspendEvent(String str, String... params) {
    }

    public ThreadSuspendReporter() {
    }
}
