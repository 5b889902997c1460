package cn.draritro.component.tools.setting;

import android.app.Activity;
import android.content.Context;

import cn.draritro.component.tools.file.SharedPrefsHelper;

public final class K3Host {
    public static final int HOST_DEMO = 1;  // demo 服
    public static final int HOST_ONLINE = 2; // 线上 服
    public static final int HOST_MAJIA = 3;  // 马甲服
    public static final int HOST_TEST = 4;  // 测试 服
    /**
     * Shared mutable switch with no synchronization; starts at 0, which none of the HOST_
     * constants use.
     */
    public static int ipModel = 0;
    /** The server's public key given by a setting; when set it stands for the built-in keys. */
    public static String publicKey;
    private K3Host() {}
    public static int getHost(Context context) {
        // HOST_ONLINE is the result when nothing has been saved yet.
        return SharedPrefsHelper.getInt(context, "host", "host",HOST_ONLINE);
    }

    public static void setHost(Activity activity, int host) {
        SharedPrefsHelper.saveInt(activity, "host", "host", host);
    }
}
