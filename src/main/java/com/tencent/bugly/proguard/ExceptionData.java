/*
 * Carries one report's device, OS, app and SDK details plus a raw byte payload, as plain mutable
 * fields behind matching setters and getters. The type and app name come in through the
 * constructor, while the creation time and a random UUID are fixed once per instance when it is
 * built. Every other field keeps its default until its setter runs, so a reader sees either an
 * empty string or null, depending on the field.
 */
package com.tencent.bugly.proguard;

import java.util.UUID;

public class ExceptionData {
    /**
     * Plain int codes from 0 to 8; nothing in this class checks that type holds one of them.
     */
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    /**
     * The fields that default to null (channel, osVersion, packageName, deviceModel, aid, buildId)
     * come back as null from their getters until set, unlike the empty-string fields.
     */
    public String channel = null;
    public String manufacturer = "";
    public String model = "";
    public String osName = "";
    public String osVersion = null;
    public String romName = "";
    public String packageName = null;
    public String deviceModel = null;
    public String brand = "";
    public String imei = "";
    public String imsi = "";
    public String androidId = "";
    public String aid = null;
    public String buildId = null;
    /**
     * Both version fields start at 1.0.0 rather than empty, so an unset version still reads as a
     * value.
     */
    public String appVersion = "1.0.0";
    public String sdkVersion = "1.0.0";
    /**
     * Stays at -1 until setDurationMillis is called.
     */
    public long durationMillis = -1;
    public String appName = "";
    public boolean enabled = false;
    /**
     * setData keeps the passed array reference and getData hands back that same reference, so
     * later changes to the array show through.
     */
    public byte[] data = null;
    public final int type;
    /**
     * Taken from the wall clock when the object is built, before the constructor body runs.
     */
    public final long createTime = System.currentTimeMillis();
    /**
     * A fresh random UUID per instance, so two reports with identical fields still differ by uuid.
     */
    public final String uuid = UUID.randomUUID().toString();

    /**
     * The appName given here overwrites the empty-string default; passing null leaves appName
     * null.
     */
    public ExceptionData(int type, String appName) {
        this.type = type;
        this.appName = appName;
    }

    public void setEnabled(boolean lastEnabledState) {
        this.enabled = lastEnabledState;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Stored in the field aid, which getAppId returns.
     */
    public void setAppId(String aid) {
        this.aid = aid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    public int getType() {
        return this.type;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getAppId() {
        return this.aid;
    }

    public String getAndroidId() {
        return this.androidId;
    }

    public void setDurationMillis(long duration) {
        this.durationMillis = duration;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public String getRomName() {
        return this.romName;
    }

    public String getOsName() {
        return this.osName;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getModel() {
        return this.model;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getAppName() {
        return this.appName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getDurationMillis() {
        return this.durationMillis;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getBuildId() {
        return this.buildId;
    }
}
