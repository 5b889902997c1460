/*
 * Single execute method; an implementation holds the work to run later.
 */
package com.tencent.ysdk.module.stat;

/**
 * 初始化完成后才执行的上报
 */
public interface DelayReport {
    void execute();
}
