// Stand-in for the Bugly crash reporter: keeps what it is given in its static fields.
package com.tencent.bugly.library;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Bugly {

    /** The settings of the last init. */
    public static volatile BuglyBuilder builder;
    public static volatile String userId;
    public static final Map<String, String> userData = new ConcurrentHashMap<String, String>();
    /** Whether each crash type is monitored, by type. */
    public static final Map<Integer, Boolean> crashMonitorAble = new ConcurrentHashMap<Integer, Boolean>();

    /**
     * Only records the builder and its user id; the real init also starts crash monitoring and
     * reporting.
     */
    public static void init(Context context, BuglyBuilder buglyBuilder) {
        builder = buglyBuilder;
        userId = buglyBuilder.userId;
    }

    public static void setCrashMonitorAble(int type, boolean able) {
        crashMonitorAble.put(type, able);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void updateUserId(Context context, String id) {
        userId = id;
    }
}
