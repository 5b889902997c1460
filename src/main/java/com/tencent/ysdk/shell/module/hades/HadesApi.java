/*
 * Every entry point only writes a debug log under its tag. getInstance logs the offered dex name
 * and md5 and does nothing with the url.
 */
package com.tencent.ysdk.shell.module.hades;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * 远程安全组件的入口：本包不下载也不加载远程代码，只记录收到的配置
 */
public class HadesApi {
    private static final String TAG = "YSDK_HADES";

    public static void startSCFPSDK() {
        Logger.d(TAG, "no remote component in this build");
    }

    public static void checkEnv() {
        Logger.d(TAG, "checkEnv");
    }

    public static void getInstance(String url, String md5, String mainDexName) {
        Logger.d(TAG, "remote component offered, not loaded: " + mainDexName + " " + md5);
    }
}
