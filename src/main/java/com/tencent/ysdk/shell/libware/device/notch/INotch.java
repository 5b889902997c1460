/*
 * Implementations receive a Context and return a NotchInfo for the current screen.
 */
package com.tencent.ysdk.shell.libware.device.notch;

import android.content.Context;

/**
 * 挖孔屏适配：各机型实现，返回当前屏幕的挖孔屏信息
 */
public interface INotch {

    NotchInfo getNotchInfo(Context context);
}
