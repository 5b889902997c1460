/*
 * Holds one snapshot of the wake-up switch, limits, minimum version, the target app's package info
 * and the last recorded wake-up, and decides from them whether a new wake-up is due.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

public class WakeUpTaskParameter {
    private static final String TAG = "YSDK WakeUp parameter";
    private boolean isOpen;
    private int wakeTimes;
    private int wakeRetryTimes;
    private long wakeYybMinVersion;
    private PackageInfo yybPackageInfo;
    private LastWakeUpInfo lastWakeUpInfo;


    public WakeUpTaskParameter(boolean isOpen, int wakeTimes, int wakeRetryTimes, long wakeYybMinVersion, PackageInfo yybPackageInfo, LastWakeUpInfo lastWakeUpInfo) {

        this.isOpen = isOpen;
        this.wakeTimes = wakeTimes;
        this.wakeRetryTimes = wakeRetryTimes;
        this.wakeYybMinVersion = wakeYybMinVersion;
        this.yybPackageInfo = yybPackageInfo;
        this.lastWakeUpInfo = lastWakeUpInfo;
    }

    /**
     * With no prior record the count starts at 0, so the first wake-up stores 1.
     */
    public int getLastWakeCount() {
        return lastWakeUpInfo == null ? 0 : lastWakeUpInfo.getLastWakeCount();
    }

    public int getWakeRetryTimes() {
        return wakeRetryTimes;
    }

    /**
     * Checks, in order, that the switch is on, the target is installed and its version is at least
     * the configured minimum; a failed check logs and returns false. After those checks a wake-up
     * is due if there is no record, if the last wake was not today, or if the count is still under
     * wakeTimes. For example, a count of 3 with wakeTimes 3 still passes when the last wake was
     * yesterday.
     */
    public boolean needWakeUp() {
        Logger.d(TAG, "needWakeUp");
        boolean result = false;
        if (!isOpen) {
            Logger.d(TAG, "wakeup switch close");
        } else if (yybPackageInfo == null) {
            Logger.d(TAG, "my app not install");
        } else {
            long myAppVersionCode;
            // From API 28 the long version code is read; earlier releases offer only the int
            // field.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){

              myAppVersionCode = yybPackageInfo.getLongVersionCode();
            }else{
                myAppVersionCode = yybPackageInfo.versionCode;
            }

            if (myAppVersionCode < wakeYybMinVersion) {
                Logger.d(TAG, "my app version " + myAppVersionCode + " , min version " + wakeYybMinVersion);
            } else {
                if (lastWakeUpInfo == null) result = true;
                else {
                    if (!CommonUtils.isToday(lastWakeUpInfo.getLastWakeTimeStamp())) result = true;
                    if (lastWakeUpInfo.getLastWakeCount() < wakeTimes) result = true;
                }
            }
        }
        return result;
    }
}
