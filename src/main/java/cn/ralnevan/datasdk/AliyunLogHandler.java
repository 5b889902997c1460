/*
 * Buffers log text in a shared native store and uploads it through the Aliyun SLS producer client.
 * initWith prepares the store directory and asks DataReporter for remote config; the
 * ResultListener then builds or refreshes the producer through resetSecurityToken, or schedules a
 * retry of the fetch. enqueue writes WRITE entries, flushes the store when asked or when the
 * estimated size passes a threshold, and calls sendPacket for uploads. sendPacket reads the
 * store's file, cuts it into chunks and adds each as one log. The producer callback counts
 * confirmed chunks; when all are done it calls flushStore, clears the sending flag and replays any
 * parked event.
 */
package cn.ralnevan.datasdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.apm.datasdk.datacenter.DataCenterEventAgent;
import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.apm.datasdk.entity.LogModelType;
import cn.draritro.apm.datasdk.entity.PackageInfo;
import cn.draritro.apm.datasdk.protocol.ProtocolNativeImpl;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class AliyunLogHandler implements IDataInitializer {

    public Context context;
    public PackageInfo packageInfo;
    public String packetDirPath;
    public LogProducerConfig producerConfig;
    public LogProducerClient producerClient;
    public StringHolder config;
    /**
     * Compared against the pendingBytes estimate, not a real size: 102,400.
     */
    public final int flushThreshold = 1024 * 100; //日志达到100kb后flush
    /**
     * Compared against packetStorage.getStoreVersion() after a flush; above 20,971,520 an upload
     * is forced.
     */
    public final int maxCacheBytes = 1024 * 1024 * 20; //日志缓存最大20M，超过后上传
    /**
     * Number of characters per chunk in sendPacket (409,600), not bytes.
     */
    public final int sendChunkSize = 1024 * 400; //发送大小
    /**
     * Set to false on an unauthorized or invalid-parameter result and back to true on any OK
     * result, so a burst of failing callbacks starts only one immediate config fetch.
     */
    public volatile boolean sendEnabled; // 鉴权失败时是否允许重新获取token
    /**
     * Delayed retries made since the last scheduleSend(false); capped at 3.
     */
    public int retryCount;
    public IDataStore packetStorage;
    public ResultListener tokenCallback;

    /**
     * Rough size estimate of text written since the last flush, counted as 3 per character; reset
     * to 0 only when a flush actually runs.
     */
    public int pendingBytes;
    /**
     * True from the start of chunking until every chunk is confirmed; while set, flushes are
     * skipped and new sends are parked.
     */
    public volatile boolean sending;
    /**
     * Chunks of the current send not yet confirmed by the producer callback.
     */
    public volatile int pendingPackets;

    /**
     * Only the latest parked event is kept; a later park overwrites an earlier one. It is replayed
     * after the producer is built or after a send completes.
     */
    public volatile LogEvent pendingEvent; // 等待发送的日志事件

    public AliyunLogHandler() {
        this.packetStorage = ProtocolNativeImpl.getInstance();
        this.pendingBytes = 0;
        this.sending = false;
        this.pendingPackets = 0;
        this.sendEnabled = true;
        this.retryCount = 0;
    }


    @Override
    public void initWith(Context context, PackageInfo packageInfo) {
        // On null input nothing is set and no config fetch starts, so sendPacket keeps parking
        // events because producerClient stays null.
        if (context == null || packageInfo == null) {
            return;
        }

        this.context = context;
        this.packageInfo = packageInfo;
        this.packetDirPath = context.getFilesDir().getAbsolutePath() + "/k3log";
        SdkLog.logDebug("HandleLogAction init. packetDirPath：" + packetDirPath);
        final File pathFile = new File(packetDirPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        // The directory is created above before the shared store is pointed at it.
        packetStorage.setDeviceIdWithType(packetDirPath, 41943040);
        packetStorage.setDeviceId("runlog");
        // A success with a holder goes to resetSecurityToken; anything else starts the delayed
        // retry path.
        tokenCallback = new ResultListener() {
            @Override
            public void onResult(boolean success, StringHolder msg) {
                if (success && msg != null) {
                    resetSecurityToken(msg); // 更新token，必要时初始化阿里云SDK
                } else {
                    scheduleSend(true); // 远程固化，失败需要重新调度
                }
            }
        };
        scheduleSend(false);
    }

    /**
     * Retry path posts the fetch on the main looper after 10 s, at most 3 times; after a third
     * failed retry, a fourth failure does nothing until a scheduleSend(false), such as the one
     * from the producer callback, resets the counter. The non-retry path fetches at once on the
     * calling thread.
     */
    public final void scheduleSend(boolean isRetry) {
        if (isRetry) {
            if (retryCount < 3) {
                retryCount++;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DataReporter.fetchRemoteConfig(packageInfo, tokenCallback); // 远程固化
                    }
                }, 10000);
            }
        } else {
            retryCount = 0;
            DataReporter.fetchRemoteConfig(packageInfo, tokenCallback); // 远程固化
        }
    }

    @Override
    public void release() {
        DataCenterEventAgent.onDestroy();
    }

    /**
     * Steps run in the order write, flush, upload, so a FLUSH_UPLOAD entry uploads what was just
     * flushed.
     */
    @Override
    public void enqueue(LogEntry model) {
        if (model == null) {
            return;
        }

        // 首先写入日志
        if (model.type == LogModelType.WRITE) {
            packetStorage.saveDeviceId(model.content);
            // Example: a 40,000-character WRITE adds 120,000, which passes 102,400, so that plain
            // write also triggers a flush.
            pendingBytes += model.content.length() * 3;
        }

        // 然后看是否需要flush
        boolean isNeedUpload = false;
        if (model.type == LogModelType.FLUSH || model.type == LogModelType.FLUSH_UPLOAD || pendingBytes > flushThreshold) {
            SdkLog.logDebug("刷新日志");
            // While a send is in progress the flush is skipped and pendingBytes keeps growing, so
            // the next entry tries the flush again.
            if (!sending) {
                packetStorage.clearDeviceId();
                pendingBytes = 0;
                // A store above the cap forces an upload even for a plain WRITE, tagged REACH_MAX
                // unless the caller supplied an event.
                if (packetStorage.getStoreVersion() > maxCacheBytes) {
                    isNeedUpload = true;
                    if (model.event == null) {
                        model.event = LogEvent.REACH_MAX;
                    }
                }
            }
        }
        if (model.type == LogModelType.UPLOAD || model.type == LogModelType.FLUSH_UPLOAD || isNeedUpload) {
            SdkLog.logDebug("上传日志");
            sendPacket(model.event);
        }
    }

    /**
     * Each early return before sending is set leaves the flag clear, so a later call can try
     * again.
     */
    public final void sendPacket(LogEvent event) {
        boolean isInit = producerClient != null;
        if (!isInit) {
            SdkLog.logDebug("阿里云SDK未初始化，待初始化后再发送日志包");
            // 阿里云SDK未初始化，先保存事件，初始化后再发送
            pendingEvent = event;
            return;
        }

        SdkLog.logDebug("sendPacketLog");

        // The value from getDeviceId is used as the path of the file to upload.
        final String logPath = packetStorage.getDeviceId();
        if (logPath == null || logPath.isEmpty()) {
            SdkLog.logDebug("sendPacketLog fail, logPath return empty");
            return;
        }
        final File logFile = new File(logPath);
        if (!logFile.exists() || !logFile.isFile()) {
            SdkLog.logDebug("sendPacketLog fail, logFile not exist or is not file");
            return;
        }

        // Only one send runs at a time; the event is parked and replayed by the producer callback
        // once all chunks are confirmed.
        if (sending) {
            SdkLog.logDebug("sendPacketLog fail, cause sending, Waiting for the next send");
            pendingEvent = event;
            return;
        }
        // Set before reading the file; each failure below clears it again, otherwise every later
        // send would be parked and never run.
        sending = true;

        // 读取文件，避免单次发送上限限制，内容可能很长
        String logContent;
        try {
            logContent = readFile(logFile);
        } catch (Exception e) {
            SdkLog.logError("读取日志文件异常：" + e.getMessage());
            sending = false;
            return;
        }

        if (logContent.isEmpty()) {
            SdkLog.logDebug("sendPacketLog fail, logFile is empty");
            sending = false;
            return;
        }

        // Ceiling division. Example: 1,000,000 characters / 409,600 is 2 remainder 180,800, so 3
        // batches.
        int batchCount = logContent.length() % sendChunkSize == 0 ? logContent.length() / sendChunkSize : logContent.length() / sendChunkSize + 1;
        // Set before any chunk is added so the callback's countdown reaches exactly zero after the
        // last chunk.
        pendingPackets = batchCount;
        int begin = 0;
        int end = 0;
        // i is advanced inside the end expression. Trace for 1,000,000 characters: batch 1 is 0 to
        // 409,600, batch 2 is 409,600 to 819,200, and batch 3 ends at the full length, so the last
        // batch always takes the remainder.
        for (int i = 0; i < batchCount; ) {
            begin = i == 0 ? 0 : end;
            end = (++i == batchCount) ? logContent.length() : end + sendChunkSize;

            SdkLog.logDebug("分批发送，第 " + (i) + " 批，总批数：" + batchCount);
            JSONObject k3LogJson = DataSdkState.buildLogJson(event, logContent.substring(begin, end));
            Log log = new Log();
            log.putContent(k3LogJson);
            producerClient.addLog(log, 1);
        }
    }

    /**
     * All six fields must be non-empty. Without a producer it is built and a parked event is sent;
     * otherwise only the token fields text4 to text6 are compared, and the producer's token is
     * replaced only when one differs, so an identical config does nothing.
     */
    public final void resetSecurityToken(StringHolder config) {
        SdkLog.logDebug("resetSecurityToken");
        if (config == null) {
            SdkLog.logError("resetSecurityToken config is null");
            return;
        }

        if (TextUtils.isEmpty(config.text1) || TextUtils.isEmpty(config.text2)
                || TextUtils.isEmpty(config.text3) || TextUtils.isEmpty(config.text4)
                || TextUtils.isEmpty(config.text5) || TextUtils.isEmpty(config.text6)) {
            SdkLog.logError("resetSecurityToken config params has null");
            return;
        }

        if (config.text1 != null && config.text1.startsWith("http:")) {
            config.text1 = config.text1.replace("http:", "https:");
        }
        if (producerClient == null || producerConfig == null) {
            SdkLog.logError("resetSecurityToken -> initAliyunSdk ");
            initProducer(config);
            // A send parked because the producer was missing is replayed as soon as it exists.
            if (pendingEvent != null) {
                SdkLog.logDebug("waitingLogEvent exist, ready to send");
                LogEvent curEvent = pendingEvent;
                pendingEvent = null;
                sendPacket(curEvent);
            }
        } else if (this.config == null || !(TextUtils.equals(config.text4, this.config.text4)
                && TextUtils.equals(config.text5, this.config.text5)
                && TextUtils.equals(config.text6, this.config.text6))) {
            SdkLog.logError("resetSecurityToken success");
            producerConfig.resetSecurityToken(config.text4, config.text5, config.text6);
            this.config = config;
        }
    }

    /**
     * Needs context from initWith; without it nothing is built and producerClient stays null.
     */
    public final void initProducer(StringHolder config) {
        SdkLog.logDebug("initAliyunSdk");
        if (this.context != null && config != null) {
            String logDirPath = context.getCacheDir().getAbsolutePath() + "/aliLog";
            SdkLog.logDebug("initAliyunSdk->log dir path：" + logDirPath);
            File logDirFile = new File(logDirPath);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }

            String logFilePath = logDirPath + "/log";
            SdkLog.logDebug("initAliyunSdk->log file path：" + logFilePath);
            File logFile = new File(logFilePath);
            // A failure to create the file is only printed; setup continues with the path.
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // 初始化配置，参数：Context，服务入口，project 名称，日志库名称，安全凭证，安全凭证密钥，安全凭证 token
                producerConfig = new LogProducerConfig(context,
                        config.text1,
                        config.text2,
                        config.text3,
                        config.text4,
                        config.text5,
                        config.text6);
                // Kept so resetSecurityToken can compare later tokens against the ones in use.
                this.config = config;
                producerConfig.setDropDelayLog(0);
                producerConfig.setDropUnauthorizedLog(0);
                producerConfig.setPersistentFilePath(logFilePath);

                // The callback may fire once per chunk; only when the count reaches zero during a
                // send is the store flushed and the parked event replayed through DataSdkCore
                // rather than sendPacket.
                LogProducerCallback callback = new LogProducerCallback() {
                    @Override
                    public void onCall(int resultCode, String reqId, String errorMsg, int rawLength, int compressedLength) {
                        SdkLog.logDebug("aliyun send result：resultCode=" + resultCode + " reqId=" + reqId + " errorMessage=" + errorMsg);
                        LogProducerResult result = LogProducerResult.fromInt(resultCode);
                        if (LogProducerResult.LOG_PRODUCER_OK == result) {
                            sendEnabled = true;
                            pendingPackets--;
                            if (sending && pendingPackets == 0) {
                                SdkLog.logDebug("aliyun send packet success, delete packet");
                                packetStorage.flushStore();  // 清空删除文件
                                sending = false;

                                // 如果正好有事件在上一次发送的时候挂起，处理
                                if (pendingEvent != null) {
                                    SdkLog.logDebug("waitingLogEvent exist, ready to send");
                                    LogEvent ev = pendingEvent;
                                    pendingEvent = null;
                                    DataSdkCore.getInstance().flushAndUploadLog(ev); // 再上传一次
                                }
                            }
                        } else if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == result
                                || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == result) {
                            // 需要重新请求固化接口
                            if (sendEnabled) {
                                sendEnabled = false;
                                scheduleSend(false); // 远程固化
                            }
                        }
                    }
                };

                // If anything above throws, producerClient stays null, so events keep being parked
                // and the next successful config tries initProducer again.
                producerClient = new LogProducerClient(producerConfig, callback);
                SdkLog.logDebug("initAliyunSdk success");
            } catch (Exception e) {
                SdkLog.logDebug("initAliyunSdk fail, exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            SdkLog.logError("initAliyunSdk fail, K3DataConfig.context is null");
        }
    }

    /**
     * Each line, the last one included, gets the platform line separator, so CRLF input comes back
     * with the platform separator and an empty file gives an empty string.
     */
    public static String readFile(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(f));
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append(System.lineSeparator());
            }
        } finally { //确保即使异常也要关闭文件流
            bufferedReader.close();
        }
        return sb.toString();
    }

}
