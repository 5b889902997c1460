/*
 * Holds a wake lock's binder token, flags and tag. toJson adds only the flags to the base JSON,
 * and logs a failure instead of throwing it.
 */
package com.tencent.bugly.proguard;

import android.os.IBinder;

import com.tencent.rmonitor.common.logger.Logger;

import org.json.JSONObject;

public final class WakeLockInfo extends BaseBean {
    public static final String TAG = "WakeLockInfo";

    public IBinder token;
    public int flags;
    public String tag;

    @Override
    public JSONObject toJson(long maxLength) {
        JSONObject json = super.toJson(maxLength);
        try {
            json.put("flags", flags);
        } catch (Throwable e) {
            Logger.INSTANCE.exception(TAG, e);
        }
        return json;
    }
}
