/*
 * Keeps one shared list of domains to ping, hands their names to PingTaskManager, and marks
 * entries from the per-domain results. Every non-null result bumps a counter. When the counter
 * reaches the list size it resets, and the callback receives the whole list.
 */
package cn.draritro.gamesdk.base.util.ping

import android.text.TextUtils
import cn.draritro.apm.networknat.ping.PingResult
import cn.draritro.apm.networknat.ping.PingTaskManager
import cn.draritro.gamesdk.base.util.Logger

/**
 * 域名相关处理，比如ping
 */
object DoMainsUtils {
    private var pings: MutableList<MyPing> = ArrayList()
    private var callback: IDoMainCallback? = null
    private  var finishedCount = 0

    @JvmStatic
    fun setCallback(callback: IDoMainCallback?) {
        this.callback = callback
    }

    /**
     * 设置域名
     *
     * @param type 域名类型
     * @param domains 域名列表
     */
    @JvmStatic
    fun setDomain(type: DoMainEnum, domains: List<String>) {
        if (domains.isNotEmpty()) {
            for (s in domains) {
                val ping = MyPing(type, s)
                // Domains already listed, compared as exact strings, are skipped, including
                // repeats within the same call, since each accepted one joins the list at once.
                if (pings.size > 0) {
                    var have = false
                    for (it in pings) {
                        if (TextUtils.equals(ping.domain, it.domain)) {
                            have = true
                        }
                    }
                    if (!have) {
                        pings.add(ping)
                    }
                } else {
                    pings.add(ping)
                }
            }
        }
    }

    /**
     * 开始ping
     */
    @JvmStatic
    fun startPing() {
        val list = mutableListOf<String>()
        for (it in pings) {
            list.add(it.domain)
            it.pingState = PingState.pinging
        }
        PingTaskManager.newInstance().setDomains(list)
        PingTaskManager.newInstance().setPingCallBack { pingResult, taskSize ->
            onPingResult(pingResult, taskSize)
        }
        PingTaskManager.newInstance().startTask(null)
    }

    /**
     * ping每个域名的回调
     */
    private fun onPingResult(pingResult: PingResult?, taskSize: Int) {
        if (pingResult != null) {
            for (it in pings) {
                if (TextUtils.equals(it.domain, addHttps(pingResult.domain))) {
                    it.pingState = PingState.pinged
                    // A nonzero taskSize only ever clears usable; nothing here sets it back to
                    // true.
                    if (taskSize != 0) {
                        //ping的值非0表示不可用
                        it.usable = (false)
                    }
                }
            }
            // Counted even if no stored domain matched; null results are not counted.
            finishedCount++
            //全部ping完成后回调
            if (finishedCount == pings.size) {
                finishedCount = 0
                Logger.d("全部域名ping完成：${pings}")
                callback?.onFinish(pings)
            }
        }

    }

    @JvmStatic
    fun addHttps(url: String?): String? {
        if (null == url) return url
        if (url.contains("https://") || url.contains("http://")) {
            return url
        }
        return "https://$url"
    }

}
