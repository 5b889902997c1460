/*
 * Screen direction values, each carrying the int that val returns; YSDKGame picks one from the
 * Activity's orientation.
 */
package com.tencent.ysdk.shell.framework.common;

/**
 * 游戏屏幕方向：1 横屏，2 竖屏，0 未知
 */
public enum EnumScreenDir {
    SCREEN_UNKNOWN(0),
    SCREEN_LANDSCAPE(1),
    SCREEN_PORTRAIT(2);

    private final int value;

    EnumScreenDir(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
