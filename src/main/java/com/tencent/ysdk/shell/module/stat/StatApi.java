/*
 * Forwards statistics calls to the module that ModuleManager has registered under the name "stat",
 * as long as it implements StatInterface. That module is looked up on first use and cached in the
 * singleton. Until it is found, each call tries the lookup again, and the instance methods return
 * false, do nothing, or give "". The static helpers read device values directly (QImei, serial
 * number, whether YYBUtils finds an installed package) and fall back to defaults when the call
 * throws.
 */
package com.tencent.ysdk.shell.module.stat;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.apk.YYBUtils;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

import java.util.Map;

@YSDKSupportVersion("1.0.0")
public class StatApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StatApi instance;
    /**
     * Stays null until a stat module is found.
     */
    private StatInterface statInterfaceImp;

    private StatApi() {

    }

    public static StatApi getInstance() {
        if (instance == null) {
            synchronized (StatApi.class) {
                if (instance == null) {
                    instance = new StatApi();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the module's result, or false when no stat module is available.
     */
    public boolean reportEvent(String eventName,
                               boolean isSucceed, long elapse,
                               long size, Map<String, String> commonParams,
                               Map<String, String> eventParams, boolean isRealTime) {

        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (null != statInterface) {
            return statInterface.reportEvent(eventName, isSucceed, elapse, size, commonParams, eventParams, isRealTime);
        }
        return false;
    }

    public void reportEvent(String eventName, Map<String, String> params, boolean isRealTime) {
        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (null != statInterface) {
            statInterface.reportEvent(eventName, params, isRealTime);
        }
    }

    public String getIMEI() {
        String imei = "";
        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (null != statInterface) {
            imei = statInterface.getIMEI();
        }

        // Whatever ckIsEmpty judges empty is returned as "".
        if (YSDKTextUtils.ckIsEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * Any Exception from DeviceUtils is swallowed and "" is returned.
     */
    public static String getQImei() {
        String qImei = "";
        try {
            qImei = DeviceUtils.getQImei();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qImei;
    }


    public static String getSN() {
        String sn = "";
        try {
            // If reading Build.SERIAL throws, "" is returned.
            sn = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * Returns "1" when YYBUtils returns package info and "0" when it returns null. Any Throwable
     * also gives "0" and is reported through StatHelper.
     */
    public static String getYYBInstallState() {
        String ret = String.valueOf(0);
        try {
            PackageInfo yybInfo = YYBUtils.getInstalledYYBInfo();
            if (yybInfo != null) {
                ret = String.valueOf(1);
            }
        } catch (Throwable t) {
            StatHelper.reportStatError(null, t);
        }
        return ret;
    }

    private StatInterface getOrLoadStatInnerInterface() {
        if (null != statInterfaceImp) {
            return statInterfaceImp;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (null != moduleManager) {
            Module statModule = moduleManager.getModuleByName("stat");
            // instanceof is false for null, so a missing module leaves the cache null and the next
            // call looks again.
            if (statModule instanceof StatInterface) {
                statInterfaceImp = (StatInterface) statModule;
            }
        }

        return statInterfaceImp;
    }

    /**
     * @param isPermissionOpen  用户是否同意隐私声明
     */
    public void switchBeaconStrategy(boolean isPermissionOpen) {

        // Does nothing when no stat module is available.
        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (null != statInterface) {
            statInterface.switchBeaconStrategy(isPermissionOpen);
        }
    }

}
