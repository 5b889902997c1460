/*
 * Passes event JSON to DataSdkPluginSdk through one shared sender. sendTrackData logs the event on
 * the calling thread, then reads fields and uploads on a K3ThreadManager task. Exceptions inside
 * that task are printed and never reach the caller.
 */
package cn.draritro.gamesdk.base.track

import android.content.Context

import cn.draritro.apm.datasdk.DataSdkPluginSdk
import cn.draritro.component.tools.encryption.K3EncryptionHelper
import cn.draritro.component.tools.log.K3LogMode
import cn.draritro.component.tools.log.K3RunLogManager
import cn.draritro.component.tools.thread.K3ThreadManager

import org.json.JSONObject

/**
 * Describe: 游戏sdk数据分析上报
 */
class EventTrackSender {

    companion object {
        private var instance: EventTrackSender? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): EventTrackSender {
            // @Synchronized makes the check and creation in ensureInstance atomic, so concurrent
            // first calls get one instance.
            return ensureInstance()!!
        }

        /**
         * 初始化
         */
        private fun ensureInstance(): EventTrackSender? {
            if (instance == null) {
                instance = EventTrackSender()
            }
            return instance
        }
    }

    /**
     * 发送日志
     *
     * @param context            上下文
     * @param fuseDomain         访问地址
     * @param trackData          事件参数
     */
    fun sendTrackData(context: Context, fuseDomain: String, trackData: JSONObject) {

        // Runs before the task is scheduled, so the event is logged even if the upload fails.
        K3RunLogManager.putLogSdk(K3LogMode.EVENT, trackData.toString(), "")

        K3ThreadManager.get().execute(Runnable {
            try {
                // getString throws if "pn" or "opt_type" is missing, so that event is not
                // uploaded.
                val pn = trackData.getString("pn")
                val opt_type = trackData.getString("opt_type")
                EventTrackLog.d("数据发送到DataSdk，pn：" + pn + "\topt: " + opt_type + "\tjson：" + trackData.toString())
                // Uploads using the host RSA public key.
                DataSdkPluginSdk.getInstance()
                    .expandV2(context.applicationContext, fuseDomain, pn, trackData,
                        K3EncryptionHelper.getRSA_PUBLIC_KEY_HOST(), null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}
