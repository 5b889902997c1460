/*
 * Singleton that owns two worker threads: one drains realTimeQueue for immediate sends, and the
 * other drains logQueue for log writes, flushes and uploads. Both threads start in the
 * constructor, so the first getInstance call spawns them. init then validates the config, applies
 * meta-data overrides to DataReporter, restores consent from shared preferences, fills
 * DataSdkState, enables the real-time thread and initializes the log thread. Producers push onto a
 * queue and call wakeUp on the matching thread. sendRealTime and addLog enforce size caps, while
 * flush and upload entries are always queued; onDestroy stops both threads.
 */
package cn.ralnevan.datasdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.apm.datasdk.entity.LogModelType;
import cn.draritro.apm.datasdk.entity.RoleInfo;
import cn.draritro.apm.datasdk.entity.UserInfo;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.packagepm.K3PackageManager;

import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description 核心类 负责管理各个子线程的创建
 */

public class DataSdkCore {

    public static DataSdkCore instance; // 单例
    public RealTimeSendThread realTimeThread; // 实时发送线程
    /**
     * Handed to RealTimeSendThread in the constructor, so both sides share this instance. Being
     * concurrent, it accepts adds from any calling thread.
     */
    public final ConcurrentLinkedQueue<RealTimeSendModel> realTimeQueue = new ConcurrentLinkedQueue<>(); // 实时发送线程队列
    public LogThread logThread; // 日志发送线程
    public final ConcurrentLinkedQueue<LogEntry> logQueue = new ConcurrentLinkedQueue<>(); // 日志发送线程队列

    /**
     * Checked in sendRealTime before each add. ConcurrentLinkedQueue.size walks the whole queue,
     * so each check costs time linear in its length.
     */
    public int realTimeQueueLimit = 500; // 实时发送线程队列最大容量
    /**
     * Applies only to WRITE entries from addLog; UPLOAD, FLUSH and FLUSH_UPLOAD entries are added
     * without checking it.
     */
    public int logQueueLimit = 200; // 日志发送线程队列最大容量

    /**
     * Loaded from shared preferences in init.
     */
    public boolean userAgreed = false; // 用户是否同意隐私协议

    public static synchronized DataSdkCore getInstance() {
        if (instance == null) {
            instance = new DataSdkCore();
        }

        return instance;
    }

    public DataSdkCore() {
        // Threads start here, before init. The real-time thread is only enabled in init, and
        // logThread.init later supplies its context and package info.
        realTimeThread = new RealTimeSendThread(realTimeQueue);
        realTimeThread.setName("realtime-send-thread");
        realTimeThread.start();

        logThread = new LogThread(logQueue);
        logThread.setName("log-thread");
        logThread.start();
    }

    public void init(K3DataConfig config) {
        SdkLog.logVerbose("dataSdk init", true);

        if (config == null) {
            SdkLog.logError("dataSdk init fail, cause K3DataConfig is null");
            return;
        }

        if (config.context == null) {
            SdkLog.logError("dataSdk init fail, cause K3DataConfig.context is null");
            return;
        }

        if (config.packageInfo == null) {
            SdkLog.logError("dataSdk init fail, cause K3DataConfig.packageInfo is null");
            return;
        }

        // All three ids are required; fetchRemoteConfig and the event rows read gameId,
        // channelName and packageId from this package info.
        if (TextUtils.isEmpty(config.packageInfo.gameId) ||
                TextUtils.isEmpty(config.packageInfo.channelName) ||
                TextUtils.isEmpty(config.packageInfo.packageId)) {

            SdkLog.logError("dataSdk init fail, cause gameId|channelName|packageId is empty");
            return;
        }

        // 设置日志输出开关
        SdkLog.setConfig(config.debug, config.debugTag);

        // Meta-data values replace DataReporter's built-in host and key only when non-empty.
        String host = K3PackageManager.getStringFromMetaData(config.context, "K3_DATA_HOST");
        if (!TextUtils.isEmpty(host)) {
            DataReporter.host = host;
        }
        String publicKey = K3PackageManager.getStringFromMetaData(config.context, "K3_DATA_PUBLIC_KEY");
        if (!TextUtils.isEmpty(publicKey)) {
            DataReporter.publicKey = publicKey;
        }

        // 读取是否同意隐私协议
        boolean isAgree = K3FileHelper.getBoolFromSp(config.context, "kkk_data", "zzzzzz");
        userAgreed = isAgree;

        // 生成device
        DataSdkState.initDeviceInfo(config.context, isAgree);

        // 记录包信息
        DataSdkState.packageInfo = config.packageInfo;

        // 开启实时发送线程
        realTimeThread.enable();

        // 初始化日志线程
        logThread.init(config.context, config.packageInfo);
    }

