package com.bytedance.android.sdk.bdticketguard

/**
 * class ILogger
 *
 * 外部日志打印
 *
 */
interface ILogger {
    /**
     * Hands SDK log lines to the host app's own logger.
     */
    fun log(tag: String, msg: String)
}
