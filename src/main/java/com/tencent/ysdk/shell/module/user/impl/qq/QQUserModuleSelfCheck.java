/*
 * Checks the configured QQ app id, printing a config error and returning false unless it is a
 * positive decimal number.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/**
 * QQ_APP_ID须为正整数
 */
public class QQUserModuleSelfCheck extends BaseModuleSelfCheck {
    public static boolean checkSDKConfig() {
        String appId = YSDKSystem.getInstance().getQQAppId();
        // Example: 123 passes, while 0123, -5, an empty string or null fail.
        if (appId == null || !appId.matches("[1-9][0-9]*")) {
            printConfigErrorInfo("ysdkconf.ini: QQ_APP_ID must be a positive number");
            return false;
        }
        return true;
    }
}
