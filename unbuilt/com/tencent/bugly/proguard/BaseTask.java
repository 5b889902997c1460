/*
 * Abstract Task base that holds a BugContext and reports itself valid by default.
 */
package com.tencent.bugly.proguard;

public abstract class BaseTask implements Task {

    public final BugContext delegate;

    public BaseTask(BugContext bugContext) {
        this.delegate = bugContext;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
