/*
 * Keeps crash-reporting settings in public mutable fields that start with fixed defaults, each
 * with a getter and a setter. Most accessors are synchronized on the instance, and many setters
 * return this so that calls can be chained. The app version, channel and app key getters fall back
 * to the AppInfo singleton whenever the local field is null, while the other string getters return
 * null until they are set. A nested ReportPacker can be attached and read back through setConfig
 * and getConfig.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public class CrashConfig {
    /**
     * Eight boolean switches start true and four start false; targetClass, config and the string
     * fields start null, timestamp starts at 0 and logLevel at 31.
     */
    public boolean reportEnabled = true;
    public boolean logEnabled = true;
    public boolean backupEnabled = true;
    public boolean debugEnabled = false;
    public boolean crashEnabled = true;
    public Class<?> targetClass = null;
    public boolean syncEnabled = true;
    public boolean foregroundEnabled = true;
    public boolean anrEnabled = true;
    public boolean nativeEnabled = true;
    public boolean hotfixEnabled = false;
    public int logLevel = 31;
    public boolean deviceInfoEnabled = false;
    public boolean legacyEnabled = false;
    public String appVersion;
    public String processName;
    public String deviceId;
    public String channel;
    public String appKey;
    public String osVersion;
    public long timestamp;
    public ReportPacker config;

    public CrashConfig() {
    }

    /**
     * Synchronized on this instance and returns it, so settings can be chained, for example new
     * CrashConfig().setSyncEnabled(false).setLogEnabled(true).
     */
    public synchronized CrashConfig setSyncEnabled(boolean z) {
        syncEnabled = z;
        return this;
    }

    public synchronized boolean getSyncEnabled() {
        return syncEnabled;
    }

    public synchronized CrashConfig setLogEnabled(boolean z) {
        logEnabled = z;
        return this;
    }

    public synchronized boolean getLogEnabled() {
        return logEnabled;
    }

    public synchronized CrashConfig setAppVersion(String str) {
        appVersion = str;
        return this;
    }

    // Falls back to the value known to AppInfo when none was set.
    public synchronized String getAppVersion() {
        String str = appVersion;
        if (str != null) {
            return str;
        }
        return AppInfo.getInstance().getAppVersion();
    }

    public synchronized CrashConfig setChannel(String str) {
        channel = str;
        return this;
    }

    /**
     * Only null triggers the AppInfo fallback: an empty string set here is returned as is, and
     * passing null to setChannel restores the fallback.
     */
    public synchronized String getChannel() {
        String str = channel;
        if (str != null) {
            return str;
        }
        return AppInfo.getInstance().channel;
    }

    public synchronized CrashConfig setAppKey(String str) {
        appKey = str;
        return this;
    }

    /**
     * Uses the same null-only fallback as getChannel and reads AppInfo's appKey field on each
     * call, so a later change there shows up while no local key is set.
     */
    public synchronized String getAppKey() {
        String str = appKey;
        if (str != null) {
            return str;
        }
        return AppInfo.getInstance().appKey;
    }
    /**
     * Returns void, unlike most setters, so it cannot sit inside a call chain; the same holds for
     * setDebugEnabled, setLegacyEnabled, setForegroundEnabled, setNativeEnabled,
     * setDeviceInfoEnabled and setLogLevel.
     */
    public void setBackupEnabled(boolean z) {
        backupEnabled = z;
    }

    public synchronized boolean getBackupEnabled() {
        return backupEnabled;
    }

    public synchronized CrashConfig setReportEnabled(boolean z) {
        reportEnabled = z;
        return this;
    }

    public synchronized boolean getReportEnabled() {
        return reportEnabled;
    }

    public void setDebugEnabled(boolean z) {
        debugEnabled = z;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public synchronized CrashConfig setCrashEnabled(boolean z) {
        crashEnabled = z;
        return this;
    }

    public synchronized boolean getCrashEnabled() {
        return crashEnabled;
    }

    @Deprecated
    public void setLegacyEnabled(boolean z) {
        legacyEnabled = z;
    }

    public boolean getLegacyEnabled() {
        return legacyEnabled;
    }

    public void setForegroundEnabled(boolean z) {
        foregroundEnabled = z;
    }

    public boolean getForegroundEnabled() {
        return foregroundEnabled;
    }

    public synchronized CrashConfig setAnrEnabled(boolean z) {
        anrEnabled = z;
        return this;
    }

    public synchronized boolean getAnrEnabled() {
        return anrEnabled;
    }

    public synchronized void setNativeEnabled(boolean z) {
        nativeEnabled = z;
    }

    public synchronized boolean getNativeEnabled() {
        return nativeEnabled;
    }

    public synchronized CrashConfig setHotfixEnabled(boolean z) {
        hotfixEnabled = z;
        return this;
    }

    public synchronized boolean getHotfixEnabled() {
        return hotfixEnabled;
    }

    public synchronized void setDeviceInfoEnabled(boolean z) {
        deviceInfoEnabled = z;
    }

    public synchronized boolean getDeviceInfoEnabled() {
        return deviceInfoEnabled;
    }

    public synchronized CrashConfig setTargetClass(Class<?> cls) {
        targetClass = cls;
        return this;
    }

    public synchronized Class<?> getTargetClass() {
        return targetClass;
    }

    public synchronized CrashConfig setOsVersion(String str) {
        osVersion = str;
        return this;
    }

    /**
     * Has no fallback and returns null until setOsVersion is called; getDeviceId and
     * getProcessName behave the same way.
     */
    public synchronized String getOsVersion() {
        return osVersion;
    }

    public synchronized CrashConfig setDeviceId(String str) {
        deviceId = str;
        return this;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized CrashConfig setProcessName(String str) {
        processName = str;
        return this;
    }

    public synchronized String getProcessName() {
        return processName;
    }

    /**
     * Stores any int without checking it; until this is called the level stays at its default of
     * 31.
     */
    public synchronized void setLogLevel(int i) {
        logLevel = i;
    }

    public synchronized int getLogLevel() {
        return logLevel;
    }

    public synchronized CrashConfig setTimestamp(long j) {
        timestamp = j;
        return this;
    }

    /**
     * Reads 0 until setTimestamp stores a value.
     */
    public synchronized long getTimestamp() {
        return timestamp;
    }

    public synchronized CrashConfig setConfig(ReportPacker reportPacker) {
        config = reportPacker;
        return this;
    }

    public synchronized ReportPacker getConfig() {
        return config;
    }

    /**
     * A static nested class, so it can be created without a CrashConfig; its int type codes run
     * from 0 to 7, then 100 and 100000.
     */
    public static class ReportPacker {
        public static final int TYPE_ZERO = 0;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        public static final int TYPE_FOUR = 4;
        public static final int TYPE_FIVE = 5;
        public static final int TYPE_SIX = 6;
        public static final int TYPE_SEVEN = 7;
        public static final int TYPE_100 = 100;
        public static final int TYPE_100000 = 100000;

        public synchronized byte[] packToBytes(int i, String str, String str2, String str3) {
            return null;
        }

        public synchronized Map<String, String> packToMap(int i, String str, String str2, String str3) {
            return null;
        }
    }

}
