/*
 * Static helpers that collect device facts as org.json values for H5 pages. They cover storage
 * sizes, network details including QIMEI identifiers, and the locally installed packages. Each
 * method catches its own exceptions and returns whatever it built so far, so callers may get a
 * partial or empty result instead of an error.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.apk.LocalApkInfo;
import com.tencent.ysdk.shell.libware.device.APN;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.NetInfo;
import com.tencent.ysdk.shell.libware.file.ExternalStorage;
import com.tencent.ysdk.shell.libware.file.FileUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5 的一些常用接口所需要的信息
 * 包括 存储信息，网络信息，包名等
 */

class YYBJsBridgeHelper {

    static JSONObject getStorageInfo() {

        JSONObject storage = new JSONObject();
        try {
            long memAvaiableSize = DeviceUtils.getAvailableInternalMemorySize();
            long memTotalSize = DeviceUtils.getTotalInternalMemorySize();
            boolean internalSdcardFlag = false;
            boolean externalSdcardFlag = false;

            // The built-in card counts when a writable SD card exists that is not emulated, or
            // when external storage is larger in total than internal storage.
            if ((FileUtil.isSDCardExistAndCanWrite()
                    && !DeviceUtils.isSdCardEmulated())
                    || DeviceUtils.getTotalExternalMemorySize()
                    > memTotalSize) {
                internalSdcardFlag = true;
            }

            if (ExternalStorage.getExternalSDCardPaths().size() > 0) {
                externalSdcardFlag = true;
            }
            storage.put("availableInternalStorage", memAvaiableSize);
            storage.put("totalInternalStorage", memTotalSize);
            // With no card found, both external fields are 0. Otherwise the sizes are summed; for
            // example, 32 GB of primary external storage plus a 64 GB removable card gives
            // totalExternalStorage 96 GB's worth of bytes.
            if (!internalSdcardFlag && !externalSdcardFlag) {
                storage.put("availableExternalStorage", 0);
                storage.put("totalExternalStorage", 0);
            } else {
                long sdAvailableSize = 0;
                long sdTotalSize = 0;
                if (internalSdcardFlag) {
                    sdAvailableSize += DeviceUtils.getAvailableExternalMemorySize();
                    sdTotalSize += DeviceUtils.getTotalExternalMemorySize();
                }
                if (externalSdcardFlag) {
                    sdAvailableSize += ExternalStorage
                            .getAvailableExternalSdCardSize();
                    sdTotalSize += ExternalStorage
                            .getTotalExternalSdCardSize();
                }
                storage.put("availableExternalStorage", sdAvailableSize);
                storage.put("totalExternalStorage", sdTotalSize);
            }
        } catch (Exception ignored) {
        }
        return storage;
    }

    static JSONObject getNetInfo(Context context) {
        JSONObject netJson = new JSONObject();
        NetInfo netInfo = APNUtil.getNetInfo(context);

        // When the APN is still UN_DETECT, a network refresh is requested. The fields below are
        // still read from the netInfo obtained above.
        if (netInfo.apn == APN.UN_DETECT) {
            APNUtil.refreshNetwork(context);
        }
        try {
            netJson.put("apn", netInfo.apn);
            // The boolean is sent as 1 or 0.
            netJson.put("isWap", netInfo.isWap ? 1 : 0);
            netJson.put("groupNetType", APNUtil.getGroupNetType(context));
            netJson.put("networkOperator", netInfo.networkOperator);
            netJson.put("networkType", netInfo.networkType);
            netJson.put("wifiBssid", netInfo.bssid);
            netJson.put("qimei", UserAction.getQIMEI());
            netJson.put("qimei36", DeviceUtils.getQImei36());
        } catch (Exception ignored) {
        }

        return netJson;
    }


    static JSONArray getApkListInfo(Context context) {
        JSONArray localApkList = new JSONArray();
        APKListUtils apkListUtils = new APKListUtils(context);
        List<LocalApkInfo> apkInfos;
        apkInfos = apkListUtils.getLocalApkInfos(context);
        // A null or empty list yields an empty array. A package whose fields fail to serialize is
        // skipped, and the others are still added.
        if (apkInfos != null && apkInfos.size() > 0) {
            for (LocalApkInfo localApkInfo : apkInfos) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("packageName", localApkInfo.mPackageName);
                    jsonObject.put("versionCode", localApkInfo.mVersionCode);
                    jsonObject.put("versionName", localApkInfo.mVersionName);
                    localApkList.put(jsonObject);
                } catch (Exception ignored) {
                }
            }
        }
        return localApkList;
    }


}