    public void onDestroy() {
        SdkLog.logVerbose("dataSdk onDestroy", true);

        realTimeThread.cancel();

        logThread.shutdown();
    }

    /**
     * 日志打点
     */
    public void uploadLog(LogEvent event) {
        SdkLog.logVerbose("dataSdk uploadLog " + (event != null ? event.name().toLowerCase(Locale.getDefault()) : ""), true);
        logQueue.add(new LogEntry(LogModelType.UPLOAD, "", event));
        logThread.wakeUp();
    }

    public void onUserAgreed(Activity activity) {
        SdkLog.logVerbose("dataSdk onUserAgreed", true);

        // 记录已同意隐私协议
        if (!userAgreed) {
            // Consent is written only when init read false; initDeviceInfo runs again either way,
            // with consent passed as true.
            K3FileHelper.setBoolToSp(activity, "kkk_data", "zzzzzz", true);
        }

        // 生成设备id
        DataSdkState.initDeviceInfo(activity, true);
    }

    /**
     * 实时发送数据
     */
    public void sendRealTime(RealTimeSendModel model) {
        SdkLog.logDebug("dataSdk send");

        if (model == null) {
            SdkLog.logError("send传入参数不能为空");
            return;
        }

        // 超过最大容量后，丢弃发送
        if (realTimeQueue.size() < realTimeQueueLimit) {
            realTimeQueue.add(model);
        } else {
            SdkLog.logError("超出实时发送缓存队列最大容量" + realTimeQueueLimit + "，丢弃该发送数据");
        }

        // wakeUp runs even when the model was dropped for exceeding the limit.
        realTimeThread.wakeUp();
    }

    /**
     * 缓存日志
     */
    public void addLog(String log) {

        if (log == null) {
            SdkLog.logError("addLog传入参数不能为空");
            return;
        }

        // 超过最大容量后，丢弃日志
        if (logQueue.size() < logQueueLimit) {
            logQueue.add(new LogEntry(LogModelType.WRITE, log));
        } else {
            SdkLog.logError("超出日志缓存队列最大容量" + logQueueLimit + "，丢弃该日志");
        }

        logThread.wakeUp();
    }

    public void flushLog() {
        SdkLog.logVerbose("dataSdk flushLog", true);
        // Flush markers are added without the logQueueLimit check.
        logQueue.add(new LogEntry(LogModelType.FLUSH));
        logThread.wakeUp();
    }

    /**
     * 刷新日志并上传
     */
    public void flushAndUploadLog(LogEvent event) {
        SdkLog.logVerbose("dataSdk flushAndUploadLog " + (event != null ? event.name().toLowerCase(Locale.getDefault()) : ""), true);
        logQueue.add(new LogEntry(LogModelType.FLUSH_UPLOAD, "", event));
        logThread.wakeUp();
    }

    public void setUserInfo(UserInfo info) {
        DataSdkState.userInfo = info;

        // Kept in memory for buildEventParams and also persisted through DataSdkState.saveUserId.
        DataSdkState.saveUserId(info);
    }

    public void setRoleInfo(RoleInfo info) {
        // Read by buildEventParams on each report; it is not persisted here.
        DataSdkState.roleInfo = info;
    }

}
