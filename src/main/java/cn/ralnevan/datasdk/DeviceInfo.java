/*
 * Plain mutable holder whose public fields are filled directly by its collector; the strings stay
 * null until set.
 */
package cn.ralnevan.datasdk;

/**
 * The device facts DataSdkState collects once and DataReporter sends with each event; the int
 * flags stay -1 until collected.
 */
public class DeviceInfo {
    public String uuid;
    public String language;
    public String country;
    public String gameVersion;
    public String appName;
    public String cpuAbi;
    public String cpuCount;
    public String cpuFreq;
    public String ram;
    public String resolution;
    public String utma;
    public String imei;
    public String androidId;
    public String serialNumber;
    public String imsi;
    public String simOperator;
    public int emulator = -1;
    public int rooted = -1;
    public int netType = -1;

    /**
     * The oaid is not stored here; it is read from DataSdkState's static field on each call, so
     * later updates show at once.
     */
    public String getOaid() {
        return DataSdkState.oaid;
    }
}
