/*
 * Holds only a public log tag constant for the full-screen picture feature.
 */
package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

/**
 * 全屏看图扩展
 */
public class FullScreenPic {
    public static final String TAG = "FullScreenPic";
}
