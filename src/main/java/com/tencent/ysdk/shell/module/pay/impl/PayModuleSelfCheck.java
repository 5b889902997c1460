/*
 * Two static checks, each logging a configuration error and returning false on failure: the app
 * must hold the internet permission, and the offer id from the configuration must be non-empty.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.Manifest;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/**
 * 支付需要网络权限和OFFER_ID
 */
public class PayModuleSelfCheck extends BaseModuleSelfCheck {
    public static boolean checkPermission() {
        // checkCallingOrSelfPermission also passes when the app itself holds the permission.
        if (YSDKSystem.getInstance().getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            printConfigErrorInfo("AndroidMainfest: pay needs " + Manifest.permission.INTERNET);
            return false;
        }
        return true;
    }

    public static boolean checkSDKConfig() {
        if (YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getOfferId())) {
            printConfigErrorInfo("ysdkconf.ini: OFFER_ID is empty");
            return false;
        }
        return true;
    }
}
