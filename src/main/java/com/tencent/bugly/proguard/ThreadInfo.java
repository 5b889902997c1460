/*
 * Captures a thread's class name, name, id and a list of stack lines, taken either from a live
 * Thread or from values given directly, and renders them as a header line followed by the stack.
 */
package com.tencent.bugly.proguard;

import android.os.HandlerThread;

import java.util.List;

public class ThreadInfo {
    public final String className;
    public final String threadName;
    public final long threadId;
    public final List<String> stack;

    public ThreadInfo(Thread thread, List<String> stack) {
        String className = thread.getClass().getName();
        // Any HandlerThread subclass is reported under the HandlerThread class name rather than
        // its own.
        if (thread instanceof HandlerThread) {
            className = HandlerThread.class.getName();
        }

        this.className = className;
        this.threadName = thread.getName();
        this.threadId = thread.getId();
        // The caller's list is stored as is, so later changes to it show up here.
        this.stack = stack;
    }

    public List<String> getStack() {
        return stack;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        StringBuilder stackToString = new StringBuilder();
        if (stack != null) {
            for (int i = 0; i < stack.size(); i++) {
                stackToString.append(stack.get(i));
                // A newline goes only between lines, so stack ["a","b"] with header "C,main,1"
                // gives "C,main,1\na\nb"; a null stack leaves just the header and a newline.
                if (i < (stack.size() - 1)) {
                    stackToString.append("\n");
                }
            }
        }
        return String.format("%s,%s,%d\n%s", className, threadName, threadId, stackToString.toString());
    }

    public ThreadInfo(String className, String threadName, long threadId, List<String> stack) {
        this.className = className;
        this.threadName = threadName;
        this.threadId = threadId;
        this.stack = stack;
    }
}
