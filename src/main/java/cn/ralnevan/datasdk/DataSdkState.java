/*
 * Holds process-wide SDK state in static fields: device details, the oaid and stored user id,
 * user, role and package info, and a weak reference to the Context. initDeviceInfo stores the
 * context and then, on a background thread, fills only the still-empty DeviceInfo fields. It then
 * reads the oaid and user id back from SharedPreferences and, if no oaid is stored, waits for the
 * MSA handler to supply and persist one. saveUserId writes a changed user id to the same store.
 * buildLogJson reads all of this state to assemble a log record, falling back to the stored oaid
 * and uid when the live objects lack them.
 */
package cn.ralnevan.datasdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.apm.datasdk.entity.PackageInfo;
import cn.draritro.apm.datasdk.entity.RoleInfo;
import cn.draritro.apm.datasdk.entity.UserInfo;
import cn.draritro.component.tools.device.K3DensityUtils;
import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogIDUtils;
import cn.draritro.component.tools.msa.K3MsaHandler;
import cn.draritro.component.tools.msa.K3MsaInitCallback;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public final class DataSdkState {
    /**
     * Empty until initDeviceInfo loads it from SharedPreferences or the MSA callback supplies it;
     * buildLogJson uses it as the oaid fallback.
     */
    public static String oaid = "";
    /**
     * Loaded by initDeviceInfo and changed by saveUserId; buildLogJson uses it as the uid when
     * userInfo has none.
     */
    public static String userId = "";

    public static UserInfo userInfo;
    public static RoleInfo roleInfo;
    public static DeviceInfo deviceInfo;
    public static PackageInfo packageInfo;
    /**
     * Held weakly so the SDK does not keep an Activity alive after it is gone.
     */
    public static WeakReference<Context> contextRef;

    /**
     * Returns null both before setContext is first called and after the referent is collected, so
     * callers must check the result.
     */
    public static Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public static void setContext(Context context) {
        DataSdkState.contextRef = new WeakReference<>(context);
    }

    //初始化
    public static void initDeviceInfo(final Context context, final boolean isUserAgree) {
        // A null context skips everything, including setContext, so any previously stored context
        // reference stays in place.
        if (null == context) {
            return;
        }
        setContext(context);
        // The work runs on a new thread and the method returns at once, so fields may still be
        // empty right after the call. Each field is filled only if it is empty (strings) or -1
        // (ints), so repeated calls keep existing values and only fill gaps; a call with
        // isUserAgree false followed by one with true fills the consent-gated fields on the second
        // call.
        new Thread() {
            @Override
            public void run() {
                // DeviceInfo is created lazily on the first run; later runs reuse and extend the
                // same object.
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo();
                }
                SdkLog.logDebug("initDeviceInfo. isUserAgree=" + isUserAgree);
                if (TextUtils.isEmpty(deviceInfo.uuid)) {
                    deviceInfo.uuid = K3DeviceHelper.getUUID(context);
                }
                if (TextUtils.isEmpty(deviceInfo.language)) {
                    deviceInfo.language = K3DeviceHelper.language(context);
                }
                if (TextUtils.isEmpty(deviceInfo.country)) {
                    deviceInfo.country = K3DeviceHelper.country(context);
                }
                if (deviceInfo.emulator == -1) {
                    deviceInfo.emulator = K3DeviceHelper.isEmulator() ? 1 : 0;
                }
                if (TextUtils.isEmpty(deviceInfo.gameVersion)) {
                    deviceInfo.gameVersion = K3FileHelper.getGameVersion(context);
                }
                if (TextUtils.isEmpty(deviceInfo.appName)) {
                    deviceInfo.appName = K3FileHelper.getAppName(context);
                }
                if (TextUtils.isEmpty(deviceInfo.cpuAbi)) {
                    deviceInfo.cpuAbi = "" + K3DeviceHelper.cpuAbi();
                }
                if (TextUtils.isEmpty(deviceInfo.cpuCount)) {
                    deviceInfo.cpuCount = "" + K3DeviceHelper.cpuCount();
                }
                if (TextUtils.isEmpty(deviceInfo.cpuFreq)) {
                    deviceInfo.cpuFreq = "" + K3DeviceHelper.cpuFreq();
                }
                // Resolution needs an Activity; with a plain Context it stays empty until a later
                // call passes one. A value such as 1080x2400 is stored as 1080*2400.
                if (context instanceof Activity) {
                    if (TextUtils.isEmpty(deviceInfo.resolution)) {
                        deviceInfo.resolution = K3DensityUtils.getResolutionByFullScreen((Activity) context).replace('x', '*');
                    }
                }
                // Without user agreement the identifiers, root flag and network type below are
                // left untouched.
                if (isUserAgree) {
                    if (TextUtils.isEmpty(deviceInfo.utma)) {
                        deviceInfo.utma = K3DeviceHelper.getUTMA(context);
                    }
                    if (TextUtils.isEmpty(deviceInfo.imei)) {
                        deviceInfo.imei = K3DeviceHelper.getImei(context);
                    }
                    if (TextUtils.isEmpty(deviceInfo.androidId)) {
                        deviceInfo.androidId = K3DeviceHelper.getAndroidDeviceId(context);
                    }
                    if (TextUtils.isEmpty(deviceInfo.serialNumber)) {
                        deviceInfo.serialNumber = K3DeviceHelper.getSerialNumber();
                    }
                    if (TextUtils.isEmpty(deviceInfo.imsi)) {
                        deviceInfo.imsi = K3DeviceHelper.getImsi(context);
                    }
                    if (TextUtils.isEmpty(deviceInfo.simOperator)) {
                        deviceInfo.simOperator = K3DeviceHelper.getSimOperator(context);
                    }
                    if (deviceInfo.rooted == -1) {
                        deviceInfo.rooted = K3DeviceHelper.isRooted() ? 1 : 0;
                    }
                    if (deviceInfo.netType == -1) {
                        deviceInfo.netType = convertNetType(K3DeviceHelper.getNet(context));
                    }
                }
                // Reads the oaid saved under this preference key on an earlier run; a null result
                // becomes empty so the static field never holds null.
                String oaid = K3FileHelper.getStringFromSp(context, "kkk_data", "xxxxxx", "");
                if (null == oaid) {
                    oaid = "";
                }
                DataSdkState.oaid = oaid;
                String userId = K3FileHelper.getStringFromSp(context, "kkk_data", "yyyyyy", "");
                if (null == userId) {
                    userId = "";
                }
                DataSdkState.userId = userId;
                // With no stored oaid, registers an MSA callback that removes itself on success or
                // on error, so it runs at most once.
                if (TextUtils.isEmpty(DataSdkState.oaid)) {
                    K3MsaHandler.get().addCallback(new K3MsaInitCallback() {
                        @Override
                        public void success(String oaid) {
                            // Copies the handler's static oaid field rather than the callback
                            // argument, then persists it so a later initDeviceInfo finds it
                            // without waiting.
                            DataSdkState.oaid = K3MsaHandler.oaid;
                            K3FileHelper.setStringToSp(context, "kkk_data", "xxxxxx", DataSdkState.oaid);
                            K3MsaHandler.get().removeCallback(this);
                        }

                        @Override
                        public void error(int code, String reason) {
                            // Nothing is stored on error; the oaid stays empty and a later
                            // initDeviceInfo call registers a new callback.
                            K3MsaHandler.get().removeCallback(this);
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Does nothing without a live context, with a null or empty id, or when the id equals the
     * current one, which avoids redundant preference writes.
     */
    public static void saveUserId(UserInfo userInfo) {
        if (getContext() != null) {
            if (null != userInfo && !TextUtils.isEmpty(userInfo.userId) && !TextUtils.equals(userId, userInfo.userId)) {
                userId = userInfo.userId;
                K3FileHelper.setStringToSp(getContext(), "kkk_data", "yyyyyy", userId);
            }
        }
    }

    /**
     * Delegates to mapNetType; initDeviceInfo calls this name when storing the network type.
     */
    public static int convertNetType(String netType) {
        return mapNetType(netType);
    }

    /**
     * Maps the helper's network string to a stored code: "1" gives 2, "2" gives 3, "3" gives 1,
     * "5" gives 4; null and any other value, such as "4", give 5.
     */
    public static int mapNetType(String netType) {
        if (netType == null) {
            return 5;
        }
        int result = 5;
        switch (netType) {
            case "1":
                result = 2;
                break;
            case "2":
                result = 3;
                break;
            case "3":
                result = 1;
                break;
            case "5":
                result = 4;
                break;
            default:
        }
        return result;
    }

    /**
     * Builds a record whose extend_data holds uid, version and game_name plus a nested content
     * object. Fields fall back to empty strings, and channel_id to "0", when deviceInfo or
     * packageInfo is not yet set. Any exception is logged and the partly filled object is still
     * returned, never null.
     */
    public static JSONObject buildLogJson(LogEvent event, String content) {
        JSONObject logObject = new JSONObject();
        try {
            JSONObject contentObject = new JSONObject();
            contentObject.put("utma", (deviceInfo != null ? deviceInfo.utma : "") + "");
            contentObject.put("channel_id", packageInfo != null ? String.valueOf(packageInfo.channelId) : "0");
            contentObject.put("game_id", packageInfo != null ? packageInfo.gameId : "");
            contentObject.put("common_version", packageInfo != null ? packageInfo.fuseVersion : "");
            contentObject.put("platform_version", packageInfo != null ? packageInfo.channelVersion : "");
            // 首先检查是否存在 oaid 从设备信息获取
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getOaid())) {
                contentObject.put("oaid", deviceInfo.getOaid());
            } else {
                // 没有的话 从本地存储获取
                contentObject.put("oaid", oaid);
            }
            contentObject.put("content", (content != null ? content : ""));

            JSONObject extendObject = new JSONObject();
            // 首先检查是否存在 uid 从接入的游戏获取
            if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
                extendObject.put("uid", userInfo.userId + "");
            } else {
                // 没有的话 从本地存储获取
                extendObject.put("uid", userId);
            }
            extendObject.put("version", packageInfo != null ? packageInfo.fuseVersion : "");
            extendObject.put("game_name", deviceInfo != null ? deviceInfo.appName : "");
            extendObject.put("content", contentObject);

            // These routing fields are constant for every record; trace_id is the current session
            // id, so records from one session share it.
            logObject.put("org", "gnfx");
            logObject.put("project", "client");
            logObject.put("code_name", "sdk_android");
            logObject.put("log_level", "INFO");
            logObject.put("trace_id", K3LogIDUtils.getSessionID());

            // A null event is reported as LogEvent.INIT; event_name is the constant's name in
            // lower case, so INIT gives init.
            if (null == event) {
                event = LogEvent.INIT;
                logObject.put("event_id", event.getEventId());
                logObject.put("event_name", "" + event.name().toLowerCase(Locale.ROOT));
            } else {
                logObject.put("event_id", event.getEventId());
                logObject.put("event_name", "" + event.name().toLowerCase(Locale.ROOT));
            }

            logObject.put("extend_data", extendObject);

            SdkLog.logDebug("utma=" + (deviceInfo != null ? deviceInfo.utma : ""));
            SdkLog.logDebug("trace_id=" + K3LogIDUtils.getSessionID());

        } catch (Exception e) {
            SdkLog.logError("获取日志参数异常：" + e.getMessage());
            e.printStackTrace();
        }
        return logObject;
    }
}
