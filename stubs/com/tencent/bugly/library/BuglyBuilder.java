// Stand-in for the Bugly crash reporter: its settings, kept as given.
package com.tencent.bugly.library;

import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.upload.UploadHandleListener;

public class BuglyBuilder {

    public final String appId;
    public final String appKey;
    public String uniqueId;
    public String userId;
    public String deviceModel;
    public String appVersion;
    public String appVersionType;
    public String appChannel;
    public BuglyLogLevel logLevel;
    public boolean enableAllThreadStackAnr;
    public boolean enableAllThreadStackCrash;
    public boolean enableCrashProtect;
    public boolean debugMode;
    public String serverHostType;
    public CrashHandleListener crashHandleListener;
    public UploadHandleListener uploadHandleListener;
    public boolean enableRecordAnrMainStack;

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setServerHostType(String serverHostType) {
        this.serverHostType = serverHostType;
    }

    public void setCrashHandleListener(CrashHandleListener listener) {
        this.crashHandleListener = listener;
    }

    public void setUploadHandleListener(UploadHandleListener listener) {
        this.uploadHandleListener = listener;
    }

    public void setEnableRecordAnrMainStack(boolean enable) {
        this.enableRecordAnrMainStack = enable;
    }
}
