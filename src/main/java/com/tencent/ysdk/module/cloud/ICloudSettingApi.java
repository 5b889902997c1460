/*
 * Declares three operations: pulling cloud settings for an int scene, reading the string from
 * getSoMd5, and logging every config entry.
 */
package com.tencent.ysdk.module.cloud;

public interface ICloudSettingApi {
    void pullCloudSettings(int scene);

    String getSoMd5();

    void printAllConfig();
}
