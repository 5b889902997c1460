package cn.ralnevan.datasdk;

import android.app.Activity;

import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.apm.datasdk.entity.RoleInfo;
import cn.draritro.apm.datasdk.entity.UserInfo;

/**
 * Static facade over the shared core; every call is a no-op while the core reference is null.
 */
public final class K3DataClient {

    /**
     * Filled once at class load from the core's getInstance; each method below checks it for null
     * before delegating.
     */
    public static DataSdkCore core = DataSdkCore.getInstance();


    //获取版本信息
    public static String getVersion() {
        // Fixed string reported as the SDK version; it is not read from the package.
        return "2.0.0";
    }

    /**
     * initialize sdk
     *
     * @param config config
     */
    public static void init(K3DataConfig config) {
        if (null != core) {
            core.init(config);
        }
    }

    /**
     * update role info
     *
     * @param roleInfo role information
     */
    public static void updateRoleInfo(RoleInfo roleInfo) {
        if (null != core) {
            core.setRoleInfo(roleInfo);
        }
    }

    /**
     * update user info
     *
     * @param info User information
     */
    public static void updateUserInfo(UserInfo info) {
        if (null != core) {
            core.setUserInfo(info);
        }
    }

    /**
     * user authorization
     *
     * @param context current activity
     */
    public static void onUserAgreed(Activity context) {
        if (null != core) {
            core.onUserAgreed(context);
        }
    }

    /**
     * add a log entry
     */
    public static void addLog(String content) {
        if (null != core) {
            core.addLog(content);
        }
    }

    /**
     * upload a log event
     */
    public static void uploadLog(LogEvent logEvent) {
        if (null != core) {
            core.uploadLog(logEvent);
        }
    }

    /**
     * flush the stored logs and upload a log event
     */
    public static void flushAndUploadLog(LogEvent logEvent) {
        if (null != core) {
            core.flushAndUploadLog(logEvent);
        }
    }

    /**
     * flush the stored logs
     */
    public static void flushLog() {
        if (null != core) {
            core.flushLog();
        }
    }

    /**
     * release resources
     */
    public static void onDestroy() {
        if (null != core) {
            core.onDestroy();
        }
    }

    /**
     * real-time report
     * */
    public static void send(RealTimeSendModel model) {
        if (null != core) {
            core.sendRealTime(model);
        }
    }
}
