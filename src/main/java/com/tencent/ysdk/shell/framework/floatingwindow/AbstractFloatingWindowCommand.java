/*
 * Base for floating-window commands. The type is fixed at construction, and execute runs the
 * subclass's executeWithTryCatch, logging any exception so that a failed command never propagates
 * to whoever dispatches it.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import com.tencent.ysdk.shell.libware.file.Logger;

public abstract class AbstractFloatingWindowCommand implements IShowFloatingWindowCommand {
    private final int mType;

    public AbstractFloatingWindowCommand(int type) {
        mType = type;
    }

    @Override
    public void execute() {
        try {
            executeWithTryCatch();
        } catch (Exception e) {
            Logger.e("FloatingWindow", e);
        }
    }

    @Override
    public int getFloatingWindowType() {
        return mType;
    }

    protected abstract void executeWithTryCatch();
}
