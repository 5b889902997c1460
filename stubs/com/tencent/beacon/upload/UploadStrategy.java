// Stand-in for the third-party statistics SDK's collection switches.
package com.tencent.beacon.upload;

public class UploadStrategy {
    public static boolean IS_COLLECT_MAC = false;
    public static boolean IS_COLLECT_IMEI = false;
    public static boolean IS_PROCESS_INFO = false;
    public static boolean IS_ANDROID_ID = false;
}
