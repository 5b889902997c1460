/*
 * Lets a listener hear when a message dispatch starts and ends, with its times and duration, and
 * say whether it is open.
 */
package com.tencent.bugly.common.looper

interface ILooperDispatchListener {
    // 派发之前被调用
    fun onDispatchStart(msg: String?, startTime: Long)

    // 派发完成的时候被调用
    fun onDispatchEnd(msg: String?, endTime: Long, duration: Long)

    fun isOpen(): Boolean
}
