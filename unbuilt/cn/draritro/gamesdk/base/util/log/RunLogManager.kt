/*
 * Buffers SDK run-log lines in memory and uploads them in batches through DataSdkPluginSdk.
 * putLogSdk appends entries and, once more than eleven are cached and the plugin instance exists,
 * swaps the cache out for upload. The first upload also starts a loop that, each second, sends any
 * leftovers once more than five seconds have passed since the last flush. putLogSdk,
 * startUploadThread and the loop all lock the RunLogManager object, so cache swaps never overlap.
 */
package cn.draritro.gamesdk.base.util.log

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import cn.draritro.apm.datasdk.DataSdkPluginSdk
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo
import cn.draritro.gamesdk.base.entity.CommonParamMap
import cn.draritro.gamesdk.base.track.ActionIDUtils
import cn.draritro.gamesdk.base.track.SessionIDUtils
import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.tools.thread.ThreadManager
import org.json.JSONArray
import java.util.Locale

object RunLogManager {

    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    //日志缓存列表
    var runLogJsonCaches: MutableList<RunLogJson> = mutableListOf()

    /**
     * Time of the last upload, or of the last empty check by the loop; the loop measures the five
     * seconds from it.
     */
    private var lastFlushTime = 0L
    private var threadStarted = false

    /**
     * @param sdkName         日志tag
     * @param logMode         日志模式
     * @param content         日志内容
     * @param requestLabel 请求标签
     */
    @JvmStatic
    fun putLogSdk(sdkName: String, logMode: LogMode, content: String, requestLabel: String) {
        val c = "$sdkName-->$content"
        if (Logger.DEBUG) Log.d("RunLogManager", c)
        synchronized(this) {
            // The size check runs before the add, so the 13th call flushes the 12 cached entries
            // and then caches its own, leaving one. With no plugin instance nothing is flushed and
            // the cache keeps growing.
            if (runLogJsonCaches.size > 11) {
                DataSdkPluginSdk.getInstance()?.also {
                    // A copy is uploaded and the shared list cleared, so later entries go into an
                    // empty cache instead of the batch in flight.
                    val tmpList: List<RunLogJson> = runLogJsonCaches.toMutableList()
                    runLogJsonCaches.clear()
                    uploadLogs(tmpList)
                }
            }
            runLogJsonCaches.add(createRunLogJson(logMode, c, requestLabel))
        }
    }

    private fun uploadLogs(list: List<RunLogJson>) {
        lastFlushTime = System.currentTimeMillis()
        // The timed loop only starts here, so until a first size-triggered upload, small numbers
        // of entries stay cached with no time-based flush.
        if (!threadStarted) startUploadThread()
        Log.d("RunLogManager", "发送数据...${lastFlushTime}, 数据条数：${list.size}")
        DataSdkPluginSdk.getInstance()?.postFuseRunLogV2(context,
            "sdk_process_log_text",
            RunLog.toJsonObject(buildRunLog(list)),
            null)
    }

    @Synchronized
    private fun startUploadThread() {
        if (threadStarted) return
        threadStarted = true
        ThreadManager.getInstance().execute {
            while (true) {
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    // 超过5秒未发送则把剩余缓存全部发出
                    synchronized(this) {
                        // The check sits in finally so it runs after every sleep, interrupted or
                        // not. Example: flush at 0 s, checks at 1 to 5 s do nothing, the check
                        // near 6 s sends the rest.
                        if ((System.currentTimeMillis() - lastFlushTime) > 5 * 1000) {
                            Log.d("RunLogManager", "大于5秒检查日志数量，剩余条数：${runLogJsonCaches.size}，线程名：${Thread.currentThread().name}")
                            if (runLogJsonCaches.size > 0) {
                                val tmpList: List<RunLogJson> =
                                    runLogJsonCaches.toMutableList()
                                runLogJsonCaches.clear()
                                uploadLogs(tmpList)
                            } else {
                                // With nothing to send the timer restarts, so the next check again
                                // waits over five seconds.
                                lastFlushTime = System.currentTimeMillis()
                            }
                        }
                    }
                }
            }
        }
    }

    //创建一个新的RunLog
    private fun buildRunLog(list: List<RunLogJson>): RunLog {
        val jsonArray = JSONArray()
        for (crashInfo in list) {
            if (null != crashInfo) {
                jsonArray.put(RunLogJson.toJsonObject(crashInfo))
            }
        }
        return RunLog(
            "sdk_process_log_text",
            CommonParamMap.get("utma").toString(),
            CommonParamMap.get("imei").toString(),
            CommonBackLoginInfo.getInstance().userId,
            CommonParamMap.get("tkid").toString(),
            CommonParamMap.get("game_id").toString(),
            CommonParamMap.get("package_id").toString(),
            CommonParamMap.get("channel_id").toString(),
            jsonArray.toString(),
            0
        )
    }

    private fun createRunLogJson(
        logMode: LogMode,
        content: String,
        requestLabel: String
    ): RunLogJson {
        // log_label is the mode's name lowercased with Locale.ROOT, so it does not depend on the
        // device locale.
        return RunLogJson(
            SessionIDUtils.getSessionID(),
            CommonBackLoginInfo.getInstance().userId,
            CommonParamMap.get("utma").toString(),
            logMode.toString().lowercase(Locale.ROOT),
            requestLabel,
            content,
            System.currentTimeMillis(),
            "10.3.3",
            CommonParamMap.get("platform_version").toString(),
            CommonParamMap.get("game_version").toString(),
            ActionIDUtils.getActionID()
        )
    }

}
