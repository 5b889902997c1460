/*
 * Contract for reading, setting, clearing and saving a device id, plus a store version and a
 * flush.
 */
package cn.ralnevan.datasdk;

public interface IDataStore {

    String getDeviceId();

    void setDeviceId(String deviceId);

    void setDeviceIdWithType(String deviceId, int position);

    void clearDeviceId();

    void saveDeviceId(String deviceId);

    int getStoreVersion();

    void flushStore();
}
