// Stand-in for the Android_CN_OAID library: hands over the device's OAID, the one kept by standin.DeviceIds.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

import standin.DeviceIds;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetComplete(DeviceIds.get(context, "oaid"));
    }
}
