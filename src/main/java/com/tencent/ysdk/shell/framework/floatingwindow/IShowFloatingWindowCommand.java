/*
 * Contract for a display command that reports which window type it shows.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * 悬浮窗显示命令，类型：1 悬浮球，2 消息盒子，3 广告
 */
public interface IShowFloatingWindowCommand {
    void execute();

    int getFloatingWindowType();
}
