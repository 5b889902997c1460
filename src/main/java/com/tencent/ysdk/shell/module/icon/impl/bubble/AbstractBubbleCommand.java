/*
 * Template for bubble commands: execute asks the subclass whether to intercept and runs
 * executeInner only when the answer is false.
 */
package com.tencent.ysdk.shell.module.icon.impl.bubble;

import com.tencent.ysdk.module.icon.IBubbleCommand;

/**
 * 气泡命令：未被拦截时才执行
 */
public abstract class AbstractBubbleCommand implements IBubbleCommand {
    @Override
    public void execute() {
        if (!interceptBubble()) {
            executeInner();
        }
    }

    protected abstract boolean interceptBubble();

    protected abstract void executeInner();
}
