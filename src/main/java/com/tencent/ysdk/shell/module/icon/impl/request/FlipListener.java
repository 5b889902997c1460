/*
 * One no-argument callback; no flip details are passed.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

/**
 * 手机翻转回调：FlipSensorManager 检测到翻转时调用
 */
public interface FlipListener {

    void onFlip();
}
